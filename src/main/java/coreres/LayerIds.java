package coreres; public class LayerIds extends ixmetra.R.id {}
