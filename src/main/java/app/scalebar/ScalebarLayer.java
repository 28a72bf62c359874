package app.scalebar;

import android.graphics.Color;
import android.graphics.Point;
import android.opengl.GLES20;
import android.text.TextPaint;

import attributes.Attributes2;
import event.Event;
import event.EventListener;
import geom.Angle;
import geom.Matrix;
import geom.Position2;
import geom.Rectangle;
import geom.Vec4;
import gov.nasa.worldwind.BasicView;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.util.Logging;
import layers.AbstractLayer;
import layers.Layer;
import render.DrawContext;
import render.Renderable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Displays the eye and center position labels of the view in a screen corner.
 * In ResizeShrinkOnly mode the layer shrinks with the viewport but never grows,
 * in ResizeStretch mode it shrinks or stretches in proportion to the viewport and
 * in ResizeKeepFixedSize mode it is drawn without any scaling applied.
 */
public class ScalebarLayer extends AbstractLayer implements EventListener {

    /**
     * The size of this layer, in pixels.
     */
    private Rectangle size = new Rectangle(0, 0, 155, 11);
    /**
     * The base color of this layer in RGBA order. The text color is derived from it.
     */
    private float[] color = new float[] {1, 1, 0, 1};
    /**
     * The margin from the edge of the view, in pixels.
     */
    private int margin = 20;
    /**
     * The screen corner with which this layer is aligned. The default is
     * the south-west corner.
     */
    private String corner = "gov.nasa.worldwind.layers.ViewControlsLayer.SouthWest";
    /**
     * How this layer is scaled relative to the viewport.
     */
    private String compassResizeMode = "gov.nasa.worldwind.CompassLayer.ResizeShrinkOnly";
    /**
     * Indicates this Scalebar's units, either Metric or Imperial. The default
     * is Metric.
     */
    private String units = "gov.nasa.worldwind.ScalebarLayer.Metric";
    /**
     * Scale to apply as the viewport shrinks relative to the Scalebar image
     * size.
     */
    private double scaleFraction = 0.2;
    /**
     * The attributes used to draw the Scalebar.
     */
    private Attributes2 attributes = new Attributes2();

    /**
     * The window coordinate at which to place the reference point of the
     * Scalebar on screen. If non-null, this value takes precedence over
     * the corner.
     */
    private Vec4 screenLocation = null;
    /**
     * Offset added to the computed screen position. This is initially null.
     */
    private Vec4 offset = null;

    protected final Object lock = new Object();
    // Scalebar labels
    private String centerScaleText = "0";
    private String headingText = "0";
    private String centerLatText = "Off Globe";
    private String centerLonText = "Off Globe";
    private String eyeScaleText = "0";
    private String eyeAltText = "0";
    private String eyeLatText = "Off Globe";
    private String eyeLonText = "Off Globe";
    private String eyeLabel;
    private String centerLabel;
    private ScalebarListener listener = new ScalebarListener();
    public Position2 centerPosition = new Position2();
    public Position2 eyePosition = new Position2();
    protected AtomicBoolean enabled = new AtomicBoolean(true);
    protected AtomicBoolean active = new AtomicBoolean(true);
    private double angularSize;
    public double scaleDistance;
    public double tilt;
    /** The view's range and the centre's elevation at the last draw. */
    public double range, elevation;
    double altitudeThreshold = 15000000;
    boolean showLabels = true;
    // for font rendering
    public TextPaint textPaint;
    public gov.nasa.worldwind.render.TextRenderer textRenderer;
    int[] eyeLabelIds = {-999};
    int[] centerLabelIds = {-999};
    private final float[] hsv = new float[3];
    int latLonFormat = 3;
    WorldWindowGLSurfaceView worldWindow;
    float lineWidth = 3;
    boolean imperial = true;



    /**
     * Picking is turned off, and labels use a white 12-unit text paint.
     */
    public ScalebarLayer(WorldWindowGLSurfaceView wwd){
        this.worldWindow = wwd;
        setPickEnabled(false);
        this.textPaint = new TextPaint();
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextSize(12);
    }

