/*
 * Holds an integer-keyed table that subclasses fill from a stream the first time getTable is
 * called. initialize reads six int32 header values. It keeps the third as the entry count and the
 * sixth as the bound passed to readEntries, then lets the subclass read the entries that follow.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

abstract class LazyTable<T>
{
    private boolean initialized;
    private Stream2 reader;

    private final Dictionary3<Integer, T> table = new Dictionary2<>();

    protected LazyTable(Stream2 reader)
    {
        setReader(reader);
    }

    final Dictionary3<Integer, T> getTable()
    {
        if (this.isInitialized() == false)
        {
            initialize();
        }

        return table;
    }

    protected final Stream2 getReader()
    {
        return reader;
    }

    private void setReader(Stream2 reader)
    {
        this.reader = reader;
    }

    protected final boolean isInitialized()
    {
        return initialized;
    }

    protected final void setInitialized(boolean value)
    {
        this.initialized = value;
    }

    protected abstract void readEntries(int count, int majorVersion);


    /**
     * Reads the six header values, then the entries they describe.
     */
    private void initialize()
    {
        // The table is marked initialized before reading so that readEntries, which calls getTable
        // itself, does not start initialization again.
        setInitialized(true);
        BinaryDates.readInt32(getReader());
        BinaryDates.readInt32(getReader());
        int entries = BinaryDates.readInt32(getReader());
        BinaryDates.readInt32(getReader());
        BinaryDates.readInt32(getReader());
        int majorVersion = BinaryDates.readInt32(getReader());
        readEntries(entries, majorVersion);
    }
}
