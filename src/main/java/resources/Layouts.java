package resources; public class Layouts extends ixmetra.R.layout {}
