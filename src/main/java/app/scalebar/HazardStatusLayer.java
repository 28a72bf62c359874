/*
 * Draws a panel of hazard status lines (point of interest and range limit, nearest wildfire,
 * air-quality station, virus point and earthquake, and wildfire update time) near a corner of the
 * globe view. Callers push values through the setters, which turn numbers into strings and pick
 * distance units. draw reads those strings on every non-picking frame and rebuilds each line from
 * them. doRender and doPick both queue the inner LayerListener as an ordered renderable, and its
 * render and pick both call draw. draw sizes and places the panel from the viewport, derives
 * meters per pixel at the screen center, writes text only outside picking mode, and restores depth
 * and blend state in a finally block.
 */
package app.scalebar;

import android.graphics.Color;
import android.graphics.Point;
import android.opengl.GLES20;
import android.text.TextPaint;

import gov.nasa.worldwind.BasicView;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.cache.GpuResourceCache;
import gov.nasa.worldwind.render.GpuProgram;
import gov.nasa.worldwind.render.TextRenderer;
import gov.nasa.worldwind.util.Logging;

import java.util.concurrent.atomic.AtomicBoolean;

public class HazardStatusLayer extends layers.AbstractLayer implements event.EventListener {
    /**
     * draw resolves the screen center against this window's globe, and returns before writing any
     * text when it is null.
     */
    WorldWindowGLSurfaceView worldWindow;
    public TextPaint textPaint;
    /**
     * Built by drawText on its first call, from textPaint and the scale passed then, and reused on
     * every later call.
     */
    public TextRenderer textRenderer;
    /**
     * The virus line is drawn only when both this and updatedHidden are true.
     */
    public boolean virusVisible = false;
    /**
     * When false the wildfire last-updated line is drawn, and the virus line cannot be, so those
     * two lines never appear in the same frame.
     */
    public boolean updatedHidden = false;
    public boolean earthquakesEnabled = false;
    /**
     * The width and height fields are read by draw and computeScreenPosition.
     */
    private geom.Rectangle scalebarSize = new geom.Rectangle(0.0, 0.0, 155.0, 11.0);
    /**
     * RGBA components in [0, 1], handed to computeTextColor as the background whose brightness
     * picks the text color.
     */
    private float[] color = new float[]{1.0f, 1.0f, 0.0f, 1.0f};
    // offset from the viewport edges, used for both axes
    private int xOffset = 20;
    /**
     * Compared against four corner keys in computeScreenPosition; any other value takes that
     * method's default placement.
     */
    protected String position = "gov.nasa.worldwind.layers.ViewControlsLayer.NorthWest";
    /**
     * Compared against three resize keys in computeCompassScale; any other value gives a scale of
     * 1.
     */
    private String resizeBehavior = "gov.nasa.worldwind.CompassLayer.ResizeShrinkOnly";
    private String scalebarUnits = "gov.nasa.worldwind.ScalebarLayer.Metric";
    private double compassScale = 0.2;
    public float textScale = 3.0f;
    private attributes.Attributes2 pickSupport = new attributes.Attributes2();
    private geom.Vec4 placePoint = null; // used for absolute positioning
    private geom.Vec4 screenPoint = null; // used for relative positioning
    /**
     * Also serves as the GPU resource cache key in draw, so each frame of this instance finds the
     * same program.
     */
    protected final Object lock = new Object();
    /**
     * draw overwrites this on every non-picking frame from poiName and rangeLimit, so a direct
     * assignment lasts only until the next frame.
     */
    public String poiText = "Unknown";
    private double metersPerPixel;
    /**
     * This and aqiText, virusText, earthquakeText and wildfireUpdatedText are rebuilt in draw from
     * the value and unit fields below.
     */
    private String wildfireText = "Unknown";
    private String aqiText;
    private String virusText;
    private String earthquakeText = "Unknown";
    private String poiName = "Unknown";
    private String rangeLimit = "Unlimited ";
    private String wildfireDistance = "Unknown";
    /**
     * Set together with wildfireDistance by the numeric setter; the String setter leaves the unit
     * as it was.
     */
    private String wildfireDistanceUnit = "";
    private String wildfireAzimuth = "Unknown";
    private String wildfireAcres = "Unknown";
    private String earthquakeDistance = "Unknown";
    private String earthquakeDistanceUnit = "";
    private String earthquakeAzimuth = "Unknown";
    private String earthquakeRichter = "Unknown";
    private String aqiDistanceUnit = "";
    private String aqiDistance = "Unknown";
    private String aqiAzimuth = "Unknown";
    private String aqiValue = "Unknown";
    private String virusDistanceUnit = "";
    private String virusDistance = "Unknown";
    private String virusAzimuth = "Unknown";
    public String virusInfected = "Unknown";
    public String aqiStatus = "Unknown";
    public String wildfireStatus = "Unknown";
    public String wildfireLastUpdated = "Unknown";
    private String wildfireUpdatedText;

