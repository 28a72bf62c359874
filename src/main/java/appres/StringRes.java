package appres; public class StringRes extends ixmetra.R.string {}
