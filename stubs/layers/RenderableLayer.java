// Stand-in for the WorldWind Android SDK's RenderableLayer (the SDK is served by no registry): a
// layer that keeps a list of renderables and renders those that render themselves.
package layers;

import java.util.concurrent.CopyOnWriteArrayList;

import render.DrawContext;

public class RenderableLayer extends AbstractLayer {
    // A copy-on-write list, so renderables may be removed while the list is iterated.
    private final CopyOnWriteArrayList<Object> renderables = new CopyOnWriteArrayList<>();

    public void addRenderable(Object renderable) {
        renderables.add(renderable);
    }

    public void removeRenderable(Object renderable) {
        renderables.remove(renderable);
    }

    public void removeAllRenderables() {
        renderables.clear();
    }

    public Iterable<Object> getRenderables() {
        return renderables;
    }

    public int getNumRenderables() {
        return renderables.size();
    }

    @Override
    protected void doRender(DrawContext dc) {
        for (Object renderable : renderables) {
            if (renderable instanceof render.Layer)
                ((render.Layer) renderable).render(dc);
        }
    }
}
