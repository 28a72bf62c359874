// Stand-in for the WorldWind Android SDK's Frustum (the SDK is served by no registry): a set of
// planes, each a normal and a distance; a point is inside when it is on the inner side of all.
package geom;

public class Frustum {
    private final Vec4[] normals;
    private final double[] distances;

    public Frustum(Vec4[] normals, double[] distances) {
        this.normals = normals;
        this.distances = distances;
    }

    public boolean contains(Vec4 point) {
        for (int i = 0; i < normals.length; i++) {
            if (normals[i].dot(point) + distances[i] < 0)
                return false;
        }
        return true;
    }
}
