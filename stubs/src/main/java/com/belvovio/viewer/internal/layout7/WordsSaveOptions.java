// Stand-in support class of the bundled engine: what every save of a document shares (pages to save, page callback).
package com.belvovio.viewer.internal.layout7;

/**
 * Options shared by every output format.
 */
public abstract class WordsSaveOptions
{
    private static final long NOTIFY_INTERVAL_NANOS = 1_000_000_000L;
    PageSet pageSet;
    PageSavingCallback pageSavingCallback;
    private long lastNotification;
    private final WordsMetafileOptions metafileOptions = new WordsMetafileOptions();

    WordsSaveOptions()
    {
    }

    /**
     * Sets the pages to save.
     */
    public void setPageSet(final PageSet value)
    {
        this.pageSet = value;
    }

    /**
     * Sets the callback told of each page saved.
     */
    public void setPageSavingCallback(final PageSavingCallback value)
    {
        this.pageSavingCallback = value;
    }

    /**
     * Gets how metafiles are rendered.
     */
    public WordsMetafileOptions getMetafileOptions()
    {
        return this.metafileOptions;
    }

    /** The save format code. */
    abstract int getSaveFormat();

    /**
     * Reports progress to the callback, as a long save does: at most once a second, never for a
     * save that ends within its first second.
     */
    void notifyPage(final int done, final int total)
    {
        final long now = System.nanoTime();
        if (this.lastNotification == 0L)
        {
            this.lastNotification = now;
            return;
        }
        if (this.pageSavingCallback != null && now - this.lastNotification >= NOTIFY_INTERVAL_NANOS && done < total)
        {
            this.lastNotification = now;
            this.pageSavingCallback.pageSaving(new WordsPageSavingArgs(total == 0 ? 100.0 : 100.0 * done / total));
        }
    }

    /**
     * Marks the start of a save.
     */
    void startSave()
    {
        this.lastNotification = System.nanoTime();
    }
}
