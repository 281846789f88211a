/*
 * Reads and writes short values of a chunked buffer, mapping a flat index to a chunk and an offset
 * and holding that chunk's lock while it is loaded and accessed.
 */
package com.belvovio.viewer.internal.core.base.system.internal.buffers;

import com.belvovio.viewer.internal.settings.ConversionOptions;

public class ShortChunkAccessor<T extends Short> extends BufferedArray<T> {
    public final short getValue(long index){
        checkIndex(index);

        // For example, chunkSize 512 and index 1030 give chunk 2 and position 6.
        int chunkNumber = (int)(index / chunkSize);
        int pos = (int)(index % chunkSize);

        Chunk chunk = chunkManager.getChunk(chunkNumber);
        synchronized (chunk.getLock()) {
            chunkManager.loadForRead(chunk, chunkNumber);
            short[] data = chunk.getData();
            // When the loaded chunk holds no array, the default value from the chunk manager is
            // returned instead.
            return data != null ? data[pos] : (Short) chunkManager.getDefaultValue();
        }
    }

    public final void setValue(long index, short value) {
        checkIndex(index);

        int chunkNumber = (int) (index / chunkSize);
        int pos = (int) (index % chunkSize);

        Chunk chunk = chunkManager.getChunk(chunkNumber);
        synchronized (chunk.getLock()){
            chunkManager.loadForWrite(chunk, chunkNumber);
            short[] data = chunk.getData();
            data[pos] = value;
        }
    }

    public ShortChunkAccessor(long length, ConversionOptions conversionOptions, Short defaultValue) {
        super(length, conversionOptions, short.class, defaultValue);
    }
}
