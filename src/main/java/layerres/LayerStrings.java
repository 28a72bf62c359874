package layerres; public class LayerStrings extends ixmetra.R.string {}
