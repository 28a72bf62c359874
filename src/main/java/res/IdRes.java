package res; public class IdRes extends ixmetra.R.id {}
