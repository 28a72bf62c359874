// Stand-in for the WorldWind Android SDK's Renderable (the SDK is served by no registry):
// something a RenderableLayer draws.
package render;

public interface Layer {
    void render(DrawContext dc);
}
