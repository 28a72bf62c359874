package strings; public class StringRes extends ixmetra.R.string {}
