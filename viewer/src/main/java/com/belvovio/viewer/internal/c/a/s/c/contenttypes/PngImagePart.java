/*
 * Image part for PNG data that supplies its extension and content type and reports itself as not
 * required.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class PngImagePart extends ImagePartBase {
    
    @Override
    public String getImageExtension() {
        return "png";
    }
    
    @Override
    public String getContentType() {
        return "image/png";
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
