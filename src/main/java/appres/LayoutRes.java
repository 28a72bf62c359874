package appres; public class LayoutRes extends ixmetra.R.layout {}
