// Stand-in for an absent interface of the bundled engine: told of the progress of a save.
package com.belvovio.viewer.internal.layout7;

/**
 * Receives the progress of a save.
 */
public interface PageSavingCallback
{
    /**
     * Called after each page is saved.
     */
    void pageSaving(WordsPageSavingArgs args);
}
