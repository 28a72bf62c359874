/*
 * Pairs a display name with a layer for one list row; only the layer has a getter.
 */
package app.dialog;

public class LayerItem{
    private String name = "";
    private layers.Layer layer = null;
    public layers.Layer getLayer(){
        return this.layer;
    }
    public void setLayer(layers.Layer layer){
        this.layer = layer;
    }

    public void setName(String name){
        this.name = name;
    }
}
