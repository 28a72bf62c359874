package layers; public class LayerLayouts extends ixmetra.R.layout {}
