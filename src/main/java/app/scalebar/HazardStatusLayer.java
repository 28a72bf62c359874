package app.scalebar;

import android.graphics.Color;
import android.graphics.Point;
import android.opengl.GLES20;
import android.text.TextPaint;

import gov.nasa.worldwind.BasicView;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.cache.g_2;
import gov.nasa.worldwind.render.b_2;
import gov.nasa.worldwind.render.e_2;
import gov.nasa.worldwind.util.Logging;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draws the hazard status lines (POI, wildfire, AQI, virus, earthquake) at a corner of the view.
 * The setters store preformatted strings that draw assembles each frame.
 */
public class HazardStatusLayer extends j6.a_2 implements e6.h_2 {
    WorldWindowGLSurfaceView worldWindow;
    public TextPaint textPaint;
    public e_2 textRenderer;
    public boolean virusVisible = false;
    public boolean updatedHidden = false;
    /**
     * The c and d fields are read as width and height by draw and computeScreenPosition.
     */
    private i6.m_2 scalebarSize = new i6.m_2(0.0, 0.0, 155.0, 11.0);
    private float[] color = new float[]{1.0f, 1.0f, 0.0f, 1.0f};
    // offset from the viewport edges, used for both axes
    private int xOffset = 20;
    /**
     * Compared by string equality against the four corner keys. Any other value uses the default
     * placement.
     */
    protected String position = "gov.nasa.worldwind.layers.ViewControlsLayer.NorthWest";
    private String resizeBehavior = "gov.nasa.worldwind.CompassLayer.ResizeShrinkOnly";
    private String scalebarUnits = "gov.nasa.worldwind.ScalebarLayer.Metric";
    private double compassScale = 0.2;
    public float textScale = 3.0f;
    private n6.b_2 pickSupport = new n6.b_2();
    private i6.p_2 placePoint = null; // used for absolute positioning
    private i6.p_2 screenPoint = null; // used for relative positioning
    protected final Object lock = new Object();
    public String poiText = "Unknown";
    private double metersPerPixel;
    private String wildfireText = "Unknown";
    private String aqiText;
    private String virusText;
    private String earthquakeText = "Unknown";
    private String poiName = "Unknown";
    private String rangeLimit = "Unlimited ";
    private String wildfireDistance = "Unknown";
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

    private i6.k_2 pickedPosition = new i6.k_2();
    private i6.k_2 eyePosition = new i6.k_2();
    private LayerListener layerListener = new LayerListener();

    protected AtomicBoolean needsUpdate = new AtomicBoolean(true);

    protected AtomicBoolean needsRedraw = new AtomicBoolean(true);

    private final float[] hsvBuffer = new float[3]; // buffer used to convert colors from RGB to HSV

    int coordinateFormat = 3;

    public HazardStatusLayer(WorldWindowGLSurfaceView worldWindow) {
        super();
        this.worldWindow = worldWindow;
        this.H(false);
        this.textPaint = new TextPaint();
        this.textPaint.setColor(Color.YELLOW);
        this.textPaint.setTextSize(12);
    }

    @Override
    public void z(double opacity) {
        super.z(opacity);
    }

