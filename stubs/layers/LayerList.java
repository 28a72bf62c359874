// Stand-in for the WorldWind Android SDK's LayerList (the SDK is served by no registry): the
// ordered layers of the model, safe to iterate while layers are added.
package layers;

import java.util.concurrent.CopyOnWriteArrayList;

public class LayerList extends CopyOnWriteArrayList<Layer> {
    public boolean addLayer(Layer layer) {
        return add(layer);
    }
}
