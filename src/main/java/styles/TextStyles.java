package styles; public class TextStyles extends ixmetra.R.style {}