    /**
     * Filled in place by computePositionFromScreenPoint on each non-picking frame.
     */
    private geom.Position2 pickedPosition = new geom.Position2();
    private geom.Position2 eyePosition = new geom.Position2();
    /**
     * One instance, queued by both doRender and doPick.
     */
    private LayerListener layerListener = new LayerListener();

    protected AtomicBoolean needsUpdate = new AtomicBoolean(true);

    protected AtomicBoolean needsRedraw = new AtomicBoolean(true);

    private final float[] hsvBuffer = new float[3]; // buffer used to convert colors from RGB to HSV

    int coordinateFormat = 3;

    /**
     * Keeps the world window for draw, turns picking off, and prepares the yellow paint of size 12
     * that the lazily built TextRenderer uses.
     */
    public HazardStatusLayer(WorldWindowGLSurfaceView worldWindow) {
        super();
        this.worldWindow = worldWindow;
        this.setPickEnabled(false);
        this.textPaint = new TextPaint();
        this.textPaint.setColor(Color.YELLOW);
        this.textPaint.setTextSize(12);
    }

    /**
     * Opacity is read back in draw for the uOpacity uniform and the alpha of the second uColor
     * load.
     */
    @Override
    public void setOpacity(double opacity) {
        super.setOpacity(opacity);
    }

    /**
     * placePoint, when set, centers the box on that point and overrides the position key.
     * screenPoint is added as an offset in both cases. For NorthEast with viewport.width 1000 and
     * scale 1, x = 1000 - 155 - 20 = 825.
     */
    private geom.Vec4 computeScreenPosition(geom.Rectangle viewport, double scale) {
        double width = this.scalebarSize.width * scale;
        double height = this.scalebarSize.height * scale;

        double x = 0;
        double y = 0;

        if (this.placePoint != null) {
            x = this.placePoint.x - width / 2;
            y = this.placePoint.y - height / 2;
        } else {
            if (this.position.equals("gov.nasa.worldwind.layers.ViewControlsLayer.NorthEast")) {
                x = viewport.width - width - this.xOffset;
                y = viewport.height - height - this.xOffset;
            } else if (this.position.equals("gov.nasa.worldwind.layers.ViewControlsLayer.SouthEast")) {
                x = viewport.width - width - this.xOffset;
                y = 0 + this.xOffset;
            } else if (this.position.equals("gov.nasa.worldwind.layers.ViewControlsLayer.NorthWest")) {
                x = 0 + this.xOffset;
                y = viewport.height - height - this.xOffset;
            } else if (this.position.equals("gov.nasa.worldwind.layers.ViewControlsLayer.SouthWest")) {
                x = 0 + this.xOffset;
                y = 0 + this.xOffset;
            } else { // default placement
                // Default placement centers the box on a point inset from the top-right corner:
                // with viewport 1000 by 800 and scale 1, x = 1000 - 77.5 - 20 = 902.5 and y = 800
                // - 5.5 - 20 = 774.5.
                x = viewport.width - width / 2 - this.xOffset;
                y = viewport.height - height / 2 - this.xOffset;
            }
        }

        if (this.screenPoint != null) {
            x += this.screenPoint.x;
            y += this.screenPoint.y;
        }

        return new geom.Vec4(x, y, 0);
    }

