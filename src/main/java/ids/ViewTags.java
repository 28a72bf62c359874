package ids;

/** R alias: the view tag keys, ids of ixmetra.R. */
public class ViewTags extends ixmetra.R.id {}
