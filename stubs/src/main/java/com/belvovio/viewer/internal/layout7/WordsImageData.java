// Stand-in support class of the bundled engine: what is known of an image's data.
package com.belvovio.viewer.internal.layout7;

/**
 * Describes the data of an image.
 */
public final class WordsImageData
{
    private final boolean unresolved;

    WordsImageData(final boolean unresolved)
    {
        this.unresolved = unresolved;
    }

    /**
     * True when the image refers to data that could not be read (a broken link); such images are
     * removed before rendering.
     */
    public boolean isUnresolved()
    {
        return this.unresolved;
    }
}
