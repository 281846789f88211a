/*
 * Thumbnail part that reports a JPEG content type and inherits everything else.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class JpegThumbnailPart extends AbstractThumbnailPart {

    @Override
    public String getContentType() {
        return "image/jpeg";
    }

}