    // Compute an open GL reference point on screen. This is dependent on the current viewport.
    private Vec4 computeScreenPosition(Rectangle viewport, double scale)
    {
        Rectangle bounds = this.size;
        double width = bounds.width * scale;
        double height = bounds.height * scale;

        double x = 0;
        double y = 0;

        // If an absolute screen location is specified, then honor that and do not perform positioning
        // calculations.
        Vec4 screenLocation = this.screenLocation;
        if (screenLocation != null)
        {
            // An explicit screen location is where the layer's center goes, so half the scaled
            // size is subtracted.
            x = screenLocation.x - width / 2.0;
            y = screenLocation.y - height / 2.0;
        }
        // Otherwise determine the position from the corner
        else
        {
            if (this.corner.equals("gov.nasa.worldwind.layers.ViewControlsLayer.NorthEast"))
            {
                x = viewport.width - width - this.margin;
                y = viewport.height - height - this.margin;
            }
            else if (this.corner.equals("gov.nasa.worldwind.layers.ViewControlsLayer.SouthEast"))
            {
                x = viewport.width - width - this.margin;
                y = 0 + this.margin;
            }
            else if (this.corner.equals("gov.nasa.worldwind.layers.ViewControlsLayer.NorthWest"))
            {
                x = 0 + this.margin;
                y = viewport.height - height - this.margin;
            }
            else if (this.corner.equals("gov.nasa.worldwind.layers.ViewControlsLayer.SouthWest"))
            {
                x = 0 + this.margin;
                y = 0 + this.margin;
            }
            else // any other corner: near the top right, offset by half the layer size
            {
                x = viewport.width - width / 2.0 - this.margin;
                y = viewport.height - height / 2.0 - this.margin;
            }
        }

        // Add the offset
        Vec4 offset = this.offset;
        // The offset applies to both explicit and corner placement.
        if (offset != null)
        {
            x += offset.x;
            y += offset.y;
        }

        return new Vec4(x, y, 0);
    }



    private double angleToPixels(double distanceInMeters, Angle fieldOfView, Rectangle viewport) {
        if (fieldOfView == null) {
            String message = Logging.getMessage("nullValue.AngleIsNull");
            Logging.error(message);
            throw new IllegalArgumentException(message);
        }
        if (viewport == null) {
            String message = Logging.getMessage("nullValue.RectangleIsNull");
            Logging.error(message);
            throw new IllegalArgumentException(message);
        }
        // One pixel spans twice the tangent of half the field of view over the viewport width (a
        // zero or negative width counts as 1, so it never divides by zero) times the distance,
        // e.g. 10000 m × (2 × tan(0.3925) / 1000) ≈ 8.3 m of ground.
        double radPerPixel = 2 * Math.tan(fieldOfView.radians / 2) / (viewport.width <= 0 ? 1 : viewport.width);
        return Math.abs(distanceInMeters) * radPerPixel;
    }

    // Scale factor of the layer according to the resize mode.
    private double computeCompassScale(Rectangle viewport)
    {
        // Shrink-only example with scaleFraction 0.2 and width 155: a 400-pixel viewport gives
        // 0.516, a 1000-pixel one gives 1.29, which is capped at 1. Stretch would keep 1.29.
        if (this.compassResizeMode.equals("gov.nasa.worldwind.CompassLayer.ResizeShrinkOnly"))
            return Math.min(1d, this.scaleFraction * viewport.width / this.size.width);
        if (this.compassResizeMode.equals("gov.nasa.worldwind.CompassLayer.ResizeStretch"))
            return this.scaleFraction * viewport.width / this.size.width;
        if (this.compassResizeMode.equals("gov.nasa.worldwind.CompassLayer.ResizeKeepFixedSize"))
            return 1d;
        // An unknown mode draws at full size.
        return 1d;
    }

    @Override
    public void doRender(DrawContext dc) {
        // Rendering and picking both queue the same ordered renderable, so the actual drawing
        // happens in draw.
        dc.addOrderedRenderable(this.listener);
    }

    @Override
    public void doPick(DrawContext dc, Point pickPoint) {
        dc.addOrderedRenderable(this.listener);
    }


    @Override
    public void onEvent(Event event) {

    }

    @Override
    public String toString() {
        return Logging.getMessage("layers.Earth.ScalebarLayer.Name");
    }

    @Override
    public void setOpacity(double opacity) {
        super.setOpacity(opacity);
    }

    /**
     * Bridges the ordered-renderable queue back to this layer. Pick calls draw too, and draw
     * returns before any GL drawing in picking mode.
     */
    private class ScalebarListener implements Renderable {
        @Override
        public void render(DrawContext dc) {
            ScalebarLayer.this.draw(dc);
        }
        @Override
        public double getDistanceFromEye() {
            return 0;
        }

        @Override
        public Layer getLayer() {
            return ScalebarLayer.this;
        }

        @Override
        public void pick(DrawContext dc, Point pickPoint) {
            ScalebarLayer.this.draw(dc);
        }
    }

