package commonres; public class LayerIds extends ixmetra.R.id {}
