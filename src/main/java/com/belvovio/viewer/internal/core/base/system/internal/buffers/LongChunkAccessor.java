/*
 * Reads and writes long values of a chunked buffer by splitting a flat index into a chunk number
 * and an offset, loading the chunk under its own lock before touching its array.
 */
package com.belvovio.viewer.internal.core.base.system.internal.buffers;

import com.belvovio.viewer.internal.settings.ConversionOptions;

public class LongChunkAccessor extends BufferedArray<Long> {
    public final long getValue(long index){
        checkIndex(index);

        // With a chunkSize of 1024, index 2500 gives chunk 2 and position 452; the chunk number
        // must fit in an int.
        int chunkNumber = (int)(index / chunkSize);
        int pos = (int)(index % chunkSize);

        Chunk chunk = chunkManager.getChunk(chunkNumber);
        synchronized (chunk.getLock()) {
            chunkManager.loadForRead(chunk, chunkNumber);
            long[] data = chunk.getData();
            // A chunk without data yields the chunk manager's default value.
            return data != null ? data[pos] : (Long) chunkManager.getDefaultValue();
        }
    }

    public final void setValue(long index, long value) {
        checkIndex(index);

        int chunkNumber = (int) (index / chunkSize);
        int pos = (int) (index % chunkSize);

        Chunk chunk = chunkManager.getChunk(chunkNumber);
        synchronized (chunk.getLock()){
            chunkManager.loadForWrite(chunk, chunkNumber);
            long[] data = chunk.getData();
            data[pos] = value;
        }
    }

    public LongChunkAccessor(long length, ConversionOptions conversionOptions, Long defaultValue) {
        super(length, conversionOptions, long.class, defaultValue);
    }
}