    /**
     * placePoint, when set, centers the box on that point and overrides the position key.
     * screenPoint is added as an offset in both cases. For NorthEast with viewport.c 1000 and
     * scale 1, x = 1000 - 155 - 20 = 825.
     */
    private i6.p_2 computeScreenPosition(i6.m_2 viewport, double scale) {
        double width = this.scalebarSize.c * scale;
        double height = this.scalebarSize.d * scale;

        double x = 0;
        double y = 0;

        if (this.placePoint != null) {
            x = this.placePoint.a - width / 2;
            y = this.placePoint.b - height / 2;
        } else {
            if (this.position.equals("gov.nasa.worldwind.layers.ViewControlsLayer.NorthEast")) {
                x = viewport.c - width - this.xOffset;
                y = viewport.d - height - this.xOffset;
            } else if (this.position.equals("gov.nasa.worldwind.layers.ViewControlsLayer.SouthEast")) {
                x = viewport.c - width - this.xOffset;
                y = 0 + this.xOffset;
            } else if (this.position.equals("gov.nasa.worldwind.layers.ViewControlsLayer.NorthWest")) {
                x = 0 + this.xOffset;
                y = viewport.d - height - this.xOffset;
            } else if (this.position.equals("gov.nasa.worldwind.layers.ViewControlsLayer.SouthWest")) {
                x = 0 + this.xOffset;
                y = 0 + this.xOffset;
            } else { // default placement
                x = viewport.c - width / 2 - this.xOffset;
                y = viewport.d - height / 2 - this.xOffset;
            }
        }

        if (this.screenPoint != null) {
            x += this.screenPoint.a;
            y += this.screenPoint.b;
        }

        return new i6.p_2(x, y, 0);
    }

    private double computeAngleInPixels(double angle, i6.a_2 fovy, i6.m_2 viewport) {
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

        // A zero or negative viewport.c is clamped to 1, so the division never produces infinity
        // or NaN.
        double width = viewport.c <= 0 ? 1 : viewport.c;
        double angleRad = fovy.u() * 2.0 / width;
        double pixelAngle = Math.abs(angle) * angleRad;
        return pixelAngle;
    }

    /**
     * Only the ShrinkOnly and Stretch keys depend on the viewport. With compassScale 0.2 and base
     * width 155, a viewport.c of 500 gives 0.645 for both. A viewport.c of 1000 gives 1.29 for
     * Stretch but is capped to 1 for ShrinkOnly. Any unknown key falls back to 1.
     */
    private double computeCompassScale(i6.m_2 viewport) {
        if (this.resizeBehavior.equals("gov.nasa.worldwind.CompassLayer.ResizeShrinkOnly")) {
            return Math.min(1, this.compassScale * viewport.c / this.scalebarSize.c);
        } else if (this.resizeBehavior.equals("gov.nasa.worldwind.CompassLayer.ResizeStretch")) {
            return this.compassScale * viewport.c / this.scalebarSize.c;
        } else if (this.resizeBehavior.equals("gov.nasa.worldwind.CompassLayer.ResizeKeepFixedSize")) {
            return 1;
        } else // use keep fixed size as default
        {
            return 1;
        }
    }

    /**
     * The renderer is created on the first call with that call's paint and textScale, and is
     * reused afterwards. Every line is drawn with 200 subtracted from its y.
     */
    private void drawText(o6.c_2 dc, String text, i6.p_2 screenPoint, float textScale) {
        if (this.textRenderer == null) {
            this.textRenderer = new e_2(dc, textPaint, textScale);
        }
        this.textRenderer.b(text, (int) screenPoint.a, (int) screenPoint.b - 200);
    }

    /**
     * Picks black or white text at 0.7 alpha from the HSV value of the background color. The
     * default yellow (1, 1, 0) has value 1.0 and gets black.
     */
    private float[] computeTextColor(float[] backgroundColor) {
        int r = (int) (backgroundColor[0] * 255.0f); // red color component in range [0, 255]
        int g = (int) (backgroundColor[1] * 255.0f); // green color component in range [0, 255]
        int b = (int) (backgroundColor[2] * 255.0f); // blue color component in range [0, 255]

        // The result lands in the shared hsvBuffer, so it must be read before this method is
        // called again.
        Color.RGBToHSV(r, g, b, this.hsvBuffer);

        if (this.hsvBuffer[2] > 0.5) { // brightness > 50%
            return new float[]{0, 0, 0, 0.7f};
        } else {
            return new float[]{1f, 1f, 1f, 0.7f};
        }
    }