    /**
     * Multiplies the absolute value of the first argument by 2 * tan(fovy / 2) / width, the span
     * of one pixel at unit distance; draw passes an eye distance in meters, so the result is
     * meters per pixel. A null fovy or viewport is logged and throws IllegalArgumentException.
     */
    private double computeAngleInPixels(double angle, geom.Angle fovy, geom.Rectangle viewport) {
        if (fovy == null) {
            String msg = Logging.getMessage("nullValue.AngleIsNull");
            Logging.error(msg);
            throw new IllegalArgumentException(msg);
        }

        if (viewport == null) {
            String msg = Logging.getMessage("nullValue.RectangleIsNull");
            Logging.error(msg);
            throw new IllegalArgumentException(msg);
        }

        // A zero or negative viewport.width is clamped to 1, so the division never produces infinity
        // or NaN.
        double width = viewport.width <= 0 ? 1 : viewport.width;
        double angleRad = 2.0 * Math.tan(fovy.radians / 2.0) / width;
        double pixelAngle = Math.abs(angle) * angleRad;
        return pixelAngle;
    }

    /**
     * Only the ShrinkOnly and Stretch keys depend on the viewport. With compassScale 0.2 and base
     * width 155, a viewport.width of 500 gives 0.645 for both. A viewport.width of 1000 gives 1.29 for
     * Stretch but is capped to 1 for ShrinkOnly. Any unknown key falls back to 1.
     */
    private double computeCompassScale(geom.Rectangle viewport) {
        if (this.resizeBehavior.equals("gov.nasa.worldwind.CompassLayer.ResizeShrinkOnly")) {
            return Math.min(1, this.compassScale * viewport.width / this.scalebarSize.width);
        } else if (this.resizeBehavior.equals("gov.nasa.worldwind.CompassLayer.ResizeStretch")) {
            return this.compassScale * viewport.width / this.scalebarSize.width;
        } else if (this.resizeBehavior.equals("gov.nasa.worldwind.CompassLayer.ResizeKeepFixedSize")) {
            return 1;
        } else // use keep fixed size as default
        {
            return 1;
        }
    }

    /**
     * The text lands at the truncated x and at the truncated y shifted down by 200 pixels.
     */
    private void drawText(render.DrawContext dc, String text, geom.Vec4 screenPoint, float textScale) {
        if (this.textRenderer == null) {
            this.textRenderer = new TextRenderer(dc, textPaint, textScale);
        }
        this.textRenderer.drawText(text, (int) screenPoint.x, (int) screenPoint.y - 200);
    }

    /**
     * Returns black or white at 0.7 alpha, whichever contrasts with the background's HSV value.
     * The yellow color field (1, 1, 0) gives r 255, g 255, b 0, value 1.0, above 0.5, so black.
     */
    private float[] computeTextColor(float[] backgroundColor) {
        int r = (int) (backgroundColor[0] * 255.0f); // red color component in range [0, 255]
        int g = (int) (backgroundColor[1] * 255.0f); // green color component in range [0, 255]
        int b = (int) (backgroundColor[2] * 255.0f); // blue color component in range [0, 255]

        // Writes into the shared hsvBuffer, whose third slot is the value in [0, 1].
        Color.RGBToHSV(r, g, b, this.hsvBuffer);

        if (this.hsvBuffer[2] > 0.5) { // brightness > 50%
            return new float[]{0, 0, 0, 0.7f};
        } else {
            return new float[]{1f, 1f, 1f, 0.7f};
        }
    }

