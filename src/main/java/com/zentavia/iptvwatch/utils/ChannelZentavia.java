/*
 * Value for one parsed playlist channel, which M3UParser builds from an #EXTINF line and the URL
 * line after it. It has no setters.
 */
package com.zentavia.iptvwatch.utils;

/**
 * One playlist entry. The logo URL is "" when the entry has none, and the MIME type is never null.
 */
public class ChannelZentavia {
    private String title;
    private String path;
    private String logoUrl;
    /**
     * This is the same value for every channel, because no shown code assigns it again.
     */
    private String mime_type = "video/*";

    public ChannelZentavia(String title, String path, String logoUrl) {
        this.title = title;
        this.path = path;
        this.logoUrl = logoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getMime_type() {
        return mime_type;
    }
}
