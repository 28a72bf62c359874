package mainres; public class ColorRes extends ixmetra.R.color {}
