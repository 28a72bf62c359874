package layerres; public class LayerIds extends ixmetra.R.id {}