    /**
     * Asks the view for the globe position under the viewport center (integer halves of width and
     * height); null means that pixel misses the globe, and draw then skips the frame.
     */
    private geom.Position2 computeCenterPosition(render.DrawContext dc) {
        Point pickPoint = new Point(dc.getViewportWidth() / 2, dc.getViewportHeight() / 2);
        geom.Position2 result = new geom.Position2();
        if (dc.getView().computePositionFromScreenPoint(dc.getGlobe(), pickPoint, result)) {
            return result;
        }
        return null;
    }

    private void formatPositionText(geom.Position2 pos) {
        if (pos != null) {
            String latString, lonString, altString, hdgString;

            if (this.coordinateFormat == 3) {
                latString = String.format("Lat %,4.5f\u00B0", pos.latitude.degrees);
                lonString = String.format("Lon %,4.5f\u00B0", pos.longitude.degrees);
            }

            if (pos.elevation < 1000.0f) { // use meters
                altString = String.format("%,4dm", (int) (pos.elevation));
            } else { // use km
                altString = String.format("%,3.1fkm", pos.elevation / 1000.0f);
            }

            hdgString = String.format(" HDG %,3.1f\u00B0", this.worldWindow.getView().getHeading().degrees);
        }
    }

    @Override
    public void doRender(render.DrawContext dc) {
        // Queued rather than drawn at once, so draw runs in the ordered pass; LayerListener
        // reports distance 0 from the eye.
        dc.addOrderedRenderable(this.layerListener);
    }

    /**
     * Looks the program up under key and builds it from the two shader paths only on a miss. A
     * load failure is logged and returns null without caching, so the next call tries again.
     */
    protected GpuProgram getOrCreateProgram(GpuResourceCache cache, Object key, String vertexPath, String fragmentPath) {
        GpuProgram p = cache.getProgram(key);
        if (p == null) {
            try {
                GpuProgram.GpuProgramSource sp = GpuProgram.readProgramSource(vertexPath, fragmentPath);

                p = new GpuProgram(sp);
                cache.put(key, p);
            } catch (Exception e) {
                Logging.error(Logging.getMessage("GL.ExceptionLoadingProgram", vertexPath, fragmentPath));
            }
        }

        return p;
    }

    /**
     * Routes both render and pick of the ordered pass to draw, and names the enclosing layer as
     * owner.
     */
    private class LayerListener implements render.Renderable {
        @Override
        public void render(render.DrawContext dc) {
            HazardStatusLayer.this.draw(dc);
        }

        @Override
        public void pick(render.DrawContext dc, Point pickPoint) {
            HazardStatusLayer.this.draw(dc);
        }

        @Override
        public double getDistanceFromEye() {
            return 0;
        }

        @Override
        public layers.Layer getLayer() {
            return HazardStatusLayer.this;
        }
    }

    public void setRangeLimit(String rangeLimit) {
        // Shown as given after "Range Limit:" in the point-of-interest line.
        this.rangeLimit = rangeLimit;
    }

    public void setEarthquakeAzimuth(double azimuth) {
        // Rounds to whole degrees and pads to width 4, so 45.6 becomes "  46°".
        this.earthquakeAzimuth = String.format("%4.0f°", azimuth);
    }

    public void setEarthquakeAzimuth(String azimuth) {
        this.earthquakeAzimuth = azimuth;
    }

    /**
     * Takes meters. In imperial mode anything over 160 m becomes miles at 1609 m each, else feet
     * at 3.28 per meter: 200 gives "0.12" mi, 150 gives "492.00" ft. In metric mode 1000 m or more
     * becomes km: 2500 gives "2.50" km, 999 gives "999.00" m.
     */
    public void setEarthquakeDistance(double distance, boolean convertToImperial) {
        if (convertToImperial) {
            if (distance > 160) { // Convert to miles
                this.earthquakeDistance = String.format("%.2f", distance / 1609);
                this.earthquakeDistanceUnit = "mi";
            } else { // Convert to feet
                this.earthquakeDistance = String.format("%.2f", distance * 3.28);
                this.earthquakeDistanceUnit = "ft";
            }
        } else {
            if (distance >= 1e3) { // use km
                this.earthquakeDistance = String.format("%.2f", distance / 1000);
                this.earthquakeDistanceUnit = "km";
            } else { // use m
                this.earthquakeDistance = String.format("%.2f", distance);
                this.earthquakeDistanceUnit = "m";
            }
        }
    }

