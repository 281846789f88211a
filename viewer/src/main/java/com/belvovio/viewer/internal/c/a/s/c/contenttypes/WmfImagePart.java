/*
 * Image part for WMF data that supplies the wmf extension and the matching content type to
 * ImagePartBase.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class WmfImagePart extends ImagePartBase {

    @Override
    public String getImageExtension() {
        return "wmf";
    }

    @Override
    public String getContentType() {
        return "image/x-wmf";
    }
}
