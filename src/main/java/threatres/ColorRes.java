package threatres; public class ColorRes extends ixmetra.R.color {}
