// Stand-in for the WorldWind Android SDK's GeoJSON point (the SDK is served by no registry): the
// position of one Point feature handed to EventLayerBuilder's hook.
package draw;

import geom.Position2;

public class DrawContext {
    private final Position2 position;

    public DrawContext(Position2 position) {
        this.position = position;
    }

    public Position2 getPosition() {
        return position;
    }
}
