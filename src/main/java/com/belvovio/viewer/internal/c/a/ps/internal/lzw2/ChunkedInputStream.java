/*
 * Serves sequential reads from a ChunkBuffer and refills it whenever the current data runs out.
 * After each fill, readPos indexes the chunk buffer from the offset where the new bytes start, and
 * available counts those new bytes. readInto copies first from what is left and then from
 * successive fills until it has the requested length or the data ends.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.lzw2;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;

public class ChunkedInputStream extends DisposableResource {
    /**
     * Upper limit on the chunk buffer capacity (8 MiB).
     */
    public static final int MAX_CHUNK = 8388608;
    private final ChunkBuffer chunks;
    private StreamContainer2 source;
    private int readPos;
    private int available;

    public ChunkedInputStream(StreamContainer2 stream) {
        this.source = stream;
        chunks = new ChunkBuffer(stream);
    }

    public boolean isEndOfData() {
        return chunks.isEndReached();
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes the stream once and clears the reference, so repeated release does not dispose
        // it again.
        if (source != null) {
            source.dispose();
            source = null;
        }

        super.releaseManagedResources();
    }

    public void setCapacity(long length) {
        // Example: a length of 100 allocates 100 bytes, while 20000000 is capped at 8388608.
        long capacity = length < MAX_CHUNK ? length : MAX_CHUNK;
        chunks.allocate(capacity);
    }

    public void resetCapacity() {
        chunks.allocate(MAX_CHUNK);
    }

    public byte[] readBytes(int size) {
        // If the data ends early, the bytes that could not be read stay zero.
        byte[] data = new byte[size];
        readInto(data, 0, size);
        return data;
    }

    public void readInto(byte[] data, int offset, int length) {
        int readBytes;
        if (length == 0) {
            return;
        }

        // available - (readPos - offset) is the number of unread bytes left from the last fill.
        if (available - (readPos - chunks.getOffset()) >= length) {
            System.arraycopy(chunks.getBuffer(), readPos, data, offset, length);
            readPos += length;
            return;
        } else {
            // Takes whatever remains and then refills in the loop for the rest.
            readBytes = available - (readPos - chunks.getOffset());
            System.arraycopy(chunks.getBuffer(), readPos, data, offset, readBytes);
            readPos = available;

            while (readBytes < length) {
                int fillResult = chunks.fill();
                // At end of data the method returns with the rest of the target left as it was,
                // and no count or error is reported.
                if (fillResult == 0) {
                    return;
                }

                // Reading resumes where fill placed the new bytes, because compaction may have
                // moved the older ones.
                readPos = chunks.getOffset();
                available = fillResult - chunks.getOffset();

                if (available + readBytes >= length) {
                    System.arraycopy(chunks.getBuffer(), readPos, data, offset + readBytes, length - readBytes);
                    readPos += length - readBytes;
                    return;
                }

                System.arraycopy(chunks.getBuffer(), readPos, data, offset + readBytes, available);
                readPos += available;
                readBytes += available;
            }
        }
    }

    public void write(byte[] buffer, int offset, int size) {
        chunks.write(buffer, offset, size);
    }
}
