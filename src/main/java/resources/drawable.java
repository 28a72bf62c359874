package resources; public class drawable extends ixmetra.R.drawable {}
