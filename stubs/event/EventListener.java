// Stand-in for the WorldWind Android SDK's MessageListener (the SDK is served by no registry).
package event;

public interface EventListener {
    void onEvent(Event event);
}
