package dialogs; public class DrawableRes extends ixmetra.R.drawable {}
