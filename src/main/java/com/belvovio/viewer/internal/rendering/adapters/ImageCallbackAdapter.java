/*
 * Bridges a save callback to the converter interface by forwarding each converter call to that
 * callback. configure copies six option values into a fresh argument object, lets the callback
 * change them, then writes four values back. The two conversion methods pass their arguments
 * straight through and return the callback's string.
 */
package com.belvovio.viewer.internal.rendering.adapters;

/**
 * Adapts a save callback to the converter interface.
 */
public class ImageCallbackAdapter implements com.belvovio.viewer.internal.shaded.graphics.core.system.svg.Converter
{
    /**
     * Set once by the package-private constructor, so instances come from code in this package,
     * such as the factory method that creates image adapters.
     */
    private com.belvovio.viewer.internal.imaging.core.cad.saveoptions.callbacks.SvgSaveCallback
            delegate;

    /**
     * Initializes a new instance of the {@link ImageCallbackAdapter} class.
     *
     * @param delegate the delegate.
     */
    ImageCallbackAdapter(
            com.belvovio.viewer.internal.imaging.core.cad.saveoptions.callbacks.SvgSaveCallback delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public final void configure(com.belvovio.viewer.internal.shaded.rendering.drawing.common.options.PdfOptions options)
    {
        // Prepare args for callback.
        com.belvovio.viewer.internal.imaging.core.cad.saveoptions.callbacks.SvgCallbackArgs inArgs = new com.belvovio.viewer.internal.imaging.core.cad.saveoptions.callbacks.SvgCallbackArgs();
        inArgs.setTarget(options.getSecondValue());
        inArgs.setEnabled(options.isEnabled());
        inArgs.setTitle(options.getLabel());
        inArgs.setMode(options.getStyle());
        // Name and first value are sent to the callback only; any changes the callback makes to
        // them are not copied back below.
        inArgs.setSourceName(options.getName());
        inArgs.setSource(options.getFirstValue());

        // Invoke callback extracting back OUT values to apply them.
        delegate.onSaving(inArgs);
        // The write-back runs after onSaving returns, so the options receive only the final values
        // the callback left in the argument object.
        options.setSecondValue(inArgs.getTarget());
        options.setEnabled(inArgs.getDisposeStream());
        options.setLabel(inArgs.getTitle());
        options.setStyle(inArgs.getMode());

    }

    @Override
    public final String convertDocument(byte[] data, com.belvovio.viewer.internal.imaging.core.cad.saveoptions.callbacks.SvgTextEncoding encoding, String html, boolean[] img)
    {
        return delegate.onResourceSaving(data, encoding, html, img);
    }

    @Override
    public final String convertText(byte[] data, String mime)
    {
        return delegate.onSvgDocumentReady(data, mime);
    }
}
