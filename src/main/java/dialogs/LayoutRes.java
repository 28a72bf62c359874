package dialogs; public class LayoutRes extends ixmetra.R.layout {}
