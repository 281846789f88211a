/*
 * Adds writing to the read-only stream, using a direct ByteBuffer that grows on demand. A write
 * past the end calls setLength, which rounds the new length up to whole blocks of
 * MappedFile.defaultPageSize. When the current buffer is too small, setLength allocates a larger
 * one and copies the old bytes into it. releaseBuffer, which dispose also runs, drops the buffer
 * and resets length and capacity to 0.
 */
package com.belvovio.viewer.internal.components.common.shared.support.streams;

import com.belvovio.viewer.internal.core.engine.common.system.storage.MappedFile;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.nio.ByteBuffer;

public final class WritableBufferStream extends BufferStream {

    private long blockSize;
    private long capacity;

    public WritableBufferStream() {
        setStoredLength(0);
        capacity = 0;
        setBuffer(null);
        blockSize = MappedFile.defaultPageSize;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    public final void releaseBuffer() {
        if (getBuffer() != null) {
            setBuffer(null);
        }
        capacity = 0;
        setStoredLength(0);
    }

    @Override
    public void setLength(long newLength) {
        if (newLength < 0) {
            throw new ArgumentOutOfRangeException2("newLength", "length is less than zero.");
        }

        setStoredLength(newLength);
        // capacity is rounded up to a whole number of blocks
        long newCapacity = TypeHelper.toLong(MathOps.ceiling((double)newLength / (double)blockSize) * blockSize);

        ByteBuffer memory = getBuffer();
        // When the block count is unchanged, only the limit moves, so shrinking within a block
        // keeps the bytes.
        if (newCapacity == capacity) {
            if (memory != null) {
                memory.limit((int) newLength);
            }
        } else {
            if (newCapacity == 0) {
                releaseBuffer();
            } else {
                capacity = newCapacity;
                // A new buffer is allocated only when none exists or the current one is too small.
                // Otherwise the old buffer is reused with a new limit.
                if (getBuffer() == null || memory.capacity() < newCapacity) {
                    ByteBuffer buffer = ByteBuffer.allocateDirect((int) newCapacity);

                    if (memory != null) {
                        // Copies the old buffer from 0 up to its limit into the start of the new
                        // buffer.
                        memory.position(0);
                        buffer.put(memory);
                    }

                    buffer.limit((int) newLength);
                    setBuffer(buffer);
                } else {
                    getBuffer().limit((int) newLength);
                }
            }
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        validateBuffer(buffer, offset, count);
        if (count == 0) {
            return;
        }

        // Extends the stream first, so the buffer has room and its limit covers the new bytes.
        if (getPosition() + count > getLength()) {
            this.setLength(getPosition() + count);
        }

        getBuffer().position((int)getPosition());
        getBuffer().put(buffer, offset, count);
        this.setPosition(getPosition() + count);
    }

    @Override
    protected void dispose(boolean disposing) {
        releaseBuffer();
        super.dispose(disposing);
    }
}
