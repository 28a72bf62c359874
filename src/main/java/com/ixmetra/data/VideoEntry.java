/*
 * Immutable triple of title text, video id and duration text, such as "15:01", for one list entry.
 */
package com.ixmetra.data;

public class VideoEntry {

    public final String text;
    public final String videoId;
    public final String duration;

    public VideoEntry(String text, String id, String duration) {
    	this.text = text;
        this.videoId = id;
        this.duration = duration;
    }
}
