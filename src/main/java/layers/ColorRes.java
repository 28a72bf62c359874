package layers; public class ColorRes extends ixmetra.R.color {}
