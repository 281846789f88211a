package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Uses the "emf" extension for image storage.
 */
public class EmfImagePart extends ImagePartBase {
    /**
     * image extension
     */
    @Override
    public String getImageExtension() {
        return "emf";
    }

    /**
     * Content Type of the part
     */
    @Override
    public String getContentType() {
        return "image/x-emf";
    }
}
