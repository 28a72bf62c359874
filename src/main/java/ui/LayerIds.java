package ui; public class LayerIds extends ixmetra.R.id {}
