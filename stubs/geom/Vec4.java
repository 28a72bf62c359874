// Stand-in for the WorldWind Android SDK's Vec4 (the SDK is served by no registry): a point or
// vector in model coordinates.
package geom;

public class Vec4 {
    public double x, y, z;

    public Vec4() {
    }

    public Vec4(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec4 add(Vec4 v) {
        return new Vec4(x + v.x, y + v.y, z + v.z);
    }

    /** Sets this vector to a - b and returns it. */
    public Vec4 subtract(Vec4 a, Vec4 b) {
        x = a.x - b.x;
        y = a.y - b.y;
        z = a.z - b.z;
        return this;
    }

    public Vec4 multiply(double factor) {
        return new Vec4(x * factor, y * factor, z * factor);
    }

    public double dot(Vec4 v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public Vec4 cross(Vec4 v) {
        return new Vec4(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    public double getLength() {
        return Math.sqrt(dot(this));
    }

    public Vec4 normalize() {
        double length = getLength();
        return length == 0 ? new Vec4() : multiply(1 / length);
    }

    public double distanceTo(Vec4 v) {
        return new Vec4().subtract(this, v).getLength();
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
