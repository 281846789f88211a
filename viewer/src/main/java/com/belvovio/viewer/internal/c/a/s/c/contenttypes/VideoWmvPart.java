package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Only the content type differs; the relationship type comes from VideoPart.
 */
public class VideoWmvPart extends VideoPart {
    /**
     * Content Type of the part
     */
    @Override
    public String getContentType() {
        return "video/x-ms-wmv";
    }
}
