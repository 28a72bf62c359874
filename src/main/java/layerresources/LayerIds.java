package layerresources; public class LayerIds extends ixmetra.R.id {}
