/*
 * Picks the waypoint nearest to a position from a list of LabelStyle entries, with variants that
 * filter by the bold flag, by a numeric level parsed from commentBuffer, by a distance limit, or
 * by a distance stored by an earlier call. Each variant measures with the shared Calculator and
 * writes results into the waypoints it measures: scaleX gets the distance, anchor.elevation the
 * globe's elevation there and, for candidates, scaleY the heading from pos in degrees. The
 * winner's position, distance, bearing, index and label stay in public fields between calls.
 */
package tracks;

import app.gpx.LabelStyle;

import geom.Position2;

import gov.nasa.worldwind.render.Path;

import measure.Calculator;

import java.util.ArrayList;
import java.util.Vector;

public class ClosestWaypointFinder {
    Calculator calculator = new Calculator();
    boolean found = false;
    Path path = new Path();
    public Position2 closestPosition = null;
    /**
     * Starting bound of 1e10 compared by findClosestInRange, findClosestAboveLevel and
     * findClosestAll; nothing resets it, and findClosest and findClosestWithin overwrite it with
     * their winner's distance, so those three only adopt a waypoint strictly nearer than the last
     * recorded minimum.
     */
    public double minDistance = 10000000000L;
    /**
     * Persists across calls: a call that finds no new winner returns the previous one, or null
     * before any win.
     */
    public LabelStyle closestWaypoint = null;
    public String label;
    public int count = 0;
    public int shortestIndex;
    /**
     * Heading of the last waypoint measured in a loop, which need not be the winner; bearing holds
     * the winner's heading.
     */
    public double heading;
    public double bearing;


    public double getMinDistance() {
        return minDistance;
    }

    /**
     * Returns the closest bold waypoint to pos and updates the distance,
     * elevation and bearing of every bold waypoint.
     */
    public LabelStyle findClosest(gov.nasa.worldwind.globes.Globe globe, Position2 pos,
                                       ArrayList waypoints) {

        // Only shortestIndex is reset here; if no bold waypoint at nonzero distance exists,
        // getIndex gives -1 while the returned waypoint is the earlier winner.
        shortestIndex = -1;
        Vector points = new Vector();

        // Slot 0 stays pos and slot 1 is replaced by each waypoint, so one computeDistance call
        // measures from pos to that waypoint.
        ArrayList positions = new ArrayList();
        positions.add(pos);
        positions.add(pos);

        int size = waypoints.size();

        for (int n = 0; n < size; n++) {
            LabelStyle scale = ((LabelStyle) waypoints.get(n));
            points.add(scale.anchor);
        }

        int count = points.size();
        // This local bound makes the method ignore earlier calls; e.g. bold distances 0, 5 and 3
        // skip index 0, take 5, then replace it with 3 at index 2.
        double previousMin = Double.MAX_VALUE;

        for (int index = 0; index < count; index++) {

            // Non-bold waypoints are skipped before measuring and keep their old scaleX, scaleY
            // and elevation.
            if (!((LabelStyle) waypoints.get(index)).bold)
                continue;

            Position2 position = (Position2) points.get(index);

            positions.set(1, position);
            this.calculator.setPositions(positions);
            double distance = calculator.computeDistance(globe);

            ((LabelStyle) waypoints.get(index)).scaleX = (float) distance;
            ((LabelStyle) waypoints.get(index)).anchor.elevation = (float) globe.getElevation(position.latitude, position.longitude);
            // A negative azimuth gets 360 added so headings fall in 0 to 360, e.g. -45 becomes
            // 315.
            heading = geom.LatLon.greatCircleAzimuth(pos, ((LabelStyle) waypoints.get(index)).anchor).degrees;
            if (heading < 0)
                heading += 360;

            ((LabelStyle) waypoints.get(index)).scaleY = (float) heading;

            // A waypoint exactly at pos keeps its updated fields but can never win, so standing on
            // a waypoint selects the next nearest one.
            if (distance == 0)
                continue;

            if (distance < previousMin) {
                closestPosition = position;
                minDistance = distance;
                closestWaypoint = ((LabelStyle) waypoints.get(index));
                bearing = heading;
                shortestIndex = index;
                this.label = String.valueOf(((LabelStyle) waypoints.get(index)).commentBuffer);
                previousMin = distance;
            }

        }
		
        return closestWaypoint;
    }

