/*
 * An image part with no specific format that reports the extension "image" and the content type
 * image/unknown.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class ImagePart extends ImagePartBase {
    @Override
    public String getImageExtension(){
        return "image";
    }

    @Override
    public String getContentType(){
        return "image/unknown";
    }
}
