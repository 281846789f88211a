// Stand-in support class of the bundled engine: progress of a save, handed to the page callback.
package com.belvovio.viewer.internal.layout7;

/**
 * Progress of a save.
 */
public final class WordsPageSavingArgs
{
    private final double progress;

    WordsPageSavingArgs(final double progress)
    {
        this.progress = progress;
    }

    /**
     * Gets the estimated progress, 0 to 100.
     */
    public double getEstimatedProgress()
    {
        return this.progress;
    }
}
