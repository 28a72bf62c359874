package appres; public class IdRes extends ixmetra.R.id {}
