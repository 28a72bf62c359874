package res; public class LayerLayouts extends ixmetra.R.layout {}
