/*
 * Builds camera fly-through animations over a WorldWind globe and loads track files into line
 * layers. flyAlong configures an AnimatorBuilder, which walks consecutive position pairs and
 * builds position, heading, range and tilt ValueAnimators with durations taken from distance and
 * speed. It appends them to the shared animator lists and hands those lists to
 * WorldWindowFragment.navigationState to play. loadPaths reads each path file on a background
 * thread and adds one LineBuilder per usable file to the static pathLayers. Helpers generate orbit
 * and zoom-out point lists, sweep the look-at position and range on a thread, and run a Looper
 * thread for navigationState.
 */
package app.adventure;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import animation.Interpolator;

import earth.view.WorldWindowFragment;

import gov.nasa.worldwind.BasicView;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.render.Path;

import geom.Angle;
import geom.LatLon;
import geom.Position;
import geom.Position2;

import layers.RenderableLayer;

import tracks.LineBuilder;
import tracks.PathLoader;

import config.AppConfig;

import measure.Calculator;

import app.preferences.NavigationState;

import java.util.ArrayList;
import java.util.Vector;

public class AnimationController {
    /**
     * Static, so every constructor overwrites it and the most recently built controller's window
     * is used by all instances and by the static LookAtSweep.
     */
    public static WorldWindowGLSurfaceView wwd;
    /**
     * Receives a LineBuilder from loadPathFile for every file with more than one position; shared
     * across all controllers.
     */
    public static Vector pathLayers = new Vector();
    NavigationState overlayController;
    ArrayList pathPoints = new ArrayList();
    /**
     * Written by createZoomOut with the 100 ranges it steps through, so its size matches that
     * loop's count.
     */
    public double[] altitudes = new double[100];
    public ArrayList points = new ArrayList();
    /**
     * Set by flyAlong; when true only the tilt animators are played, although all four kinds are
     * still built.
     */
    boolean headingFixed = false;
    public boolean useHeading = true, useTilt = true, useSpeed = true, useTiltSpeed = true,
            useHeadingSpeed = true;
    public boolean animating = false;
    public boolean autoplay = false;
    int animationIndex = 0;
    public boolean finished = false;
    public boolean useBearing = false;
    /**
     * Range held for every segment when useRange is off and no ranges array was supplied.
     */
    double defaultRange = 6e3;
    RenderableLayer layer;
    Vector paths;
    /**
     * Each flyAlong call appends one entry per segment to all four lists, so index i in each list
     * belongs to the same segment; clearAnimators starts them over.
     */
    public ArrayList positionAnimators = new ArrayList();
    public ArrayList headingAnimators = new ArrayList();
    public ArrayList rangeAnimators = new ArrayList();
    public ArrayList tiltAnimators = new ArrayList();

    /**
     * Configured through the setters and then run synchronously by flyAlong; each call builds a
     * new instance because run converts speed in place.
     */
    class AnimatorBuilder implements Runnable {
        ArrayList positions;
        double[] ranges;
        double defaultTilt, defaultHeading;
        /**
         * Converted in run from km/h to milliseconds per meter, e.g. 6000 km/h gives 3600000 /
         * 6000000 = 0.6 ms per meter.
         */
        double speed = 6000; //KPH
        double defaultSpeed = 350;
        /**
         * Degrees per second for turning and tilting: a delay is the angle difference times 1000 /
         * speed, so 5 gives 200 ms per degree.
         */
        double headingSpeed = 5, tiltSpeed = 5;
        int frameDelay = 300;
        boolean useRange = false;

        void setUseRange(boolean b) {
            useRange = b;
        }

        void setDefaultSpeed(double speed) {
            this.defaultSpeed = speed;
        }

        void setHeadingSpeed(double speed) {
            headingSpeed = speed;
        }

        void setDefaultHeading(double heading) {
            this.defaultHeading = heading;
        }

        void setDefaultTilt(double tilt) {
            this.defaultTilt = tilt;
        }

        void setPositions(ArrayList positions) {
            this.positions = positions;
        }

        void setRanges(double[] ranges) {
            this.ranges = ranges;
        }

        void setSpeed(double speed) {
            this.speed = speed;
        }

        void setTiltSpeed(double speed) {
            this.tiltSpeed = speed;
        }

