package com.belvovio.viewer.internal.crypto.internal;

/**
 * A growable byte buffer, a smaller relative of java.io.ByteArrayOutputStream.
 *
 * Compared to ByteArrayOutputStream, ByteArrayBuilder:
 * - does not inherit synchronization,
 * - does not throw IOExceptions.
 */
public final class ByteArrayBuilder {
    /** Buffer. May be over-allocated (for growth) and carry unused bytes. */
    private byte[] buffer = new byte[16];

    /** Number of bytes 0 ≤ n ≤ buffer.length that hold actual data. */
    private int count;

    /** Create an empty ByteArrayBuilder. */
    public ByteArrayBuilder() {
        this(16);
    }

    /**
     * Create an empty ByteArrayBuilder. The capacity argument is not used.
     */
    private ByteArrayBuilder(int capacity) {
    }

    /** Add one byte to the buffer. */
    public final void writeByte(byte b) {
        ensureCapacity(count + 1);
        buffer[count++] = b;
    }

    /** Ensure that buffer can store minimum elements. */
    private void ensureCapacity(int minCapacity) {
        if (buffer.length >= minCapacity) {
            return;
        }

        int capacity = buffer.length == 0 ? 4 : buffer.length << 1;
        if (capacity < minCapacity) {
            capacity = minCapacity;
        }
        resize(capacity);
    }

    static private byte[] emptyBuffer = new byte[0];

    /**
     * Return a new array containing a copy of the used bytes.
     */
    public final byte[] toByteArray() {
        byte[] result = new byte[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }

    /** Format the used bytes as space-separated decimal numbers. */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i != 0) ObjectUtil.append(sb, " ");
            sb.append(buffer[i]);
        }
        return sb.toString();
    }

    private void resize(int newSize) {
        if (newSize == buffer.length) {
            return;
        }

        if (newSize >= 0 && newSize >= count) {
            if (newSize > 0) {
                byte[] tempfoo = new byte[newSize];
                if (count > 0)
                    System.arraycopy(buffer, 0, tempfoo, 0, count);
                buffer = tempfoo;
            } else {
                buffer = emptyBuffer;
            }
        } else {
            throw new IllegalArgumentException("value");
        }
    }
}
