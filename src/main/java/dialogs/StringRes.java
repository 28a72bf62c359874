package dialogs; public class StringRes extends ixmetra.R.string {}
