package com.belvovio.viewer.internal.crypto.internal;

/**
 * The Class AbstractIndexedProvider.
 */
public abstract class AbstractIndexedProvider
{
    
    /** The index. */
    private int index;

    /**
     * Instantiates a new abstract indexed provider.
     *
     * @param index the index
     */
    protected AbstractIndexedProvider(int index)
    {
        // Fixed for the lifetime of the object. getEntry takes its own index argument, which need
        // not equal this one.
        this.index = index;
    }

    /**
     * Gets the index.
     *
     * @return the index
     */
    public final int getIndex()
    {
        return index;
    }

    /**
     * Gets the entry.
     *
     * @param index the index
     * @return the entry
     */
    public abstract IndexedEntry getEntry(int index);
}