    /**
     * Returns null when the screen-center point does not resolve to a position.
     */
    private i6.k_2 computeCenterPosition(o6.c_2 dc) {
        Point pickPoint = new Point(dc.U() / 2, dc.T() / 2);
        i6.k_2 result = new i6.k_2();
        if (dc.getView().computePositionFromScreenPoint(dc.b(), pickPoint, result)) {
            return result;
        }
        return null;
    }

    private void formatPositionText(i6.k_2 pos) {
        if (pos != null) {
            String latString, lonString, altString, hdgString;

            if (this.coordinateFormat == 3) {
                latString = String.format("Lat %,4.5f\u00B0", pos.f.f);
                lonString = String.format("Lon %,4.5f\u00B0", pos.g.f);
            }

            // Below 1000 the altitude is shown in whole meters. From 1000 up it is shown in km
            // with one decimal, so 2500 becomes "2.5km".
            if (pos.j < 1000.0f) { // use meters
                altString = String.format("%,4dm", (int) (pos.j));
            } else { // use km
                altString = String.format("%,3.1fkm", pos.j / 1000.0f);
            }

            hdgString = String.format(" HDG %,3.1f\u00B0", this.worldWindow.getView().getHeading().f);
        }
    }

    /**
     * Rendering happens through the listener registered with the draw context, not directly in
     * this method.
     */
    @Override
    public void C(o6.c_2 dc) {
        dc.i(this.layerListener);
    }

    /**
     * A program is compiled only when the cache has no entry for the key. If compilation fails,
     * the error is logged, nothing is stored and null is returned. The next call tries again, and
     * draw skips its GL work while the result is null.
     */
    protected b_2 getOrCreateProgram(g_2 cache, Object key, String vertexPath, String fragmentPath) {
        b_2 p = cache.b(key);
        if (p == null) {
            try {
                b_2.a_2 sp = b_2.t(vertexPath, fragmentPath);

                p = new b_2(sp);
                cache.e(key, p);
            } catch (Exception e) {
                Logging.error(Logging.getMessage("GL.ExceptionLoadingProgram", vertexPath, fragmentPath));
            }
        }

        return p;
    }

    /**
     * Both the render callback and the pick callback run the same draw, so a pick pass draws the
     * text too.
     */
    private class LayerListener implements o6.g_2 {
        @Override
        public void d(o6.c_2 dc) {
            HazardStatusLayer.this.draw(dc);
        }

        @Override
        public void a(o6.c_2 dc, Point pickPoint) {
            HazardStatusLayer.this.draw(dc);
        }

        @Override
        public double f() {
            return 0;
        }

        @Override
        public j6.e_2 g() {
            return HazardStatusLayer.this;
        }
    }

    public void setRangeLimit(String rangeLimit) {
        this.rangeLimit = rangeLimit;
    }

    /**
     * Rounds to whole degrees and pads to width 4, so 45.6 becomes "  46°".
     */
    public void setEarthquakeAzimuth(double azimuth) {
        this.earthquakeAzimuth = String.format("%4.0f°", azimuth);
    }

    public void setEarthquakeAzimuth(String azimuth) {
        this.earthquakeAzimuth = azimuth;
    }

