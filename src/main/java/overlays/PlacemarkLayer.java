package overlays;

import app.scalebar.ToggleItem;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;

/**
 * Marks placed on the map for the user, such as the zones of an AI answer
 * (WorldWindowFragment.addItems). Switching the layer redraws the window.
 */
public class PlacemarkLayer extends ToggleItem {
    public PlacemarkLayer(WorldWindowGLSurfaceView worldWindow) {
        super(worldWindow);
    }
}
