// Stand-in for the WorldWind Android SDK's Matrix (the SDK is served by no registry): a 4x4
// matrix in row-major order.
package geom;

public class Matrix {
    public final double[] m = new double[16];

    public static Matrix fromIdentity() {
        Matrix r = new Matrix();
        r.m[0] = r.m[5] = r.m[10] = r.m[15] = 1;
        return r;
    }

    public static Matrix fromTranslation(double x, double y, double z) {
        Matrix r = fromIdentity();
        r.m[3] = x;
        r.m[7] = y;
        r.m[11] = z;
        return r;
    }

    public static Matrix fromScale(double x, double y, double z) {
        Matrix r = fromIdentity();
        r.m[0] = x;
        r.m[5] = y;
        r.m[10] = z;
        return r;
    }

    /** Sets this matrix to an orthographic projection and returns it. */
    public Matrix setOrthographic(double left, double right, double bottom, double top, double near, double far) {
        java.util.Arrays.fill(m, 0);
        m[0] = 2 / (right - left);
        m[3] = -(right + left) / (right - left);
        m[5] = 2 / (top - bottom);
        m[7] = -(top + bottom) / (top - bottom);
        m[10] = -2 / (far - near);
        m[11] = -(far + near) / (far - near);
        m[15] = 1;
        return this;
    }

    /** Sets this matrix to a * b and returns it. */
    public Matrix setToMultiply(Matrix a, Matrix b) {
        double[] r = new double[16];
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++)
                for (int k = 0; k < 4; k++)
                    r[row * 4 + col] += a.m[row * 4 + k] * b.m[k * 4 + col];
        System.arraycopy(r, 0, m, 0, 16);
        return this;
    }

    /** Sets this matrix to this * matrix and returns it. */
    public Matrix multiplyByMatrix(Matrix matrix) {
        return setToMultiply(this, matrix);
    }
}