    /**
     * Returns the closest waypoint whose label value is at least minLevel and
     * whose distance from pos is at most maxDistance.
     */
    public LabelStyle findClosestInRange(gov.nasa.worldwind.globes.Globe globe, Position2 pos,
                                              ArrayList waypoints, double minLevel, double maxDistance) {

        shortestIndex = -1;

        Vector points = new Vector();

        ArrayList positions = new ArrayList();
        positions.add(pos);
        positions.add(pos);

        int size = waypoints.size();

        for (int n = 0; n < size; n++) {
            LabelStyle scale = ((LabelStyle) waypoints.get(n));
            points.add(scale.anchor);
        }

        int count = points.size();

        for (int index = 0; index < count; index++) {
            Position2 position = (Position2) points.get(index);

            positions.set(1, position);
            this.calculator.setPositions(positions);
            double distance = calculator.computeDistance(globe);

            // The level is parsed for every waypoint, bold or not; text that is not a number makes
            // Double.valueOf throw NumberFormatException out of the method.
            double elev = Double.valueOf(String.valueOf(((LabelStyle) waypoints.get(index)).commentBuffer));

            // Both limits are inclusive; waypoints outside them still get scaleX and elevation
            // refreshed but keep their old scaleY.
            if (elev >= minLevel && distance <= maxDistance) {
                ((LabelStyle) waypoints.get(index)).scaleX = (float) distance;
                ((LabelStyle) waypoints.get(index)).anchor.elevation = (float) globe.getElevation(position.latitude, position.longitude);
                heading = geom.LatLon.greatCircleAzimuth(pos, ((LabelStyle) waypoints.get(index)).anchor).degrees;
                if (heading < 0)
                    heading += 360;

                ((LabelStyle) waypoints.get(index)).scaleY = (float) heading;

                if (distance == 0)
                    continue;

                // Compares with the field minDistance, so after an earlier winner at distance 3, a
                // call whose nearest candidate lies at 4 returns that earlier winner while
                // getIndex gives -1.
                if (distance < minDistance) {
                    closestPosition = position;
                    minDistance = distance;
                    closestWaypoint = ((LabelStyle) waypoints.get(index));
                    shortestIndex = index;
                    bearing = heading;
                    this.label = String.valueOf(((LabelStyle) waypoints.get(index)).commentBuffer);
                }
            } else {
                ((LabelStyle) waypoints.get(index)).scaleX = (float) distance;
                ((LabelStyle) waypoints.get(index)).anchor.elevation = (float) globe.getElevation(position.latitude, position.longitude);
            }
        }
		
        return closestWaypoint;
    }

    /**
     * Returns the closest bold waypoint whose label value is at least min.
     */
    public LabelStyle findClosestAboveLevel(gov.nasa.worldwind.globes.Globe globe, Position2 pos,
                                                 ArrayList waypoints, double min) {

        shortestIndex = -1;

        Vector points = new Vector();
        ArrayList positions = new ArrayList();
        positions.add(pos);
        positions.add(pos);

        int size = waypoints.size();
        for (int n = 0; n < size; n++) {

            // A null placeholder keeps points aligned with waypoints by index; the loop below
            // skips null entries before touching them.
            if (waypoints.get(n) == null) {
                points.add(null);
                continue;
            }

            LabelStyle scale = ((LabelStyle) waypoints.get(n));
            points.add(scale.anchor);
        }

        int count = points.size();

        for (int index = 0; index < count; index++) {
            if (waypoints.get(index) == null)
                continue;

            if (!((LabelStyle) waypoints.get(index)).bold)
                continue;

            // Parsing comes before measuring, so bold waypoints below min are never measured and
            // keep their old scaleX, scaleY and elevation.
            double elev = Double.valueOf(String.valueOf(((LabelStyle) waypoints.get(index)).commentBuffer));
            // The negated >= also rejects a level that parses to NaN, since every comparison with
            // NaN is false.
            if (!(elev >= min)) continue;

            Position2 position = (Position2) points.get(index);

            positions.set(1, position);
            this.calculator.setPositions(positions);
            double distance = calculator.computeDistance(globe);

            ((LabelStyle) waypoints.get(index)).scaleX = (float) distance;
            ((LabelStyle) waypoints.get(index)).anchor.elevation = (float) globe.getElevation(position.latitude, position.longitude);
            heading = geom.LatLon.greatCircleAzimuth(pos, ((LabelStyle) waypoints.get(index)).anchor).degrees;
            if (heading < 0)
                heading += 360;

            ((LabelStyle) waypoints.get(index)).scaleY = (float) heading;
            if (distance == 0)
                continue;

            if (distance < minDistance) {
                closestPosition = position;
                minDistance = distance;
                closestWaypoint = ((LabelStyle) waypoints.get(index));
                bearing = heading;
                shortestIndex = index;
                this.label = String.valueOf(((LabelStyle) waypoints.get(index)).commentBuffer);
                System.out.println("navapp Measure.getShortestWaypointDistanceLevelMin() index:" + index + "/" + shortestIndex);
            }

        }
		
        return closestWaypoint;
    }

