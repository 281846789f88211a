/*
 * Writable subclass of ReadOnlyBufferStream that keeps its bytes in a direct ByteBuffer whose size
 * is rounded up to a multiple of the granularity. write grows the stream through setLength, which
 * sets the stored length, moves to a larger buffer when needed (keeping the old contents), and
 * sets the buffer's limit to the logical length. releaseBuffer, also called by dispose, drops the
 * buffer and returns both lengths to zero.
 */
package com.belvovio.viewer.internal.io.streams;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.common.TypeHelper;

import java.nio.ByteBuffer;

/**
 * Writable memory stream whose buffer grows in steps of the allocation granularity.
 */
public final class ExpandableMemoryStream extends ReadOnlyBufferStream {

    // Fields.
    private long granularity;
    /**
     * The size last requested from setLength, a multiple of granularity. It can be smaller than
     * the actual buffer capacity, because shrinking keeps the larger buffer.
     */
    private long allocatedLength;

    // Methods.
    public ExpandableMemoryStream() {
        // Starts empty with no buffer and a granularity of 64 KiB.
        setStoredLength(0);
        allocatedLength = 0;
        setBuffer(null);
        granularity = 64 * 1024;
    }

    public ExpandableMemoryStream(long allocationGranularity) {
        // this() runs first, so a rejected argument throws only after the defaults have been set.
        this();
        if (allocationGranularity <= 0) {
            throw new ArgumentOutOfRangeException("allocationGranularity", "allocation granularity is less or equals zero.");
        }
        granularity = allocationGranularity;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    /**
     * Leaves the stream position unchanged, so it may then point past the new zero length.
     */
    public final void releaseBuffer() {
        if (getBuffer() != null) {
            setBuffer(null);
        }
        allocatedLength = 0;
        setStoredLength(0);
    }

    @Override
    public void setLength(long newLength) {
        if (newLength < 0) {
            throw new ArgumentOutOfRangeException("newLength", "length is less than zero.");
        }
        setStoredLength(newLength);

        // Rounds the length up to a whole number of granules. For example, with a granularity of
        // 65536, a length of 70000 gives ceil(1.07) = 2, which is 131072, and a length of 0 gives
        // 0, which releases the buffer.
        long newAllocatedLength = TypeHelper.toLong(MathUtils.ceiling((newLength / (double) granularity)) * granularity);

        ByteBuffer oldMemory = getBuffer();
        // When the allocation size is unchanged, only the limit moves to the new length.
        if (newAllocatedLength == allocatedLength) {
            if (oldMemory != null) {
                oldMemory.limit((int) newLength);
            }
        } else if (newAllocatedLength == 0) {
            releaseBuffer();
        } else {
            allocatedLength = newAllocatedLength;
            // When the allocation shrinks but stays above zero, the existing larger buffer is
            // reused and only its limit changes.
            if ((getBuffer() == null) || (getBuffer().capacity() < newAllocatedLength)) {
                ByteBuffer newMemory = ByteBuffer.allocateDirect((int) newAllocatedLength);
                if (oldMemory != null) {
                    // The old buffer's limit equals the old length, so put copies exactly the old
                    // contents to the start of the new buffer.
                    oldMemory.position(0);
                    newMemory.put(oldMemory);
                }
                newMemory.limit((int) newLength);
                setBuffer(newMemory);
            } else {
                getBuffer().limit((int) newLength);
            }
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        validateRange(buffer, offset, count);
        // Returns before any growth, so a zero count never changes the length.
        if (count == 0) {
            return;
        }

        // Writing past the end grows the stream first. For example, at position 10 with length 12,
        // writing 5 bytes sets the length to 15.
        if ((getPosition() + count) > getLength()) {
            setLength(getPosition() + count);
        }
        // The buffer's own position is not the stream position, so it has to be set before each
        // put.
        getBuffer().position((int) getPosition());
        getBuffer().put(buffer, offset, count);
        setPosition(getPosition() + count);
    }

    @Override
    protected void dispose(boolean disposing) {
        releaseBuffer();
        super.dispose(disposing);
    }
}