    /**
     * The layer's lock object is the cache key, so each layer instance keeps one program. When
     * loading fails the error is logged, nothing is cached and null comes back.
     */
    protected gov.nasa.worldwind.render.GpuProgram getOrCreateProgram(gov.nasa.worldwind.cache.GpuResourceCache cache, Object key,
                                                                                   String vertexShaderPath, String fragmentShaderPath)
    {
        gov.nasa.worldwind.render.GpuProgram program = cache.getProgram(key);
        if (program == null) {
            try {
                gov.nasa.worldwind.render.GpuProgram.GpuProgramSource sources = gov.nasa.worldwind.render.GpuProgram.readProgramSource(vertexShaderPath, fragmentShaderPath);
                program = new gov.nasa.worldwind.render.GpuProgram(sources);
                cache.put(key, program);
            }
            catch (Exception e) {
                Logging.error(Logging.getMessage("GL.ExceptionLoadingProgram", vertexShaderPath, fragmentShaderPath));
            }
        }

        return program;
    }

    /**
     * Specifies whether the Scalebar is drawn using Imperial or Metric Units
     *
     * @param imperialFlag
     *            true indicates that the Scalebar is drawn using Imperial units
     *            and false indicates that the Scalebar is drawn using Metric
     *            units
     */
    public void setImperial(boolean imperialFlag) {
        this.imperial = imperialFlag;
        // Keeps the flag and the units string together; the label code reads only the units
        // string.
        this.units = imperialFlag? "gov.nasa.worldwind.ScalebarLayer.Imperial" : "gov.nasa.worldwind.ScalebarLayer.Metric";
    }

