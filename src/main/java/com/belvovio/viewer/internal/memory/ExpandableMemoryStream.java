/*
 * Provides a growable in-memory stream. A write past the end calls setLength, which rounds the
 * needed size up to a multiple of the allocation granularity. When the current direct ByteBuffer
 * is too small, setLength allocates a bigger one and copies the old bytes across. Position, length
 * and the buffer itself live in the ReadOnlyMemoryStream base and are reached through its
 * accessors, while this class tracks only the rounded capacity. clear drops the buffer and resets
 * capacity and length, and dispose calls it before the base dispose.
 */
package com.belvovio.viewer.internal.memory;

import com.belvovio.viewer.internal.core.lib.base.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

import java.nio.ByteBuffer;

/**
 * A stream whose backing store is memory and which can be written to.
 */
public final class ExpandableMemoryStream extends ReadOnlyMemoryStream {
    /**
     * Step size for capacity growth. It is 65536 unless the constructor that takes a granularity
     * sets another positive value.
     */
    private long allocationGranularity;
    /**
     * Capacity last computed by setLength, always a multiple of allocationGranularity. After a
     * shrink it can be below the real buffer capacity, because the larger buffer is kept.
     */
    private long capacity;

    public ExpandableMemoryStream() {
        super();
        setLimit(0);
        this.capacity = 0;
        setBuffer(null);
        this.allocationGranularity = 65536;
    }

    public ExpandableMemoryStream(long allocationGranularity) {
        // Runs the default constructor first so the stream starts empty, then replaces the default
        // granularity only once the new value has passed validation.
        this();

        if (allocationGranularity <= 0) {
            throw new ArgumentOutOfRangeException("allocationGranularity", "allocation granularity is less or equals zero.");
        }

        this.allocationGranularity = allocationGranularity;

    }

    @Override
    public boolean canWrite() {
        return true;
    }

    public void clear() {
        if (getBuffer() != null) {
            setBuffer(null);
        }

        this.capacity = 0;
        setLimit(0);
    }

    @Override
    public void setLength(long length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("newLength", "length is less than zero.");
        }

        setLimit(length);

        // capacity is rounded up to a multiple of the allocation granularity
        long newCapacity = TypeHelper.toInt64(MathHelper.Ceiling((double) length / allocationGranularity) * allocationGranularity);
        ByteBuffer buffer = getBuffer();
        // For example, with granularity 65536, a length of 70000 gives Ceiling(1.07) = 2 and a
        // capacity of 131072, while a length of 0 gives 0.
        if (newCapacity == capacity) {
            if (buffer != null) {
                buffer.limit((int) length);
            }
        } else {
            // A length of 0 releases the buffer entirely through clear.
            if (newCapacity == 0) {
                clear();
            } else {
                this.capacity = newCapacity;
                // A shrink, or regrowth within a buffer kept from an earlier larger size, reuses
                // the existing buffer and only moves its limit.
                if (getBuffer() != null && (buffer.capacity() >= newCapacity)) {
                    getBuffer().limit((int) length);
                } else {
                    // Otherwise a direct buffer of the full rounded capacity is allocated. The old
                    // contents are copied from index 0 up to the old limit, so existing bytes keep
                    // their offsets.
                    ByteBuffer newBuffer = ByteBuffer.allocateDirect((int) newCapacity);

                    if (buffer != null) {
                        buffer.position(0);
                        newBuffer.put(buffer);
                    }

                    newBuffer.limit((int) length);
                    setBuffer(newBuffer);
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

        // For example, at position 10 with length 12, writing 5 bytes first extends the length to
        // 15. The ByteBuffer keeps its own position, so it is then synced from the stream position
        // before the put.
        if (getPosition() + count > getLength()) {
            setLength(getPosition() + count);
        }

        getBuffer().position((int) getPosition());
        getBuffer().put(buffer, offset, count);
        setPosition(getPosition() + count);
    }

    @Override
    protected void dispose(boolean disposing) {
        clear();
        super.dispose(disposing);
    }
}
