package resources; public class Drawables extends ixmetra.R.drawable {}
