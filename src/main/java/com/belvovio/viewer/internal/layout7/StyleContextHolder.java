package com.belvovio.viewer.internal.layout7;

/**
 * Lazily creates and holds a style context.
 */
class StyleContextHolder extends FrameElement
{
    private StyleContext styleContext;

    public final StyleContext getStyleContext()
    {
        if (styleContext != null)
            return styleContext;

        return styleContext = new StyleContext();
    }
}
