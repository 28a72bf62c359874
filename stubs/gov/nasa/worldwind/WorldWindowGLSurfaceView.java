// Stand-in for the WorldWind Android SDK's WorldWindowGLSurfaceView (the SDK is served by no
// registry): a plain View that a layout can hold, with the model (globe and layers) and the view
// in place as soon as it is constructed. It draws nothing; redraw() needs no GL, and saves the
// view's picture when a screenshot is asked for.
package gov.nasa.worldwind;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import event.Layer;
import geom.Position2;
import gov.nasa.worldwind.globes.Globe;
import layers.LayerList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WorldWindowGLSurfaceView extends View {
    /** When set, the next frame is saved as a screenshot (files/screenshot.jpg). */
    public static boolean screenshotSave;

    private BasicModel model = new BasicModel(new Globe(), new LayerList());
    private final BasicView view = new BasicView();
    private final List<Layer> positionListeners = new CopyOnWriteArrayList<>();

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

    /** Asks for a new frame; any thread may call it. With screenshotSave set, the frame is saved. */
    public void redraw() {
        if (screenshotSave) {
            screenshotSave = false;
            saveScreenshot();
        }
        postInvalidate();
    }

    // Saves what the view shows as files/screenshot.jpg, the picture the map page shares.
    private void saveScreenshot() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(getContext().getFilesDir(), "screenshot.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("WorldWindow", "screenshot not saved: " + e);
        }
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
