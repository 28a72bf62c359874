package resources; public class StringRes extends ixmetra.R.string {}
