package mainres; public class StringRes extends ixmetra.R.string {}
