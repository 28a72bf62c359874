package threatres; public class DrawableRes extends ixmetra.R.drawable {}
