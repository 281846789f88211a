/*
 * Exposes a ByteBufferView as a readable, writable and seekable Stream2 with its own cursor. Reads
 * and writes ask the view for the byte segments covering the cursor, copy between those segments
 * and the caller's array, then move the cursor. The length comes from the view's count and cannot
 * be set. A private lock object is handed out as the sync root, and ElementAccessor.lockTargetOf
 * picks it up instead of the stream itself.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.streams.SyncStream;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

public class BufferStream extends Stream2 implements SyncStream {

    private final Object syncLock = new Object();

    private final ByteBufferView buffer;
    /**
     * Cursor in bytes. setPosition and seek store any value unchecked, and read returns 0 once the
     * cursor reaches the view's size.
     */
    private long position;

    public BufferStream(ByteBufferView bufferProxy) {
        if (bufferProxy == null) {
            throw new ArgumentNullException("bufferProxy");
        }

        buffer = bufferProxy;
    }

    @Override
    public final Object getSyncRoot() {
        return syncLock;
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public long getLength() {
        return buffer.getCount();
    }

    @Override
    public void setLength(long value) {
        throw new NotSupportedException();
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void setPosition(long value) {
        position = value;
    }

    @Override
    public int read(byte[] destination, int dstOffset, int maxCount) {
//if the current position does not exceed the underlying array's boundary, we should copy the maximum possible data
        int count = MathHelper.Min(maxCount, buffer.getSize() - (int) position);
        // Example: size 100, position 90 and maxCount 32 give count 10. A position at or past the
        // size gives 0, and the cursor stays put.
        if (count <= 0) {
            return 0;
        }

        // Asks the view for the segments spanning count bytes from the cursor; they are copied
        // back to back into destination starting at dstOffset.
        final BufferIterable<ArraySegment<Byte>> buffers = buffer.getRange((int) position, count, true, false);
        final Iterator<ArraySegment<Byte>> iterator = buffers.iterator();    //get buffer list

        try {
            while (iterator.hasNext()) {
                final ArraySegment<Byte> sb = iterator.next();

                int copySize = (int) MathHelper.Min(maxCount, sb.length);
                System.arraycopy(sb.getBytes(), (int) sb.offset, destination, dstOffset, copySize);
                dstOffset += copySize;
            }
        } finally {
            // Iterators that are Disposable are disposed even if a copy throws.
            if (TypeHelper.isTypeOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The cursor advances by the computed count, which is also the value returned to the
        // caller.
        position += count;
        return count;
    }

    @Override
    public void write(byte[] source, int dstOffset, int count) {
        final BufferIterable<ArraySegment<Byte>> buffers = buffer.getRange((int) position, count, false, false);
        final Iterator<ArraySegment<Byte>> iterator = buffers.iterator();   //get buffer list

        try {
            while (iterator.hasNext()) {
                final ArraySegment<Byte> sb = iterator.next();
                int increase = (int) MathHelper.Min(count, sb.length);
                System.arraycopy(source, dstOffset, sb.getBytes(), (int) sb.offset, increase);
                dstOffset += increase;
            }
        } finally {
            if (TypeHelper.isTypeOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The cursor moves by the full count the caller asked to write.
        position += count;
    }

    @Override
    public long seek(long offset, int origin) {
        // Origins 0, 1 and 2 mean begin, current and end. For origin 2 a negative offset moves
        // back from the end: length 100 with offset -10 gives position 90.
        switch (origin) {
            case 0: // from the beginning
                position = offset;
                break;
            case 1: // from the current position
                position = position + offset;
                break;
            case 2: // relative to the end
                position = getLength() + offset;
                break;
            default:
                // Any other origin is rejected, and the position is left unchanged.
                throw new ArgumentOutOfRangeException("origin");
        }
        return position;
    }

    @Override
    public void flush() {
    }

    /**
     * Delegates to the view's stream read at the cursor; the cursor advances by size whatever
     * count is returned.
     */
    public final int readInto(Stream2 destination, int size) {
        final int result = buffer.read(destination, (int) position, size);
        position += size;
        return result;
    }

    public final void writeTo(Stream2 source, int size) {
        buffer.write(source, (int) position, size);
        position += size;
        // The stream disposes itself after this write, so this is meant to be the last call on it.
        dispose();
    }
}
