package d5; public class StringRes extends ixmetra.R.string {}
