package com.belvovio.viewer.internal.layout7;

/**
 * Callback for image output. Implementations may throw any exception to the caller.
 */
public interface ImageSavingHandler {
    /**
     * Image saving event handler.
     *
     * @param args The {@link ImageSaveOptions2} for image.
     */
    void imageSaving(ImageSaveOptions2 args) throws Exception;
}
