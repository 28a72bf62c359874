// Stand-in for the WorldWind Android SDK's layers whose data expires (the SDK is served by no
// registry).
package layers;

public interface ExpiringLayer extends Layer {
}
