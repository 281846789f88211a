/*
 * Image part type for TIFF: extension tiff without a dot, content type image/tiff, and isRequired
 * reporting false.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class TiffImagePart extends ImagePartBase {

    public TiffImagePart() {}

    @Override
    public String getImageExtension() {
        return "tiff";
    }

    @Override
    public String getContentType() {
        return "image/tiff";
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
