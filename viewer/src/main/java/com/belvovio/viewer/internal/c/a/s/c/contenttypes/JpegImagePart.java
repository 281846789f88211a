/*
 * Describes JPEG image content. It gives the jpeg extension and the image/jpeg content type,
 * reports itself as not required, and uses the image relationship from its base.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Represents content of a JPEG image
 */
public class JpegImagePart extends ImagePartBase {

    @Override
    public String getImageExtension() {
        return "jpeg";
    }

    @Override
    public String getContentType() {
        return "image/jpeg";
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
