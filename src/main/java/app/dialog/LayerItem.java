package app.dialog;

/**
 * Pairs a layer with a name; the name starts empty and the layer null.
 */
public class LayerItem{
    private String name = "";
    private j6.e_2 layer = null;
    public j6.e_2 getLayer(){
        return this.layer;
    }
    public void setLayer(j6.e_2 layer){
        this.layer = layer;
    }

    public void setName(String name){
        this.name = name;
    }
}
