package appres; public class ColorRes extends ixmetra.R.color {}
