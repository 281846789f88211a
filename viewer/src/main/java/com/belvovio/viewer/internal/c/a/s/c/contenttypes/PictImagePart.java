/*
 * Image part for PICT data that supplies its file extension and content type to ImagePartBase.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class PictImagePart extends ImagePartBase {
    
    @Override
    public String getImageExtension() {
        return "pict";
    }
    
    @Override
    public String getContentType() {
        return "image/pict";
    }

}
