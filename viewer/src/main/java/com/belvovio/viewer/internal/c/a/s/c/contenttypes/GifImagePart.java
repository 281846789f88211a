/*
 * Describes GIF image content. It gives the gif extension and the image/gif content type, reports
 * itself as not required, and takes its relationship from ImagePartBase.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Represents content of a gif image
 */
public class GifImagePart extends ImagePartBase {

    @Override
    public String getImageExtension() {
        return "gif";
    }

    @Override
    public String getContentType() {
        return "image/gif";
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
