package appres; public class MenuRes extends ixmetra.R.menu {}
