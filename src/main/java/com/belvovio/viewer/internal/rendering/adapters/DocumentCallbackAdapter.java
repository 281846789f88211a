package com.belvovio.viewer.internal.rendering.adapters;

/**
 * Adapts a save callback to the SVG save handler interface.
 */
class DocumentCallbackAdapter implements com.belvovio.viewer.internal.svg.SvgSaveHandler
{
    /**
     * The delegate is not checked for null, and every handler method calls through it.
     */
    private com.belvovio.viewer.internal.imaging.core.cad.saveoptions.callbacks.SvgSaveCallback
            delegate;

    /**
     * Initializes a new instance of the {@link DocumentCallbackAdapter} class.
     *
     * @param delegate the delegate.
     */
    DocumentCallbackAdapter(com.belvovio.viewer.internal.imaging.core.cad.saveoptions.callbacks.SvgSaveCallback delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public final void configure(com.belvovio.viewer.internal.svg.SvgPageSettings options)
    {
        // Prepare args for callback.
        com.belvovio.viewer.internal.imaging.core.cad.saveoptions.callbacks.SvgCallbackArgs inArgs = new com.belvovio.viewer.internal.imaging.core.cad.saveoptions.callbacks.SvgCallbackArgs();
        inArgs.setTarget(options.getTarget());
        inArgs.setEnabled(options.isEnabled());
        inArgs.setTitle(options.getTitle());
        inArgs.setMode(options.getMode());
        inArgs.setSourceName(options.getSourceName());
        inArgs.setSource(options.getSource());

        // Invoke callback extracting back OUT values to apply them.
        delegate.onSaving(inArgs);
        // Only target, enabled, title and mode are written back. Source name and source go to the
        // callback as inputs only.
        options.setTarget(inArgs.getTarget());
        options.setEnabled(inArgs.getDisposeStream());
        options.setTitle(inArgs.getTitle());
        options.setMode(inArgs.getMode());
    }

    @Override
    public final String transformText(byte[] data, com.belvovio.viewer.internal.imaging.core.cad.saveoptions.callbacks.SvgTextEncoding encoding, String html, boolean[] img)
    {
        // The arguments, including the img array, reach the callback unchanged, and its string is
        // returned as is.
        return delegate.onResourceSaving(data, encoding, html, img);
    }

    @Override
    public final String encodeData(byte[] data, String mime)
    {
        return delegate.onSvgDocumentReady(data, mime);
    }
}
