// Stand-in for the WorldWind Android SDK's WorldWindowGLSurfaceView (the SDK is served by no
// registry): a plain View that a layout can hold, with the model (globe and layers) and the view
// in place as soon as it is constructed. It draws nothing; redraw() needs no GL.
package gov.nasa.worldwind;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import event.Layer;
import geom.Position2;
import gov.nasa.worldwind.globes.Globe;
import layers.LayerList;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WorldWindowGLSurfaceView extends View {
    /** When set, the next frame would be saved as a screenshot; the stand-in draws no frames. */
    public static boolean screenshotSave;

    private BasicModel model = new BasicModel(new Globe(), new LayerList());
    private final BasicView view = new BasicView();
    private final List<Layer> positionListeners = new CopyOnWriteArrayList<>();

    public WorldWindowGLSurfaceView(Context context) {
        super(context);
        view.setWwd(this);
    }

    public WorldWindowGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view.setWwd(this);
    }

    public BasicModel getModel() {
        return model;
    }

    public void setModel(BasicModel model) {
        this.model = model;
    }

    public BasicView getView() {
        return view;
    }

    /** Asks for a new frame; any thread may call it. */
    public void redraw() {
        postInvalidate();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** The position under the cursor; a touch screen without a cursor has none. */
    public Position2 getCurrentPosition() {
        return null;
    }

    public void addPositionListener(Layer listener) {
        positionListeners.add(listener);
    }
}
