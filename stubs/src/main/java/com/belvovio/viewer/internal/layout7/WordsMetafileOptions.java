// Stand-in support class of the bundled engine: how metafiles are rendered.
package com.belvovio.viewer.internal.layout7;

/**
 * Metafile rendering options.
 */
public final class WordsMetafileOptions
{
    private int renderingMode;

    WordsMetafileOptions()
    {
    }

    /**
     * Sets the rendering mode (0 vector with fallback, 1 vector, 2 bitmap).
     */
    public void auN(final int value)
    {
        this.renderingMode = value;
    }
}
