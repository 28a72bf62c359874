package res; public class ColorRes extends ixmetra.R.color {}