    /**
     * Distances are in meters. In imperial mode, 5000 gives "3.11" mi and 100 gives "328.00" ft.
     * In metric mode, 1000 gives "1.00" km and 999 gives "999.00" m.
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

    /**
     * Disables the depth test so the text is drawn over the globe. Positions come from
     * computeScreenPosition using the base size and compassScale.
     */
    public void draw(o6.c_2 dc) {
        try {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);

            double width = this.scalebarSize.c; // intentionally in model coordinates
            double height = this.scalebarSize.d; // intentionally in model coordinates

            i6.m_2 viewport = dc.getView().getViewport();
            // Thresholds on viewport.c: 1200 to 1599 gives 4, 801 to 1199 gives 3, and 800 or less
            // gives 1.5. Widths of 1600 or more leave textScale at whatever it was last set to (3
            // initially).
            if (viewport.c > 1199 && viewport.c < 1600) {
                textScale = 4;
            } else if (viewport.c > 800 && viewport.c < 1200) {
                this.textScale = 3;
            } else if (viewport.c < 801) {
                this.textScale = 1.5f;
            }
            double maxSize = width > height ? width : height;
            // The depth range is ±0.6 of the larger base dimension. With a 155 x 11 bar that is
            // ±93.
            i6.i_2 projection = i6.i_2.f().A(0, viewport.c, 0, viewport.d, -maxSize * 0.6,
                    maxSize * 0.6);
            i6.i_2 modelview = i6.i_2.f();
            double compassScale = this.computeCompassScale(viewport);
            i6.p_2 screenPosition = this.computeScreenPosition(viewport, compassScale);
            modelview.r(i6.i_2.k(screenPosition.a, screenPosition.b, screenPosition.c));
            modelview.r(i6.i_2.j(compassScale, compassScale, 1));


            //Calculate the size of the scale bar in meters
            i6.k_2 centerPosition = this.computeCenterPosition(dc);
            // If the center ray hits nothing, the frame is skipped before blending is enabled.
            if (centerPosition == null) {
                return;
            }
            i6.p_2 po = dc.b().computePointFromPosition(centerPosition);
            double distance = dc.getView().getEyePoint().g(po);
            // The result is distance * fovy.u() * 2 / viewport.c. With distance 10000, fovy.u()
            // 0.785 and viewport.c 1000, this is about 15.7.
            double metersPerPixel = this.computeAngleInPixels(distance, dc.getView().getFieldOfView(), dc.getView().getViewport());

            this.metersPerPixel = metersPerPixel;
            // adjustedWidth is the base width converted to meters and scaled. For example, 3720
            // gives orderOfMagnitude 3, and the leading digit of "3720" gives rounded = 3.
            double adjustedWidth = width * metersPerPixel * compassScale;
            int orderOfMagnitude = (int) Math.floor(Math.log10(adjustedWidth));
            int rounded = Integer.parseInt(String.format("%.0f", adjustedWidth).substring(0, 1));


            double div = Math.pow(10, orderOfMagnitude);
            if (rounded >= 5) {
                div = Math.pow(10, orderOfMagnitude);
            } else if (rounded >= 2) {
                div = Math.pow(10, orderOfMagnitude);
            }

            if (!dc.a0()) {
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                // this.lock serves as the cache key, so each layer instance compiles and reuses
                // its own program entry.
                b_2 program = this.getOrCreateProgram(dc.getGpuResourceCache(), this.lock,
                        "shaders/simple_vert.glsl", "shaders/uniform_color_frag.glsl");
                if (program == null) {
                    return;
                }
                float[] textColor = this.computeTextColor(this.color);

                program.b();
                program.l("uOpacity", this.q());
                program.n("uColor", textColor[0], textColor[1], textColor[2], textColor[3]);
                program.r("mvpMatrix", i6.i_2.f().s(projection, modelview));
                GLES20.glEnableVertexAttribArray(program.f("vertexPoint"));


                program.n("uColor", .5, .5, 1.0, this.q());
                // Shifts by the inverse of the scale. With compassScale 0.5 this moves by (-2, 2).
                modelview.r(i6.i_2.k(-1 / compassScale, 1 / compassScale, 0));


                if (this.worldWindow == null) {
                    System.out.println("HazzardStatusLayer wwd is null");
                    return;
                }
                Point centerPoint = new Point();
                centerPoint.set((int) viewport.c / 2, (int) viewport.d / 2);
                dc.getView().computePositionFromScreenPoint(this.worldWindow.getModel().b(), centerPoint,
                        this.pickedPosition);
                this.formatPositionText(this.pickedPosition);
                // This cast throws ClassCastException if the view is not a BasicView.
                this.eyePosition = ((BasicView) dc.getView()).getCurrentEyePosition();

                // The text lines are rebuilt every frame from the current field values, so a
                // setter's change appears on the next draw.
                this.poiText = "Poi:" + this.poiName + " Range Limit:" + rangeLimit;
                this.wildfireText = "Nearest Wildfire:" + this.wildfireDistance + wildfireDistanceUnit + " Azmith:" + wildfireAzimuth + " Acres:" + wildfireAcres;
                this.aqiText = "Nearest AQI Station: " + this.aqiDistance + aqiDistanceUnit + " Azmith:" + aqiAzimuth + " AQI:" + aqiValue;
                this.virusText = "Nearest Virus Point: " + this.virusDistance + virusDistanceUnit + " Azmith:" + virusAzimuth + " Infected:" + virusInfected;
                this.earthquakeText = "Nearest Earthquake: " + this.earthquakeDistance + earthquakeDistanceUnit + " Azmith:" + earthquakeAzimuth + " Richter:" + earthquakeRichter;
                this.wildfireUpdatedText = "Nearest Wildfire Last Updated:" + this.wildfireLastUpdated;
                // Each text line is offset from screenPosition by a fixed amount plus the base
                // height. With height 11, the POI line sits at +151.
                i6.p_2 poiTextPosition = screenPosition.a(new i6.p_2(5, height + 140, 0));
                drawText(dc, this.poiText, poiTextPosition, this.textScale);

                i6.p_2 wildfireTextPosition = screenPosition.a(new i6.p_2(5, height + 110, 0));
                drawText(dc, this.wildfireText, wildfireTextPosition, this.textScale);

                i6.p_2 aqiTextPosition = screenPosition.a(new i6.p_2(5, height + 70, 0));
                drawText(dc, this.aqiText, aqiTextPosition, this.textScale);

                // The virus line needs updatedHidden to be true and the last-updated line needs it
                // false, so the two are never drawn in the same frame.
                if (virusVisible && updatedHidden) {
                    i6.p_2 virusTextPosition = screenPosition.a(new i6.p_2(5, height + 80, 0));
                    drawText(dc, this.virusText, virusTextPosition, this.textScale);
                }

                if (!updatedHidden) {
                    i6.p_2 wildfireUpdatedTextPosition = screenPosition.a(new i6.p_2(5, height + 30, 0));
                    drawText(dc, this.wildfireUpdatedText, wildfireUpdatedTextPosition, this.textScale);
                }

            } else {
                System.out.println("HazzardStatusLayer program is null");
            }
        } finally {
            // Runs on every exit path, including the early returns for a missing center position,
            // program or world window, and sets the blend function back to GL_ONE,
            // GL_ONE_MINUS_SRC_ALPHA.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

    }

    @Override
    public String toString() {
        return Logging.getMessage("layers.Earth.ScalebarLayer.Name");
    }

    @Override
    public void s(e6.g_2 event) {

    }

    @Override
    public void i(o6.c_2 dc, Point pickPoint) {
        dc.i(this.layerListener);
    }

    public void setAqiValue(String aqiValue) {
        this.aqiValue = aqiValue;
    }

    public void setAqiAzimuth(double azimuth) {
        this.aqiAzimuth = String.format("%4.0f°", azimuth);
    }

    public void setAqiAzimuth(String azimuth) {
        this.aqiAzimuth = azimuth;
    }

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

    public void setAqiDistanceUnit(String unit) {
        this.aqiDistanceUnit = unit;
    }

    /**
     * Null, empty, and "unknown" in any letter case all become "Unknown". Any other value is
     * parsed as a double, and non-numeric text throws NumberFormatException. For example, "1234.5"
     * becomes "1234.50".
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

    public void setWildfireDistance(double distance, boolean convertToImperial) {
        if (convertToImperial) {
            // Wildfire switches to miles only at 1609 m, while the earthquake, virus and AQI
            // setters switch above 160 m. So 1000 m shows as "3280.00" ft here but as "0.62" mi in
            // the others.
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
}
