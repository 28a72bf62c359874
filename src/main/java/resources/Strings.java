package resources; public class Strings extends ixmetra.R.string {}
