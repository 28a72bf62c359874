// Stand-in for the WorldWind Android SDK's BasicModel (the SDK is served by no registry): the
// globe and the list of layers drawn on it.
package gov.nasa.worldwind;

import gov.nasa.worldwind.globes.Globe;
import layers.LayerList;

public class BasicModel {
    private final Globe globe;
    private final LayerList layers;

    public BasicModel(Globe globe, LayerList layers) {
        this.globe = globe;
        this.layers = layers;
    }

    public Globe getGlobe() {
        return globe;
    }

    public LayerList getLayers() {
        return layers;
    }
}
