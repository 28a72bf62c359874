package res; public class LayerDrawables extends ixmetra.R.drawable {}
