package layerresources; public class LayoutLayouts extends ixmetra.R.layout {}
