package mainres; public class LayoutRes extends ixmetra.R.layout {}
