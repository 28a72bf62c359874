package appres; public class DrawableRes extends ixmetra.R.drawable {}
