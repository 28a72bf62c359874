package threatres; public class IdRes extends ixmetra.R.id {}