    /**
     * Returns the closest bold waypoint whose distance from pos is at most miles.
     */
    public LabelStyle findClosestWithin(gov.nasa.worldwind.globes.Globe globe, Position2 pos,
                                             ArrayList waypoints, double miles) {

        shortestIndex = -1;

        Vector points = new Vector();
        ArrayList positions = new ArrayList();
        positions.add(pos);
        positions.add(pos);

        int size = waypoints.size();
        // Per-call bound of 1e9 that ignores earlier calls, so waypoints at 1e9 or farther never
        // win; minDistance is still overwritten with this call's winner.
        double nearestDistance = 1000000000;

        for (int n = 0; n < size; n++) {
            LabelStyle scale = ((LabelStyle) waypoints.get(n));

            if (!scale.bold) continue;

            Position2 position = scale.anchor;
            positions.set(1, position);
            this.calculator.setPositions(positions);
            double distance = calculator.computeDistance(globe);

            // Inclusive limit; waypoints beyond it, like non-bold ones, keep their old scaleX,
            // scaleY and elevation.
            if (distance <= miles) {
                ((LabelStyle) waypoints.get(n)).scaleX = (float) distance;
                ((LabelStyle) waypoints.get(n)).anchor.elevation = (float) globe.getElevation(position.latitude, position.longitude);
                heading = geom.LatLon.greatCircleAzimuth(pos, ((LabelStyle) waypoints.get(n)).anchor).degrees;
                if (heading < 0) heading += 360;

                ((LabelStyle) waypoints.get(n)).scaleY = (float) heading;
                if (distance == 0)
                    continue;

                if (distance < nearestDistance) {
                    closestPosition = position;
                    minDistance = distance;
                    closestWaypoint = ((LabelStyle) waypoints.get(n));
                    bearing = heading;
                    shortestIndex = n;
                    // The label is replaced only when commentBuffer is non-null; otherwise the
                    // text of an earlier winner stays.
                    if (((LabelStyle) waypoints.get(n)).commentBuffer != null)
                        this.label = String.valueOf(((LabelStyle) waypoints.get(n)).commentBuffer);
                    nearestDistance = distance;
                }

            }
        }
        return closestWaypoint;

    }

    /**
     * Returns the closest of the waypoints whose stored distance is at most scale.
     */
    public LabelStyle findClosestAll(gov.nasa.worldwind.globes.Globe globe, Position2 pos,
                                          ArrayList waypoints, double scale) {

        // shortestIndex is not reset in this method, so after a call that finds nothing nearer
        // than minDistance, getIndex still reports the earlier winner's index.
        Vector points = new Vector();
        ArrayList positions = new ArrayList();
        positions.add(pos);
        positions.add(pos);

        int size = waypoints.size();
        for (int n = 0; n < size; n++) {
            LabelStyle space = ((LabelStyle) waypoints.get(n));
            // Filters on the scaleX written by an earlier call rather than a fresh distance, and
            // ignores bold; a NaN scaleX fails the negated test, and the null placeholder keeps
            // indexes aligned.
            if (!(space.scaleX <= scale)) {
                points.add(null);
                continue;
            }

            Position2 position = space.anchor;
            points.add(position);
        }

        int count = points.size();

        for (int index = 0; index < count; index++) {
            Position2 position = (Position2) points.get(index);
            if (position == null)
                continue;

            positions.set(1, position);

            this.calculator.setPositions(positions);
            double distance = calculator.computeDistance(globe);
            ((LabelStyle) waypoints.get(index)).scaleX = (float) distance;
            ((LabelStyle) waypoints.get(index)).anchor.elevation = (float) globe.getElevation(position.latitude, position.longitude);
            heading = geom.LatLon.greatCircleAzimuth(pos, ((LabelStyle) waypoints.get(index)).anchor).degrees;
            if (heading < 0) heading += 360;

            ((LabelStyle) waypoints.get(index)).scaleY = (float) heading;
            if (distance == 0)
                continue;

            if (distance < minDistance) {
                closestPosition = position;
                minDistance = distance;
                closestWaypoint = ((LabelStyle) waypoints.get(index));
                bearing = heading;
                shortestIndex = index;
                this.label = String.valueOf(((LabelStyle) waypoints.get(index)).commentBuffer);
            }

        }
		
        return closestWaypoint;
    }

    /**
     * Gives -1 when the last call reset the index and found no winner, otherwise an index into
     * that call's list.
     */
    public int getIndex() {
        return shortestIndex;
    }


}