        @Override
        public void run() {
            BasicView view = (BasicView) wwd.getView();
            // Earlier animations are reset and cancelled before new ones are built, so two
            // fly-throughs do not drive the view together.
            WorldWindowFragment.navigationState.resetAnimations();
            WorldWindowFragment.navigationState.cancelAnimations();
            animating = false;
            animationIndex = 0;
            double distanceMeters;
            long positionDelay;
            long headingDelay;
            long tiltDelay;
            double headingDegrees;
            Position2 position1 = null, position2 = null;
            // Convert km/h into milliseconds per meter
            speed = 3600000 / (speed * 1000);
            // The first position only seeds position1, so n positions yield n - 1 animator sets;
            // with fewer than two positions empty lists are still passed on to play.
            for (int i = 0; i < positions.size(); i++) {
                position2 = (Position2) positions.get(i);
                view.autopilot(position2);
                if (position1 != null) {
                    // get bearing from points
                    if (useBearing) {
                        // Great-circle azimuth from the latitudes and longitudes; storing it as
                        // defaultHeading makes the fallbacks below follow the latest bearing.
                        headingDegrees =
                                computeHeading(position1, position2).degrees;
                        defaultHeading = headingDegrees; // Set default heading.
                    } else {
                        headingDegrees = defaultHeading;
                    }
                    // headingDegrees always equals defaultHeading at this point, so this animator
                    // holds one constant heading unless useHeading replaces it.
                    ValueAnimator headingAnimator = view.moveToAnimatorHeading(Angle.fromDegrees((float) headingDegrees), Angle.fromDegrees((float) defaultHeading));
                    ValueAnimator positionAnimator =
                            view.makeMoveToAnimatorPosition(position1, position2);
                    // HEADING ANIMATOR
                    if (useHeading) {
                        // A heading of -1 on position2 marks it as missing, and then both ends
                        // fall back to defaultHeading, giving a constant heading for this segment.
                        headingAnimator = view.moveToAnimatorHeading(position2.heading != -1 ?
                                Angle.fromDegrees((float) position1.heading) :
                                Angle.fromDegrees((float) defaultHeading),
                                position2.heading != -1 ?
                                        Angle.fromDegrees((float) position2.heading) :
                                        Angle.fromDegrees((float) defaultHeading));
                    }
                    // RANGE ANIMATOR
                    ValueAnimator rangeAnimator;
                    if (useRange) {
                        // Per-point ranges let the camera zoom between the two points during the
                        // segment.
                        rangeAnimator = view.moveToAnimatorRange(position1.range, position2.range);
                    } else {
                        // Without useRange the range is held at ranges[0] for every segment, or at
                        // defaultRange when no ranges were given.
                        double heldRange = ranges != null ? ranges[0] : defaultRange;
                        rangeAnimator = view.moveToAnimatorRange(heldRange, heldRange);
                    }
                    // TILT ANIMATOR
                    ValueAnimator tiltAnimator = view.moveToAnimatorTilt(
                            // Use between pos1 and pos2
                            useTilt && position2.tilt > 0 ?
                                    Angle.fromDegrees((float) position1.tilt) :
                                    Angle.fromDegrees((float) defaultTilt),
                            useTilt && position2.tilt > 0 ?
                                    Angle.fromDegrees((float) position2.tilt) :
                                    Angle.fromDegrees((float) defaultTilt));
                    // Speed setting is dependent on the speed at the current point
                    // from between two points.
                    if (useSpeed && position1.speed != -1) {
                        distanceMeters = computeDistance(position1, position2);
                        speed = ((3600000) / (double) (position1.speed * 1000)); // km/h to milliseconds per meter
                        positionDelay = (long) (distanceMeters * speed);
                    } else {
                        distanceMeters = computeDistance(position1, position2);
                        // Written as a negated test so a NaN distance also takes the 5 ms
                        // fallback, the same as a zero distance.
                        if (!(distanceMeters > 0)) {
                            positionDelay = 5;
                        } else {
                            // Distance divided by speed
                            positionDelay = (long) (distanceMeters * speed);
                        }
                    }
                    // HEADING DELAY
                    if (!useHeadingSpeed || position1.heading == -1) {
                        headingDelay =
                                (long) (Math.abs(position1.heading - position2.heading) * ((1000) / headingSpeed));
                        if (headingDelay < 1)
                            headingDelay = positionDelay;
                    } else {
                        headingDelay = (long) (Math.abs(position1.heading - position2.heading)
                                * (1000F / position1.headingSpeed));
                        if (headingDelay < 1)
                            headingDelay = positionDelay;
                    }
                    // TILT DELAY
                    if (!useTiltSpeed || position1.tiltSpeed == -1) {
                        tiltDelay = (long) (Math.abs(position1.tilt - position2.tilt) * ((1000) / tiltSpeed));
                        if (tiltDelay < 1)
                            tiltDelay = positionDelay;
                    } else {
                        tiltDelay = (long) (Math.abs(position1.tilt - position2.tilt)
                                * (1000F / position1.tiltSpeed));
                        if (tiltDelay < 1)
                            tiltDelay = positionDelay;
                    }
                    // Schedule
                    positionAnimator.setDuration(positionDelay);
                    headingAnimator.setDuration(headingDelay);
                    // The range animator shares the position duration, so zoom and travel finish
                    // together.
                    rangeAnimator.setDuration(positionDelay);
                    tiltAnimator.setDuration(tiltDelay);
                    positionAnimators.add(positionAnimator);
                    headingAnimators.add(headingAnimator);
                    rangeAnimators.add(rangeAnimator);
                    tiltAnimators.add(tiltAnimator);
                }
                position1 = position2;
            }
            // When the heading is fixed, only tilt is animated and the view's position, heading
            // and range are left alone.
            if (!headingFixed) {
                WorldWindowFragment.navigationState.playAnimations(positionAnimators, headingAnimators, rangeAnimators, tiltAnimators);
            } else {
                WorldWindowFragment.navigationState.playTiltAnimations(tiltAnimators);
            }
        }
    }

