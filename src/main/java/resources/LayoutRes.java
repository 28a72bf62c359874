package resources; public class LayoutRes extends ixmetra.R.layout {}