    public void setEarthquakeDistance(String distance) {
        // The unit field is left unchanged, so whatever unit the numeric setter last chose is
        // still appended after this text.
        this.earthquakeDistance = distance;
    }

    public void setEarthquakeRichter(String richter) {
        this.earthquakeRichter = richter;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }


    public void setVirusAzimuth(double azimuth) {
        this.virusAzimuth = String.format("%4.0f°", azimuth);
    }

    public void setVirusAzimuth(String azimuth) {
        this.virusAzimuth = azimuth;
    }

    /**
     * Same thresholds and factors as setEarthquakeDistance: over 160 m switches to miles in
     * imperial mode, 1000 m or more switches to km in metric mode.
     */
    public void setVirusDistance(double distance, boolean convertToImperial) {
        if (convertToImperial) {
            if (distance > 160) { // Convert to miles
                this.virusDistance = String.format("%.2f", distance / 1609);
                this.virusDistanceUnit = "mi";
            } else { // Convert to feet
                this.virusDistance = String.format("%.2f", distance * 3.28);
                this.virusDistanceUnit = "ft";
            }
        } else {
            if (distance >= 1e3) { // use km
                this.virusDistance = String.format("%.2f", distance / 1000);
                this.virusDistanceUnit = "km";
            } else { // use m
                this.virusDistance = String.format("%.2f", distance);
                this.virusDistanceUnit = "m";
            }
        }
    }

    public void setVirusDistance(String distance) {
        this.virusDistance = distance;
    }

