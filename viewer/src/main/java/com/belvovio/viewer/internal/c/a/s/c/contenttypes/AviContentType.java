/*
 * Reports video/avi as its content type; everything else is inherited from VideoPart.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class AviContentType extends VideoPart {
    @Override
    public String getContentType() {
        return "video/avi";
    }
}
