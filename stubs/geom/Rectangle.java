// Stand-in for the WorldWind Android SDK's Rectangle (the SDK is served by no registry).
package geom;

public class Rectangle {
    public double x, y, width, height;

    public Rectangle(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
