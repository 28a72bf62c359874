// Stand-in for the WorldWind Android SDK's position and message events (the SDK is served by no
// registry): an event from a source, with the position it reports, if any.
package event;

import geom.Position2;

public class Event {
    private final Object source;
    private final Position2 position;

    public Event(Object source, Position2 position) {
        this.source = source;
        this.position = position;
    }

    public Position2 getPosition() {
        return position;
    }
}
