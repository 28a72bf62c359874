package resources; public class ColorRes extends ixmetra.R.color {}
