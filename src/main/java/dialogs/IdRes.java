package dialogs; public class IdRes extends ixmetra.R.id {}
