/*
 * Walks a ChunkedArray one position at a time, forward or backward, and keeps the chunk that holds
 * the current position so that subclasses can read and write it as a typed array. hasNext both
 * tests and advances: it moves index by one and, through the array's page manager, loads a chunk
 * only when the step crosses a chunk boundary. Since reset leaves no chunk loaded, callers must
 * call hasNext before reading.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enumerators2;

import com.belvovio.viewer.internal.c.a.ps.internal.chunked.Chunk;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;

public abstract class ChunkedEnumerator
{
    protected final boolean readOnly;
    protected final ChunkedArray<?> source;
    /**
     * This is the current position. reset puts it one step outside the array, at -1 going forward
     * or at length in reverse, so the first hasNext lands on the first element.
     */
    protected long index;
    private final boolean reverse;
    /**
     * Holds the backing array of the chunk that contains index, or null when none is loaded.
     */
    private Object chunk;

    protected ChunkedEnumerator(ChunkedArray<?> source, boolean readOnly, boolean reverse)
    {
        this.source = source;
        this.readOnly = readOnly;
        this.reverse = reverse;

        reset();
    }

    public ChunkedEnumerator(ChunkedArray<?> source, long index, boolean readOnly, boolean reverse)
    {
        this.source = source;
        this.readOnly = readOnly;
        this.reverse = reverse;

        // Going forward, the walk starts one before index so that the first hasNext visits index.
        // In reverse, index is kept, so the first hasNext visits index - 1.
        this.index = reverse ? index :  index - 1;

        loadChunk();
    }

    public final long getIndex()
    {
        return index;
    }

    protected final Object getChunk()
    {
        return chunk;
    }

    protected final void setChunk(Object chunk)
    {
        this.chunk = chunk;
    }

    // Moves the index one step; a new chunk is loaded when the index enters another chunk.
    public boolean hasNext()
    {
        if (reverse)
        {
            if (index <= 0)
                return false;

            long ptr = --index;

            // Reload when the new index is 0, lies in another chunk, or no chunk is loaded yet.
            // With chunkSize 4, moving from 4 to 3 crosses chunks.
            if ((ptr != 0 && ptr / source.chunkSize == (ptr + 1) / source.chunkSize) == false
                    || chunk == null)
                loadChunk();

            return true;
        }

        if (index >= source.getLength() - 1)
            return false;

        long ptr = ++index;

        // Going forward, a chunk is loaded when the new index is 0 or the first slot of a chunk.
        // With chunkSize 4, stepping from 3 to 4 loads page 1.
        if ((ptr != 0 && ptr / source.chunkSize == (ptr - 1) / source.chunkSize) == false)
            loadChunk();

        return true;
    }

    public final void reset()
    {
        index = reverse ? source.getLength() : -1;
        chunk = null;
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    private void loadChunk()
    {
        // An index out of range, such as the -1 before a forward walk, leaves no chunk loaded.
        if (index < 0 || index >= source.getLength())
        {
            chunk = null;
            return;
        }

        int page = (int)(index / source.chunkSize);
        Chunk memoryChunk = source.pageManager.acquireChunk(page);

        // The page is marked read or written according to readOnly before its data is handed out.
        if (readOnly)
            source.pageManager.markRead(memoryChunk, page);
        else
            source.pageManager.markWritten(memoryChunk, page);

        chunk = memoryChunk.getData();
    }
}
