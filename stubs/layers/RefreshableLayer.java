// Stand-in for the WorldWind Android SDK's imagery layers that refresh from a server (the SDK is
// served by no registry): the stand-in fetches no imagery; it keeps the refresh interval.
package layers;

import render.DrawContext;

public class RefreshableLayer extends AbstractLayer implements ExpiringLayer {
    private long refreshInterval;

    /** Refreshes every interval milliseconds; the first argument is the number of refreshes to keep. */
    public void setRefreshInterval(int count, long interval) {
        this.refreshInterval = interval;
    }

    @Override
    protected void doRender(DrawContext dc) {
    }
}
