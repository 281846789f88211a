/*
 * Image part type for BMP, giving the extension without a dot and the image/bmp content type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class BmpImagePart extends ImagePartBase {

    public BmpImagePart() {}

    @Override
    public String getImageExtension() {
        return "bmp";
    }

    @Override
    public String getContentType() {
        return "image/bmp";
    }
}
