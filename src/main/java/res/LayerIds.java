package res; public class LayerIds extends ixmetra.R.id {}
