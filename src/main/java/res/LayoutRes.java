package res; public class LayoutRes extends ixmetra.R.layout {}
