package layers; public class LayerIds extends ixmetra.R.id {}
