// Stand-in for the WorldWind Android SDK's position and message events (the SDK is served by no
// registry): an event with the position it reports, if any.
package event;

import geom.Position2;

public class Event {
    private final Position2 position;

    public Event(Position2 position) {
        this.position = position;
    }

    public Position2 getPosition() {
        return position;
    }
}
