package layerres; public class LayerColors extends ixmetra.R.color {}
