// Stand-in for the WorldWind Android SDK's PositionListener (the SDK is served by no registry):
// told of each new position.
package event;

public interface Layer {
    void positionChanged(Event event);
}