    public void draw(DrawContext dc)
    {
        try
        {
            // Very important to disable depth
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);

            Rectangle bounds = this.size;
            double width = bounds.width;
            double height = bounds.height;
            Rectangle viewport = dc.getView().getViewport();

            // Compute small, medium or large font size
            float fontScale = viewport.width < 801 ? 1.5f : 2.0f;
            if (viewport.width > 800 && viewport.width < 1200) {
                fontScale = 3.0f;
            }
            if (viewport.width > 1199) {
                fontScale = 4.0f;
            }

            double maxSize = (width > height ? width : height);

            // Pixel-space projection whose depth range is ±0.6 of the larger layer side, e.g. ±93
            // for 155 × 11.
            Matrix mvpMatrix = Matrix.fromIdentity().setOrthographic(
                    0, viewport.width,
                    0, viewport.height,
                    -0.6 * maxSize, 0.6 * maxSize);
            Matrix mvMatrix = Matrix.fromIdentity();

            double compassScale = this.computeCompassScale(viewport);
            Vec4 locationSW = this.computeScreenPosition(viewport, compassScale);
            // The translation comes before the scale, so the corner position stays in unscaled
            // pixels while only the layer's own geometry is scaled.
            mvMatrix.multiplyByMatrix(Matrix.fromTranslation(locationSW.x, locationSW.y, locationSW.z));
            mvMatrix.multiplyByMatrix(Matrix.fromScale(compassScale, compassScale, 1));

            // Compute the center coordinate of the viewer's screen.
            Position2 centerPos = computeCenterPosition(dc);
            // Labels are not updated while the view center is off the globe.
            if (centerPos == null)
                return;

            // Ground distance per pixel at the view center, scaled to the width of the layer
            Vec4 centerOfViewport = dc.getGlobe().computePointFromPosition(centerPos);
            this.angularSize = this.angleToPixels(dc.getView().getEyePoint().distanceTo(centerOfViewport),
                    dc.getView().getFieldOfView(), dc.getView().getViewport());
            // Ground length covered by the layer's scaled width, e.g. 15.7 m per pixel × 155 × 1.0
            // ≈ 2434 m.
            double distanceInMeters = angularSize * width * compassScale;

            // Round the distance down to a 1, 2 or 5 step of its power of ten (the result is not used)
            int exponent = (int) Math.floor(Math.log10(distanceInMeters));
            // The leading digit of the rounded distance picks the step, e.g. 2434 gives "2" and
            // exponent 3, so 2 × 10^3 = 2000.
            String mantissa = String.format("%.0f",distanceInMeters).substring(0,1);
            int m = Integer.parseInt(mantissa);
            double valueScale;
            if (m < 2) {
                valueScale = Math.pow(10, exponent);
            } else if (m < 5) {
                valueScale = 2 * Math.pow(10, exponent);
            } else {
                valueScale = 5 * Math.pow(10, exponent);
            }

            // In picking mode the layer draws nothing, but the values above are still computed.
            if (dc.isPickingMode())
                return;

            // Set up an alpha blend calculator
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            // Switch program to simple frag/vertex shader and uniform color
            gov.nasa.worldwind.render.GpuProgram program = this.getOrCreateProgram(dc.getGpuResourceCache(), lock,
                    "shaders/simple_vert.glsl", "shaders/uniform_color_frag.glsl");
            // Without a shader program nothing is drawn this frame; the next frame tries to build
            // it again.
            if (program == null)
                return;

            // Compute a contrasting color to render the text
            float[] colorArray = this.computeTextColor(this.color);

            program.bind();
            program.loadUniform1f("uOpacity", this.getOpacity());

            program.loadUniform4f("uColor", colorArray[0], colorArray[1], colorArray[2], colorArray[3]);
            // Put modelview projection matrix into program
            program.loadUniformMatrix("mvpMatrix", Matrix.fromIdentity().setToMultiply(mvpMatrix, mvMatrix));
            GLES20.glEnableVertexAttribArray(program.getAttribLocation("vertexPoint"));

            program.loadUniform4f("uColor", 0.5, 0.5, 1.0, this.getOpacity());

            // This matrix already carries the scale, so moving by 1/scale in layer units shifts
            // one pixel left and up, e.g. scale 0.5 moves 2 units, which is 1 pixel.
            mvMatrix.multiplyByMatrix(Matrix.fromTranslation(-1 / compassScale, 1 / compassScale, 0));

            // Center position: the globe point under the middle of the viewport
            Point center = new Point();
            center.set((int) viewport.width / 2, (int) viewport.height / 2);
            // Writes the result into centerPosition in place, using the globe from the window's
            // model.
            dc.getView().computePositionFromScreenPoint(this.worldWindow.getModel().getGlobe(), center, this.centerPosition);
            this.updateCenterLabels(this.centerPosition);

            this.eyePosition = ((BasicView) dc.getView()).getCurrentEyePosition();
            this.tilt = ((BasicView) dc.getView()).getTilt().degrees;
            this.worldWindow.getView().getHeading();
            String tiltText = String.format(" Tilt %,3.1f\u00b0", this.tilt);
            this.updateEyeLabels(this.eyePosition,
                    dc.getGlobe().getElevation(this.eyePosition.latitude, this.eyePosition.longitude));

            // Above the threshold altitude the altitude and elevation are left out of the labels
            double eyeAlt = ((BasicView) this.worldWindow.getView()).getRange();
            this.range = eyeAlt;
            this.elevation = this.centerPosition.elevation;
            // Above 15,000,000 m of range the labels leave out altitude and elevation.
            if (eyeAlt > this.altitudeThreshold) {
                this.eyeLabel = "Eye: " + this.eyeLatText + " " + this.eyeLonText + tiltText;
                this.centerLabel = "Ctr: " + this.centerLatText + " " + this.centerLonText + " " + this.headingText;
            } else {
                this.eyeLabel = "Eye: " + this.eyeLatText + " " + this.eyeLonText + " ALT " + this.eyeScaleText + " " + tiltText;
                this.centerLabel = "Ctr: " + this.centerLatText + " " + this.centerLonText + " ELV " + this.centerScaleText + " " + this.headingText;
            }

            double scaledHeight = height * compassScale;
            // Eye label
            double eyeLabX = 5.0;
            // The eye label sits 6.2 scaled heights above the reference point and the center label
            // one height above it, e.g. 68.2 and 11 pixels at height 11 and scale 1.
            double eyeLabY = scaledHeight * 6.2;
            // The returned ids are passed back on the next frame so the renderer can reuse them;
            // -999 is the value before the first draw.
            this.eyeLabelIds = this.renderText(dc, this.eyeLabel, locationSW.add(new Vec4(eyeLabX, eyeLabY, 0)), fontScale, this.eyeLabelIds[0]);
            // Center label
            double centerLabX = 5.0;
            double centerLabY = scaledHeight;
            this.centerLabelIds = this.renderText(dc, this.centerLabel, locationSW.add(new Vec4(centerLabX, centerLabY, 0)), fontScale, this.centerLabelIds[0]);
        }finally{
            // Runs on every exit, early returns included, so later drawing always gets the depth
            // test and this blend function back.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    // Render 2D text at the given screen position
    private int[] renderText(DrawContext dc, String text, Vec4 locXY, float scale, int textureId){
        int[] texId={textureId};
        if (this.textRenderer==null) {
            // Built only on the first call, so the scale passed then stays in effect for all later
            // labels.
            this.textRenderer = new gov.nasa.worldwind.render.TextRenderer(dc, this.textPaint, scale);
        }
        return this.textRenderer.drawText(text,(int)locXY.x, (int)locXY.y,texId[0]);
    }

    private float[] computeTextColor(float[] defaultColor)
    {
        float[] textColor;
        // Compute a text color that contrasts with the layer color, based on its HSV brightness.
        Color.RGBToHSV((int)(255*defaultColor[0]), (int)(255*defaultColor[1]), (int)(255*defaultColor[2]), hsv);
        // Bright colors get dark text.
        if (hsv[2] > 0.5) {
            textColor = new float[] {0f, 0f, 0f, 0.7f};
            // Dark colors get light text.
        } else {
            textColor = new float[] {1f, 1f, 1f, 0.7f};
        }

        return textColor;
    }

    private Position2 computeCenterPosition(DrawContext dc)
    {
        // Project the center of the viewport onto the globe.
        Point center = new Point(dc.getViewportWidth() / 2, dc.getViewportHeight() / 2);
        Position2 centerPos = new Position2();
        if (!dc.getView().computePositionFromScreenPoint(dc.getGlobe(), center, centerPos))
            return null;

        return centerPos;
    }

    private void updateCenterLabels(Position2 centerPos)
    {
        if (centerPos == null)
            return;

        // Only format 3 produces text, decimal degrees with five places; any other value sets both
        // texts to null.
        if (this.latLonFormat == 3) {
            this.centerLatText = String.format("Lat %,4.5f\u00b0", centerPos.latitude.degrees);
            this.centerLonText = String.format("Lon %,4.5f\u00b0", centerPos.longitude.degrees);
        } else {
            this.centerLatText = null;
            this.centerLonText = null;
        }
        // Build the center elevation string according to the selected units.
        this.centerScaleText = "";
        // Below 1609 m, about one mile, the value is shown in m or ft (× 3.28084), e.g. 1500 m
        // becomes "1,500m" or "4,921ft". At or above it, km or whole miles are shown, e.g. 5000 m
        // becomes "5.0km" or "3mi".
        if (centerPos.elevation < 1609) {
            if (this.units.equals("gov.nasa.worldwind.ScalebarLayer.Metric"))
                this.centerScaleText = String.format("%,4dm", (int) centerPos.elevation);
            if (this.units.equals("gov.nasa.worldwind.ScalebarLayer.Imperial"))
                this.centerScaleText = String.format("%,4dft", (int) (3.28084 * centerPos.elevation));
        } else {
            if (this.units.equals("gov.nasa.worldwind.ScalebarLayer.Metric"))
                this.centerScaleText = String.format("%,3.1fkm", centerPos.elevation / 1000f);
            if (this.units.equals("gov.nasa.worldwind.ScalebarLayer.Imperial")) {
                double miles = centerPos.elevation * 0.00062137;
                this.centerScaleText = String.format("%,4dmi", (int) miles);
            }
        }
        this.headingText = String.format(" HDG %,3.1f\u00b0", this.worldWindow.getView().getHeading().degrees);
    }

    private void updateEyeLabels(Position2 newEyePosition, double groundElevation) {

        if (newEyePosition == null)
            return;

        if (this.latLonFormat == 3) {
            this.eyeLatText = String.format("Lat %,4.5f\u00b0", newEyePosition.latitude.degrees);
            this.eyeLonText = String.format("Lon %,4.5f\u00b0", newEyePosition.longitude.degrees);
        } else {
            this.eyeLatText = null;
            this.eyeLonText = null;
        }
        // Build the eye altitude above ground according to the selected units.
        this.scaleDistance = newEyePosition.elevation - groundElevation;
        this.eyeScaleText = "";
        // Same unit thresholds and factors as the center elevation text.
        if (this.scaleDistance < 1609) {
            if (this.units.equals("gov.nasa.worldwind.ScalebarLayer.Metric"))
                this.eyeScaleText = String.format("%,4dm", (int) this.scaleDistance);
            if (this.units.equals("gov.nasa.worldwind.ScalebarLayer.Imperial"))
                this.eyeScaleText = String.format("%,4dft", (int) (3.28084 * this.scaleDistance));
        } else {
            if (this.units.equals("gov.nasa.worldwind.ScalebarLayer.Metric"))
                this.eyeScaleText = String.format("%,3.1fkm", this.scaleDistance / 1000.0);
            if (this.units.equals("gov.nasa.worldwind.ScalebarLayer.Imperial")) {
                double miles = this.scaleDistance * 0.00062137;
                this.eyeScaleText = String.format("%,4dmi", (int) miles);
            }
        }
        this.worldWindow.getView().getHeading();
    }

}
