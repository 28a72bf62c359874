package layerres; public class LayerLayouts extends ixmetra.R.layout {}
