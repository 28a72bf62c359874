package mainres; public class IdRes extends ixmetra.R.id {}
