package com.ixmetra.data;

/**
 * Immutable entry of the web links page: a title and the address of the page it opens.
 */
public class WebEntry {

    public final String title;
    public final String url;

    public WebEntry(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
