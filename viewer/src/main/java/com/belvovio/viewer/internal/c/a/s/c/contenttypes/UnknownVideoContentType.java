/*
 * A video part whose only change is to report the video/unknown content type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class UnknownVideoContentType extends VideoPart {
    @Override
    public String getContentType(){
        return "video/unknown";
    }
}
