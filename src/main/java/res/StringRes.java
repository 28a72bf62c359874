package res; public class StringRes extends ixmetra.R.string {}
