// Stand-in for the WorldWind Android SDK's BasicView (the SDK is served by no registry): an orbit
// view that looks at a ground position from a range, heading and tilt. It computes its eye point,
// projects model points to the screen and screen points to the globe; it renders nothing.
package gov.nasa.worldwind;

import android.animation.ValueAnimator;
import android.graphics.Point;

import animation.Interpolator;
import geom.Angle;
import geom.Frustum;
import geom.Position;
import geom.Position2;
import geom.Rectangle;
import geom.Vec4;
import gov.nasa.worldwind.globes.Globe;

public class BasicView {
    private WorldWindowGLSurfaceView wwd;
    private final Globe defaultGlobe = new Globe();
    private Position2 lookAtPosition = Position2.fromDegrees(0, 0, 0);
    private Angle heading = Angle.fromDegrees(0);
    private Angle tilt = Angle.fromDegrees(0);
    private double range = 1.0e7;
    private final Angle fieldOfView = Angle.fromDegrees(45);
    private final OrbitViewLimits limits = new OrbitViewLimits();

    /** Range limits of the orbit view. */
    public static class OrbitViewLimits {
        double minRange = 0, maxRange = Double.MAX_VALUE;

        public void setRangeLimits(double minRange, double maxRange) {
            this.minRange = minRange;
            this.maxRange = maxRange;
        }
    }

    public void setWwd(WorldWindowGLSurfaceView wwd) {
        this.wwd = wwd;
    }

    private Globe globe() {
        return wwd != null && wwd.getModel() != null && wwd.getModel().getGlobe() != null
                ? wwd.getModel().getGlobe() : defaultGlobe;
    }

    public OrbitViewLimits getOrbitViewLimits() {
        return limits;
    }

    public Position2 getLookAtPosition() {
        return lookAtPosition;
    }

    public void setLookAtPosition(Position2 position) {
        this.lookAtPosition = position;
    }

    public Angle getHeading() {
        return heading;
    }

    public void setHeading(Angle heading) {
        this.heading = heading;
    }

    public Angle getTilt() {
        return tilt;
    }

    public void setTilt(Angle tilt) {
        this.tilt = tilt;
    }

    public double getRange() {
        return range;
    }

    /** The range is kept within the orbit view limits. */
    public void setRange(double range) {
        this.range = Math.max(limits.minRange, Math.min(limits.maxRange, range));
    }

    public Angle getFieldOfView() {
        return fieldOfView;
    }

    public Rectangle getViewport() {
        return wwd == null ? new Rectangle(0, 0, 0, 0) : new Rectangle(0, 0, wwd.getWidth(), wwd.getHeight());
    }

    // The view's frame: [0] eye point, [1] forward, [2] screen up, [3] screen right.
    private Vec4[] frame() {
        double lat = lookAtPosition.latitude.radians, lon = lookAtPosition.longitude.radians;
        Vec4 center = globe().computePointFromPosition(lookAtPosition.latitude, lookAtPosition.longitude, 0);
        Vec4 up = center.normalize();
        Vec4 north = new Vec4(-Math.sin(lat) * Math.sin(lon), Math.cos(lat), -Math.sin(lat) * Math.cos(lon));
        Vec4 east = new Vec4(Math.cos(lon), 0, -Math.sin(lon));
        Vec4 ahead = north.multiply(Math.cos(heading.radians)).add(east.multiply(Math.sin(heading.radians)));
        Vec4 toEye = up.multiply(Math.cos(tilt.radians)).add(ahead.multiply(-Math.sin(tilt.radians)));
        Vec4 eye = center.add(toEye.multiply(range));
        Vec4 forward = toEye.multiply(-1);
        Vec4 screenUp = ahead.multiply(Math.cos(tilt.radians)).add(up.multiply(Math.sin(tilt.radians)));
        return new Vec4[] {eye, forward, screenUp, forward.cross(screenUp)};
    }

    // Pixels from the viewport centre to its edge over the tangent of half the field of view.
    private double focalLength(Rectangle viewport) {
        return viewport.width / 2 / Math.tan(fieldOfView.radians / 2);
    }

    public Vec4 getEyePoint() {
        return frame()[0];
    }

    public Position2 getCurrentEyePosition() {
        return globe().computePositionFromPoint(getEyePoint());
    }

    /** Points on the globe that face the eye, above its horizon. */
    public Frustum getFrustumInModelCoordinates() {
        Vec4 eye = getEyePoint();
        double r = globe().getRadius();
        return new Frustum(new Vec4[] {eye.normalize()}, new double[] {-r * r / eye.getLength()});
    }

    /**
     * Writes into result the window coordinates of the model point (origin at the lower left, z
     * the distance along the view direction) and returns false when the point is behind the eye.
     */
    public boolean project(Vec4 modelPoint, Vec4 result) {
        Vec4[] f = frame();
        Vec4 v = new Vec4().subtract(modelPoint, f[0]);
        double depth = v.dot(f[1]);
        if (depth <= 0)
            return false;
        Rectangle viewport = getViewport();
        double focal = focalLength(viewport);
        result.x = viewport.width / 2 + focal * v.dot(f[3]) / depth;
        result.y = viewport.height / 2 + focal * v.dot(f[2]) / depth;
        result.z = depth;
        return true;
    }

    /**
     * Writes into result the ground position under the screen point (origin at the upper left) and
     * returns whether the point's ray meets the globe.
     */
    public boolean computePositionFromScreenPoint(Globe globe, Point screenPoint, Position result) {
        Vec4[] f = frame();
        Rectangle viewport = getViewport();
        Vec4 ray = f[1].multiply(focalLength(viewport)).add(f[3].multiply(screenPoint.x - viewport.width / 2))
                .add(f[2].multiply(viewport.height / 2 - screenPoint.y)).normalize();
        double r = globe.getRadius(), b = f[0].dot(ray), c = f[0].dot(f[0]) - r * r;
        double discriminant = b * b - c;
        if (discriminant < 0)
            return false;
        double t = -b - Math.sqrt(discriminant);
        if (t < 0)
            return false;
        Position2 hit = globe.computePositionFromPoint(f[0].add(ray.multiply(t)));
        result.setLocation(hit.latitude, hit.longitude);
        result.elevation = globe.getElevation(hit.latitude, hit.longitude);
        return true;
    }

    /** The stand-in has no autopilot; the move-to animators move the view. */
    public void autopilot(Position2 position) {
    }

    private ValueAnimator animator(ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(listener);
        return animator;
    }

    private void redraw() {
        if (wwd != null)
            wwd.redraw();
    }

    public ValueAnimator makeMoveToAnimatorPosition(final Position2 from, final Position2 to) {
        final Interpolator interpolator = new Interpolator();
        return animator(a -> {
            setLookAtPosition(interpolator.interpolate(a.getAnimatedFraction(), from, to));
            redraw();
        });
    }

    public ValueAnimator moveToAnimatorHeading(final Angle from, final Angle to) {
        return animator(a -> {
            setHeading(Angle.fromDegrees(from.degrees + (to.degrees - from.degrees) * a.getAnimatedFraction()));
            redraw();
        });
    }

    public ValueAnimator moveToAnimatorTilt(final Angle from, final Angle to) {
        return animator(a -> {
            setTilt(Angle.fromDegrees(from.degrees + (to.degrees - from.degrees) * a.getAnimatedFraction()));
            redraw();
        });
    }

    public ValueAnimator moveToAnimatorRange(final double from, final double to) {
        return animator(a -> {
            setRange(from + (to - from) * a.getAnimatedFraction());
            redraw();
        });
    }
}
