package threatres; public class StringRes extends ixmetra.R.string {}
