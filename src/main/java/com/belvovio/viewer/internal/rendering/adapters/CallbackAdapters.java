package com.belvovio.viewer.internal.rendering.adapters;

/**
 * Factory methods for the save callback adapters.
 */
public final class CallbackAdapters
{
    /**
     * Creates a document callback adapter.
     *
     * @param delegate The actual callback implementation.
     * @return New instance of the {@link DocumentCallbackAdapter} class.
     */
    public static DocumentCallbackAdapter createDocumentAdapter(
            com.belvovio.viewer.internal.imaging.core.cad.saveoptions.callbacks.SvgSaveCallback delegate)
    {
        // Each call wraps the callback in a new adapter. The callback is not checked for null.
        return new DocumentCallbackAdapter(delegate);
    }

    /**
     * Creates an image callback adapter.
     *
     * @param delegate The actual callback implementation.
     * @return New instance of the {@link ImageCallbackAdapter} class.
     */
    public static ImageCallbackAdapter createImageAdapter(
            com.belvovio.viewer.internal.imaging.core.cad.saveoptions.callbacks.SvgSaveCallback delegate)
    {
        // Each call makes a new adapter for the converter interface that configures PdfOptions.
        // The callback is not checked for null.
        return new ImageCallbackAdapter(delegate);
    }
}
