package threatres; public class LayoutRes extends ixmetra.R.layout {}