    /**
     * Context passed to PathLoader when track files are read.
     */
    Activity activity;
    class PathFileLoader {
        LineBuilder layer;
        Vector paths;

        /**
         * Loads every path listed in paths in order, handing the outer layer to each load.
         */
        public void loadFiles() {
            ShapeLayerLoader shapeLoader = new ShapeLayerLoader();
            Vector pathAndFile = paths;
            System.out.println("Animations.filestask().run() pathAndFile:" + pathAndFile);
            for (int i = 0; i < pathAndFile.size(); i++) {
                String filePath = (String) pathAndFile.get(i);
                shapeLoader.loadPathFile(true, filePath, AnimationController.this.layer);
            }
        }

        /**
         * Writes the controller's layer field, which is the layer that loadFiles passes on.
         */
        public void init(Vector paths, RenderableLayer layer) {
            this.paths = paths;
            AnimationController.this.layer = layer;
        }

        // *******************************************************************
        // PATH CREATION
        // *******************************************************************
        public class ShapeLayerLoader {
            ShapeLayerLoader() {
            }

            /**
             * Reads positions from the file and builds a terrain-following, ground-clamped line
             * only when there are at least two. Exceptions are printed and swallowed, so one bad
             * file does not stop the loop in loadFiles.
             */
            public void loadPathFile(boolean fromFile, String path, RenderableLayer layer) {
                ArrayList Positions = new ArrayList();
                try {
                    AppConfig config = AppConfig.getInstance();
                    PathLoader pathLoader = new PathLoader(activity);
                    Positions = pathLoader.readPositions(fromFile, path);
                    if (Positions.size() > 1) {
                        Path p = new Path();
                        p.setAltitudeMode("gov.nasa.worldwind.avkey.ClampToGround");
                        p.setFollowTerrain(true);
                        if (wwd == null)
                            System.out.println("Animations.() wwd is null");
                        if (layer == null)
                            System.out.println("Animations.() layer is null is null");
                        // The field is replaced for each file, so it keeps only the last builder,
                        // while pathLayers keeps all of them.
                        PathFileLoader.this.layer = new LineBuilder(wwd, layer, p, config);
                        PathFileLoader.this.layer.setPositions(Positions);
                        pathLayers.add(PathFileLoader.this.layer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only this constructor supplies paths, which loadPaths needs.
     */
    public AnimationController(Activity activity, WorldWindowGLSurfaceView wwd, Vector paths,
            RenderableLayer layer) {
        this.layer = layer;
        this.paths = paths;
        this.wwd = wwd;
        this.activity = activity;
    }

    public AnimationController(Activity activity, WorldWindowGLSurfaceView wwd, RenderableLayer layer) {
        this.activity = activity;
        this.wwd = wwd;
        this.layer = layer;
    }

    /**
     * Runs on the caller's thread; with null ranges and useRange off, every segment holds
     * defaultRange.
     */
    public void flyAlong(ArrayList positions, double[] ranges, double defaultTilt,
            double defaultHeading, double flySpeed, double headingSpeed, double tiltSpeed,
            double defaultSpeed, boolean useRange, boolean fixed) {
        headingFixed = fixed;
        AnimatorBuilder anim = new AnimatorBuilder();
        anim.setPositions(positions);
        anim.setDefaultTilt(defaultTilt);
        anim.setDefaultHeading(defaultHeading);
        anim.setSpeed(flySpeed);
        anim.setHeadingSpeed(headingSpeed);
        anim.setTiltSpeed(tiltSpeed);
        anim.setDefaultSpeed(defaultSpeed);
        anim.setUseRange(useRange);
        if (ranges != null)
            anim.setRanges(ranges);
        anim.run();
    }

    /**
     * Runs the sweep on a new thread; ranges needs at least one entry per position, or run throws
     * at the first index beyond it.
     */
    public void sweepRange(double[] ranges, ArrayList positions) {
        LookAtSweep sweep = new LookAtSweep();
        sweep.setPositions(positions);
        sweep.setRanges(ranges);
        Thread sweepThread = new Thread(sweep);
        sweepThread.start();
    }

    public void stopAnimation() {
        // Clears the window's animation and also cancels the animators that navigationState is
        // playing.
        wwd.setAnimation(null);
        WorldWindowFragment.navigationState.cancelAnimations();
    }

    /**
     * Surface distance along the two points, following terrain on the current globe, so the result
     * depends on the elevation model.
     */
    double computeDistance(Position2 p1, Position2 p2) {
        ArrayList poly = new ArrayList();
        poly.add(p1);
        poly.add(p2);
        Calculator sphereLine = new Calculator(poly);
        sphereLine.setFollowTerrain(true);
        return sphereLine.computeDistance(wwd.getModel().getGlobe());
    }

    /**
     * Uses only latitude and longitude, so altitude does not change the bearing.
     */
    Angle computeHeading(Position2 pos1, Position2 pos2) {
        Position p1 = new Position(pos1.latitude, pos1.longitude), p2 = new Position(pos2.latitude, pos2.longitude);
        return LatLon.greatCircleAzimuth(p1, p2);
    }

    /**
     * Returns 101 points around center; the last point reuses angle 0, so the orbit closes on its
     * start. orbitRadius must be non-zero, or d is 0 and the division gives NaN.
     */
    public ArrayList createOrbit(
            Position2 center, float orbitRadius, float viewAngle, boolean rotating, double range) {
        Angle radAngle = Angle.fromDegrees(viewAngle);
        double arcLength = 2 * Math.PI;
        double numSections = 100;
        double sectionLength = arcLength / numSections;
        int numPathSubdivisions = 100;
        double pathRadius = orbitRadius;
        float heading = viewAngle;
        double globeRadius = wwd.getModel().getGlobe().
                getRadiusAt(center.latitude, center.longitude);
        ArrayList orbitPoints = new ArrayList();
        for (int i = 0; i < numPathSubdivisions + 1; i++) {
            Position2 newPoint;
            double angle;
            if (i != numPathSubdivisions)
                angle = i * sectionLength;
            else
                angle = 0.0;
            double dx = pathRadius * Math.cos(angle);
            double dy = pathRadius * Math.sin(angle);
            // After normalizing, d equals pathRadius and sign * acos(dx) recovers the angle in
            // (-π, π]; e.g. at angle 3π/2 refAngle is -π/2.
            double d = Math.sqrt(dx * dx + dy * dy);
            dx = dx / d;
            dy = dy / d;
            float sign = (float) Math.signum(dy);
            double amplitude = Math.acos(dx);
            double refAngle = sign * amplitude;
            // Azimuth and angular distance from the center
            double longitude = Math.PI / 2 - (refAngle - radAngle.radians);
            // Arc length over globe radius gives angular distance in radians, e.g. 1000 m on a
            // 6.371e6 m radius gives about 1.57e-4.
            double latitude = d / globeRadius;
            Position p = LatLon.greatCircleEndPosition(center, longitude, latitude);
            newPoint = new Position2(Angle.fromDegreesLatitude(p.latitude.degrees),
                    Angle.fromDegreesLongitude(p.longitude.degrees), 0);
            // Heading starts at viewAngle and grows 10 degrees per point; once it passes 360 that
            // point gets viewAngle and the counter restarts at 0.
            if (rotating) {
                if (heading > 360) {
                    newPoint.heading = viewAngle;
                    heading = 0;
                } else {
                    heading += 10;
                    newPoint.heading = heading;
                }
            }
            newPoint.range = (float) range;
            orbitPoints.add(newPoint);
        }
        return orbitPoints;
    }

    /**
     * Builds 100 points interpolated from a fixed start at 6, -67 degrees toward center, at
     * terrain height plus centerAltAGL. The range falls linearly from 5.5e6 to centerAltAGL; with
     * 5e5, inc is 5e4, so the first range is 5.45e6 and the last 5e5. This replaces points and
     * overwrites altitudes.
     */
    public ArrayList createZoomOut(Position2 center, double centerAltAGL) {
        Interpolator interpolator =
                new Interpolator();
        double alt = wwd.getModel().getGlobe().getElevation(center.latitude, center.longitude);
        // A negative elevation is used as its absolute value, so the target altitude never drops
        // below centerAltAGL.
        if (alt < 0)
            alt = Math.abs(alt);
        float x = 1;
        double a = alt;
        double r = 5.5e6;
        double inc = (r - centerAltAGL) / 100; // Use 5500 KM as base Alt
        Position2 cen = new Position2(Angle.fromDegrees(6), Angle.fromDegrees(-67), 0);
        Position2 centerPos = new Position2(center.latitude, center.longitude, a + centerAltAGL);
        points = new ArrayList();
        for (int i = 0; i < 100; i++) {
            // x / 100 runs from 0.01 to 1.00, so the final point reaches centerPos.
            Position2 newPos = interpolator.interpolate(x / 100, cen, centerPos);
            r -= inc;
            altitudes[i] = r;
            newPos.range = (float) r;
            points.add(newPos);
            x++;
        }
        return points;
    }

    public void loadPaths() {
        // Loading runs off the caller's thread, and pathLayers fills while it runs.
        LoadPathsTask loadpaths = new LoadPathsTask();
        Thread pathTask = new Thread(loadpaths);
        pathTask.start();
    }

    class LoadPathsTask implements Runnable {
        @Override
        public void run() {
            PathFileLoader loader = new PathFileLoader();
            loader.init(paths, layer);
            loader.loadFiles();
        }
    }

    /**
     * New lists are created instead of clearing the old ones, so any lists already passed to
     * navigationState keep their contents.
     */
    public void clearAnimators() {
        positionAnimators = new ArrayList();
        headingAnimators = new ArrayList();
        rangeAnimators = new ArrayList();
        tiltAnimators = new ArrayList();
    }

    /**
     * Sets the view directly from its own thread; the 40 ms sleep comes before each step, so n
     * positions take at least n * 40 ms.
     */
    public static class LookAtSweep implements Runnable {
        double[] ranges;
        ArrayList positions;
        int stepDelay = 40;

        public void setPositions(ArrayList positions) {
            this.positions = positions;
        }

        public void setRanges(double[] ranges) {
            this.ranges = ranges;
        }

        @Override
        public void run() {
            BasicView view = (BasicView) wwd.getView();
            for (int i = 0; i < positions.size(); i++) {
                SystemClock.sleep(stepDelay);
                Position2 lookAt = (Position2) positions.get(i);
                double targetAltitude = ranges[i];
                view.setLookAtPosition(lookAt);
                view.setRange(targetAltitude);
            }
        }
    }

    /**
     * Must be called before anything posts to the handler that navigationState sets up on this
     * thread.
     */
    public void startLooper() {
        Thread looper = new Thread(new LooperThread());
        looper.start();
    }

    /**
     * Links both ways, so the navigation state can reach this controller.
     */
    public void setOverlayController(NavigationState controller) {
        overlayController = controller;
        controller.animationController = this;
    }

    class LooperThread implements Runnable {
        @Override
        public void run() {
            // Looper.prepare throws if the thread already has a looper, so it runs only when none
            // exists.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // Runs after prepare, so this thread already has a looper when the handler is set up.
            WorldWindowFragment.navigationState.initLooperHandler();
            try {
                // This blocks the thread until the looper quits. Exceptions end the loop and are
                // logged.
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
