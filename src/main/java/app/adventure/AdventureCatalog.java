/*
 * Fills the shared static adventures table with a fixed set of Adventure entries, keyed by each
 * entry's name. loadAdventures builds the entries one after another, reusing the adv, as and start
 * variables for each. Every entry gets a list of AdventureStep objects. Type 1 and type 4 steps
 * carry a start position, a positions list and the ranges of WorldWindowFragment.instance, while
 * type 3 steps name a file and a ratefile instead. WorldWindowFragment.instance must be set before
 * loadAdventures runs, since several steps read from it.
 */
package app.adventure;

import geom.Angle;
import geom.Position2;

import earth.view.WorldWindowFragment;

import java.util.ArrayList;
import java.util.Hashtable;

import ixmetra.data.Adventure;
import ixmetra.data.AdventureStep;

public class AdventureCatalog {
    /**
     * Static, so every AdventureCatalog instance and any other reader share one table. Keys are
     * the name strings exactly as written, including any trailing comma and space, and values are
     * Adventure objects.
     */
    static public Hashtable adventures = new Hashtable();

    public void loadAdventures() {
        // Clearing first means that after each call the table holds only the entries built below,
        // even if loadAdventures runs more than once.
        adventures.clear();
        Adventure adv = new Adventure();
        adv.name = "Yosemite Trek 0:20";
        AdventureStep as = new AdventureStep();
        as.type = 1;
        Position2 start = new Position2();
        start.setLocation(Angle.fromDegreesLatitude(39.6), Angle.fromDegreesLongitude(-104.055));
        as.position = start;
        double offset = 2000.0;
        // This step's positions come from positionsAround on the shared fragment, using 2000.0 as
        // the offset around start.
        as.positions = WorldWindowFragment.instance.positionsAround(start, offset);
        as.ranges = WorldWindowFragment.instance.ranges;
        adv.adventureSteps.add(as);
        AdventureStep as3 = new AdventureStep();
        as3.type = 3;
        // Type 3 steps carry a file name and a ratefile in place of a position and positions list.
        as3.file  = "yosemite_tracks";
        as3.ratefile = 6000;
        adv.adventureSteps.add(as3);

        // Hashtable.put replaces any earlier entry with the same key, so every adventure name must
        // stay distinct for all entries to remain in the table.
        adventures.put(adv.name, adv);

        adv = new Adventure();
        adv.name = "Washington Earthquakes, ";
        adv.service = 2;
        adv.layer = WorldWindowFragment.earthquakesLayer;
        as = new AdventureStep();
        as.type = 4;
        as.next = 0;
        start = new Position2();
        start.setLocation(Angle.fromDegreesLatitude(47.515), Angle.fromDegreesLongitude(-122.335));
        as.position = start;
        int count = 1000;
        // Capacity is 1000, yet the loop adds 2 * count = 2000 elements, so the list grows past
        // its initial size. Every element is the same start object, so changing start later
        // changes all 2000 entries.
        as.positions = new ArrayList<Position2>(1000);
        for (int i = 0; i < 2 * count; i++) {
            as.positions.add(start);
        }
        as.rate = 6000000;
        as.pitch = 32.1f;
        as.alt = 16000;
        as.ranges = WorldWindowFragment.instance.ranges;
        adv.adventureSteps.add(as);
        as.threatType = 2;

        adventures.put(adv.name, adv);

        adv = new Adventure();
        adv.name = "California Earthquakes";
        adv.service = 2;
        adv.layer = WorldWindowFragment.earthquakesLayer;
        as = new AdventureStep();
        as.type = 4;
        as.next = 0;
        start = new Position2();
        start.setLocation(Angle.fromDegreesLatitude(37.923), Angle.fromDegreesLongitude(-119.065));
        as.position = start;
        // count is set back to 1000 before each loop, so each such step again gets 2000 references
        // to its start position.
        count = 1000;
        as.positions = new ArrayList<Position2>(1000);
        for (int i = 0; i < 2 * count; i++) {
            as.positions.add(start);
        }
        as.rate = 6000000;
        as.pitch = 40.6f;
        as.alt = 1000000;
        as.ranges = WorldWindowFragment.instance.ranges;
        adv.adventureSteps.add(as);
        as.threatType = 2;
        adventures.put(adv.name, adv);


        adv = new Adventure();
        // This entry has only a type 3 step and sets no service or layer, unlike the earthquake
        // entries.
        adv.name = "Grand Canyon Trek, 1:42";

        as = new AdventureStep();
        as.type = 3;
        as.ratefile = 200000;
        as.file = "grand_canyon_tracks";
        adv.adventureSteps.add(as);

        adventures.put(adv.name, adv);


        adv = new Adventure();
        adv.name = "Japan Earthquakes, ";
        adv.service = 2;
        adv.layer = WorldWindowFragment.earthquakesLayer;
        as = new AdventureStep();
        as.type = 4;
        as.next = 0;
        start = new Position2();
        start.setLocation(Angle.fromDegreesLatitude(34.665), Angle.fromDegreesLongitude(136.418));
        as.position = start;
        count = 1000;
        as.positions = new ArrayList<Position2>(1000);
        for (int i = 0; i < 2 * count; i++) {
            as.positions.add(start);
        }
        as.rate = 6000000;
        as.pitch = 40.6f;
        as.alt = 1000000;
        as.ranges = WorldWindowFragment.instance.ranges;
        adv.adventureSteps.add(as);
        as.threatType = 2;
        adventures.put(adv.name, adv);


        adv = new Adventure();
        adv.name = "India Earthquakes, ";
        adv.service = 2;
        adv.layer = WorldWindowFragment.earthquakesLayer;
        as = new AdventureStep();
        as.type = 4;
        as.next = 0;
        start = new Position2();
        start.setLocation(Angle.fromDegreesLatitude(17.904), Angle.fromDegreesLongitude(77.4573));
        as.position = start;
        count = 1000;
        as.positions = new ArrayList<Position2>(1000);
        for (int i = 0; i < 2 * count; i++) {
            as.positions.add(start);
        }
        as.rate = 6000000;
        as.pitch = 40.6f;
        as.alt = 1200000;
        as.ranges = WorldWindowFragment.instance.ranges;
        adv.adventureSteps.add(as);
        as.threatType = 2;

        adventures.put(adv.name, adv);


        adv = new Adventure();
        adv.name = "Idaho Earthquakes, ";
        adv.service = 2;
        adv.layer = WorldWindowFragment.earthquakesLayer;

        as = new AdventureStep();
        as.type = 4;
        as.next = 0;
        start = new Position2();
        start.setLocation(Angle.fromDegreesLatitude(44.72145), Angle.fromDegreesLongitude(-115.72264));
        as.position = start;
        count = 1000;
        as.positions = new ArrayList<Position2>(1000);
        for (int i = 0; i < 2 * count; i++) {
            as.positions.add(start);
        }
        as.rate = 6000000;
        as.pitch = 40.6f;
        as.alt = 400000;
        as.ranges = WorldWindowFragment.instance.ranges;
        adv.adventureSteps.add(as);
        as.threatType = 2;
        adventures.put(adv.name, adv);


        adv = new Adventure();
        adv.name = "Philippines Earthquakes, ";
        adv.service = 2;
        adv.layer = WorldWindowFragment.earthquakesLayer;

        as = new AdventureStep();
        as.type = 4;
        as.next = 0;
        start = new Position2();
        start.setLocation(Angle.fromDegreesLatitude(13.24), Angle.fromDegreesLongitude(122.6));
        as.position = start;
        count = 1000;
        as.positions = new ArrayList<Position2>(1000);
        for (int i = 0; i < 2 * count; i++) {
            as.positions.add(start);
        }
        as.rate = 6000000;
        as.pitch = 40.6f;
        as.alt = 1900000;
        as.ranges = WorldWindowFragment.instance.ranges;
        adv.adventureSteps.add(as);
        as.threatType = 2;
        adventures.put(adv.name, adv);


        adv = new Adventure();
        // The wildfire view starts farther out than the others: alt 5500000, against 400000 to
        // 1900000 for the other earthquake entries and 16000 for Washington.
        adv.name = "US Active Wildfires, Initial Recorded Dates, ";
        adv.service = 4;
        adv.layer = WorldWindowFragment.firesLayer;

        as = new AdventureStep();
        as.type = 4;
        as.next = 0;
        start = new Position2();
        start.setLocation(Angle.fromDegreesLatitude(45.3), Angle.fromDegreesLongitude(-97.3));
        as.position = start;
        count = 1000;
        as.positions = new ArrayList<Position2>(1000);
        for (int i = 0; i < 2 * count; i++) {
            as.positions.add(start);
        }
        as.rate = 6000000;
        as.pitch = 36.5f;
        as.alt = 5500000;
        as.ranges = WorldWindowFragment.instance.ranges;
        adv.adventureSteps.add(as);
        as.threatType = 4;
        adventures.put(adv.name, adv);


        adv = new Adventure();
        adv.name = "High Energy Events Pacific Northwest, ";
        adv.service = 5;
        // Pairs service 5 with heEventsLayer, while its step uses threatType 4 as the wildfire
        // step does, rather than the 2 used by the earthquake entries.
        adv.layer = WorldWindowFragment.heEventsLayer;

        as = new AdventureStep();
        as.type = 4;
        as.next = 0;
        start = new Position2();
        start.setLocation(Angle.fromDegreesLatitude(46.129), Angle.fromDegreesLongitude(-120.3675));
        as.position = start;
        count = 1000;
        as.positions = new ArrayList<Position2>(1000);
        for (int i = 0; i < 2 * count; i++) {
            as.positions.add(start);
        }
        as.rate = 6000000;
        as.pitch = 40.6f;
        as.alt = 900000;
        as.ranges = WorldWindowFragment.instance.ranges;
        adv.adventureSteps.add(as);
        as.threatType = 4;
        adventures.put(adv.name, adv);

    }

}
