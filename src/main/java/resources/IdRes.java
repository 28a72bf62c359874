package resources; public class IdRes extends ixmetra.R.id {}
