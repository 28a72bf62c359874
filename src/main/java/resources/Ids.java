package resources; public class Ids extends ixmetra.R.id {}