    public void draw(render.DrawContext dc) {
        try {
            // Off so the panel is not hidden by globe geometry already in the depth buffer; the
            // finally block turns it back on.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);

            double width = this.scalebarSize.width; // intentionally in model coordinates
            double height = this.scalebarSize.height; // intentionally in model coordinates

            geom.Rectangle viewport = dc.getView().getViewport();
            // Thresholds on viewport.width: 1200 or more gives 4, 801 to 1199 gives 3, and 800 or less
            // gives 1.5.
            if (viewport.width > 1199) {
                textScale = 4;
            } else if (viewport.width > 800 && viewport.width < 1200) {
                this.textScale = 3;
            } else if (viewport.width < 801) {
                this.textScale = 1.5f;
            }
            double maxSize = width > height ? width : height;
            // Maps one model unit to one viewport pixel; for the 155 by 11 box the depth range is
            // plus or minus 93.
            geom.Matrix projection = geom.Matrix.fromIdentity().setOrthographic(0, viewport.width, 0, viewport.height, -maxSize * 0.6,
                    maxSize * 0.6);
            geom.Matrix modelview = geom.Matrix.fromIdentity();
            double compassScale = this.computeCompassScale(viewport);
            geom.Vec4 screenPosition = this.computeScreenPosition(viewport, compassScale);
            // Translation is applied before scale, so the box is scaled about its own corner at
            // screenPosition.
            modelview.multiplyByMatrix(geom.Matrix.fromTranslation(screenPosition.x, screenPosition.y, screenPosition.z));
            modelview.multiplyByMatrix(geom.Matrix.fromScale(compassScale, compassScale, 1));


            //Calculate the size of the scale bar in meters
            geom.Position2 centerPosition = this.computeCenterPosition(dc);
            if (centerPosition == null) {
                // Leaving here still runs the finally block, so depth testing is restored even
                // when nothing is drawn.
                return;
            }
            geom.Vec4 po = dc.getGlobe().computePointFromPosition(centerPosition);
            // Straight-line distance from the eye to the surface point under the screen center.
            double distance = dc.getView().getEyePoint().distanceTo(po);
            // The result is distance * 2 * tan(fovy.radians / 2) / viewport.width. With distance 10000,
            // fovy.radians 0.785 and viewport.width 1000, this is about 8.3.
            double metersPerPixel = this.computeAngleInPixels(distance, dc.getView().getFieldOfView(), dc.getView().getViewport());

            // Keeps the latest value on the instance.
            this.metersPerPixel = metersPerPixel;
            double adjustedWidth = width * metersPerPixel * compassScale;
            int orderOfMagnitude = (int) Math.floor(Math.log10(adjustedWidth));
            int rounded = Integer.parseInt(String.format("%.0f", adjustedWidth).substring(0, 1));


            double div = Math.pow(10, orderOfMagnitude);
            if (rounded >= 5) {
                div = Math.pow(10, orderOfMagnitude);
            } else if (rounded >= 2) {
                div = Math.pow(10, orderOfMagnitude);
            }

            // All shader and text work happens only outside picking mode; a pick pass only toggles
            // the depth and blend state.
            if (!dc.isPickingMode()) {
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                GpuProgram program = this.getOrCreateProgram(dc.getGpuResourceCache(), this.lock,
                        "shaders/simple_vert.glsl", "shaders/uniform_color_frag.glsl");
                if (program == null) {
                    return;
                }
                float[] textColor = this.computeTextColor(this.color);

                program.bind();
                program.loadUniform1f("uOpacity", this.getOpacity());
                // uColor is loaded again below with (0.5, 0.5, 1, opacity), which replaces this
                // value.
                program.loadUniform4f("uColor", textColor[0], textColor[1], textColor[2], textColor[3]);
                program.loadUniformMatrix("mvpMatrix", geom.Matrix.fromIdentity().setToMultiply(projection, modelview));
                GLES20.glEnableVertexAttribArray(program.getAttribLocation("vertexPoint"));


                program.loadUniform4f("uColor", .5, .5, 1.0, this.getOpacity());
                modelview.multiplyByMatrix(geom.Matrix.fromTranslation(-1 / compassScale, 1 / compassScale, 0));


                if (this.worldWindow == null) {
                    System.out.println("HazzardStatusLayer wwd is null");
                    // Returning here still runs the finally block.
                    return;
                }
                Point centerPoint = new Point();
                centerPoint.set((int) viewport.width / 2, (int) viewport.height / 2);
                // Uses the window model's globe, not the draw context's, and fills pickedPosition
                // in place.
                dc.getView().computePositionFromScreenPoint(this.worldWindow.getModel().getGlobe(), centerPoint,
                        this.pickedPosition);
                this.formatPositionText(this.pickedPosition);
                // Requires the current view to be a BasicView; any other view type makes this cast
                // throw ClassCastException.
                this.eyePosition = ((BasicView) dc.getView()).getCurrentEyePosition();

                this.poiText = "Poi:" + this.poiName + " Range Limit:" + rangeLimit;
                this.wildfireText = "Nearest Wildfire:" + this.wildfireDistance + wildfireDistanceUnit + " Azmith:" + wildfireAzimuth + " Acres:" + wildfireAcres;
                this.aqiText = "Nearest AQI Station: " + this.aqiDistance + aqiDistanceUnit + " Azmith:" + aqiAzimuth + " AQI:" + aqiValue;
                this.virusText = "Nearest Virus Point: " + this.virusDistance + virusDistanceUnit + " Azmith:" + virusAzimuth + " Infected:" + virusInfected;
                this.earthquakeText = "Nearest Earthquake: " + this.earthquakeDistance + earthquakeDistanceUnit + " Azmith:" + earthquakeAzimuth + " Richter:" + earthquakeRichter;
                this.wildfireUpdatedText = "Nearest Wildfire Last Updated:" + this.wildfireLastUpdated;
                // Lines sit at fixed offsets above screenPosition before drawText's 200-pixel
                // shift: NorthWest on a 1000 by 800 viewport gives y = 769, so the
                // point-of-interest line asks for 769 + 151 = 920 and lands at 720.
                geom.Vec4 poiTextPosition = screenPosition.add(new geom.Vec4(5, height + 140, 0));
                drawText(dc, this.poiText, poiTextPosition, this.textScale);

                geom.Vec4 wildfireTextPosition = screenPosition.add(new geom.Vec4(5, height + 110, 0));
                drawText(dc, this.wildfireText, wildfireTextPosition, this.textScale);

                geom.Vec4 aqiTextPosition = screenPosition.add(new geom.Vec4(5, height + 70, 0));
                drawText(dc, this.aqiText, aqiTextPosition, this.textScale);

                // Needs both flags, so the virus line and the wildfire last-updated line are never
                // drawn together.
                if (virusVisible && updatedHidden) {
                    geom.Vec4 virusTextPosition = screenPosition.add(new geom.Vec4(5, height + 80, 0));
                    drawText(dc, this.virusText, virusTextPosition, this.textScale);
                }

                // Drawn only when earthquakesEnabled is true; its text is still rebuilt every
                // frame.
                if (earthquakesEnabled) {
                    geom.Vec4 earthquakeTextPosition = screenPosition.add(new geom.Vec4(5, height + 50, 0));
                    drawText(dc, this.earthquakeText, earthquakeTextPosition, this.textScale);
                }

                if (!updatedHidden) {
                    geom.Vec4 wildfireUpdatedTextPosition = screenPosition.add(new geom.Vec4(5, height + 30, 0));
                    drawText(dc, this.wildfireUpdatedText, wildfireUpdatedTextPosition, this.textScale);
                }

            } else {
                System.out.println("HazzardStatusLayer program is null");
            }
        } finally {
            // Runs on every exit path, including the early returns for a missing center position,
            // program or world window, re-enables the depth test and sets the blend function back
            // to GL_ONE, GL_ONE_MINUS_SRC_ALPHA.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            // Runs on every exit path; depth testing is restored even on returns that came before
            // blending was set.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

    }

    @Override
    public String toString() {
        // Returns the localized scale bar layer name from the logging message table.
        return Logging.getMessage("layers.Earth.ScalebarLayer.Name");
    }

    /**
     * Ignores every event.
     */
    @Override
    public void onEvent(event.Event event) {

    }

    @Override
    public void doPick(render.DrawContext dc, Point pickPoint) {
        // Queues the same listener as doRender, so picking reaches draw, which skips all text in
        // picking mode.
        dc.addOrderedRenderable(this.layerListener);
    }

    public void setAqiValue(String aqiValue) {
        // Shown as given after "AQI:" in the station line.
        this.aqiValue = aqiValue;
    }

    public void setAqiAzimuth(double azimuth) {
        this.aqiAzimuth = String.format("%4.0f°", azimuth);
    }

    public void setAqiAzimuth(String azimuth) {
        this.aqiAzimuth = azimuth;
    }

    /**
     * Same thresholds and factors as setEarthquakeDistance: over 160 m switches to miles in
     * imperial mode, 1000 m or more switches to km in metric mode.
     */
    public void setAqiDistance(double distance, boolean convertToImperial) {
        if (convertToImperial) {
            if (distance > 160) { // Convert to miles
                this.aqiDistance = String.format("%.2f", distance / 1609);
                this.aqiDistanceUnit = "mi";
            } else { // Convert to feet
                this.aqiDistance = String.format("%.2f", distance * 3.28);
                this.aqiDistanceUnit = "ft";
            }
        } else {
            if (distance >= 1e3) { // use km
                this.aqiDistance = String.format("%.2f", distance / 1000);
                this.aqiDistanceUnit = "km";
            } else { // use m
                this.aqiDistance = String.format("%.2f", distance);
                this.aqiDistanceUnit = "m";
            }
        }


        this.aqiDistance = this.aqiDistance;
    }

    public void setAqiDistance(String distance) {
        this.aqiDistance = distance;
    }

    /**
     * Pairs with the String distance setter, which leaves the unit alone.
     */
    public void setAqiDistanceUnit(String unit) {
        this.aqiDistanceUnit = unit;
    }

    /**
     * "12.345" becomes "12.35". Null, empty or any casing of "unknown" becomes "Unknown". Any
     * other text that is not a number makes Double.valueOf throw NumberFormatException, and the
     * previous value is kept.
     */
    public void setWildfireAcres(String acresValue) {
        // Convert string to a number for formatting, assuming it is valid and not "Unknown".
        if (acresValue != null && !acresValue.equals("") && !acresValue.toUpperCase().equals("UNKNOWN")) {
            this.wildfireAcres = String.format("%.2f", Double.valueOf(acresValue));
        } else {
            this.wildfireAcres = "Unknown";
        }
    }

    public void setWildfireAzimuth(double azimuth) {
        this.wildfireAzimuth = String.format("%4.0f°", azimuth);
    }

    public void setWildfireAzimuth(String azimuth) {
        this.wildfireAzimuth = azimuth;
    }

    /**
     * Unlike the other distance setters, imperial mode switches to miles at 1609 m or more: 1609
     * gives "1.00" mi and 1000 gives "3280.00" ft. Metric mode switches to km at 1000 m or more.
     */
    public void setWildfireDistance(double distance, boolean convertToImperial) {
        if (convertToImperial) {
            if (distance >= 1609) { // Convert to miles
                this.wildfireDistance = String.format("%.2f", distance / 1609);
                this.wildfireDistanceUnit = "mi";
            } else { // Convert to feet
                this.wildfireDistance = String.format("%.2f", distance * 3.28);
                this.wildfireDistanceUnit = "ft";
            }
        } else {
            if (distance >= 1e3) { // use km
                this.wildfireDistance = String.format("%.2f", distance / 1000);
                this.wildfireDistanceUnit = "km";
            } else { // use m
                this.wildfireDistance = String.format("%.2f", distance);
                this.wildfireDistanceUnit = "m";
            }
        }
    }

    public void setWildfireDistance(String distance) {
        // The unit field is left unchanged, so the last numerically chosen unit is still appended.
        this.wildfireDistance = distance;
    }

    public void setVirusInfected(String infected) {
        this.virusInfected = infected;
    }

    public void setWildfireStatus(String wildfireStatus) {
        this.wildfireStatus = wildfireStatus;
    }

    public void setWildfireLastUpdated(String wildfireLastUpdated) {
        this.wildfireLastUpdated = wildfireLastUpdated;
    }

    // Values the threat screen and the services hand the panel beside its lines; the panel keeps
    // them but draws none.
    public String text;
    public String aqiValueCode;
    public String creator;
    public String altitude;
    public String areaSize;
    public String earthquakeTime;
    public double latitude;
    public double longitude;
    public double elevation;
    public double heading;
    public double speed;
    public double windSpeed;
    /**
     * Shared by setHeading, setSpeed and setWindSpeed, so the most recent of those calls decides
     * its value.
     */
    public boolean imperialUnits;

    public void setText(String text) {
        this.text = text;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setAreaSize(String areaSize) {
        this.areaSize = areaSize;
    }

    public void setEarthquakeTime(String earthquakeTime) {
        this.earthquakeTime = earthquakeTime;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public void setHeading(double heading, boolean imperialUnits) {
        this.heading = heading;
        this.imperialUnits = imperialUnits;
    }

    public void setSpeed(double speed, boolean imperialUnits) {
        this.speed = speed;
        this.imperialUnits = imperialUnits;
    }

    public void setWindSpeed(double windSpeed, boolean imperialUnits) {
        this.windSpeed = windSpeed;
        this.imperialUnits = imperialUnits;
    }
}
