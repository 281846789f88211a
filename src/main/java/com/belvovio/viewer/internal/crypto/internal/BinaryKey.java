package com.belvovio.viewer.internal.crypto.internal;

/**
 * This class allows to use arbitrary byte[] data as key of  collections
 */
public final class BinaryKey {
    public BinaryKey(byte[] data, int offset) {
        this(data, offset, -1);
    }

    public BinaryKey(byte[] data, int offset, int limit) {
        this.data = ByteUtils.copyOf(data);
        this.offset = offset;
        this.limit = limit;
    }

    /**
     * Gets a offset of used data.
     */
    public final int getOffset() {
        return offset;
    }

    /**
     * Gets a data array.
     */
    public final byte[] getData() {
        return ByteUtils.copyOf(data);
    }

    /**
     * Gets a limit of used data.
     */
    public final int getLimit() {
        return limit;
    }

    @Override
    public final int hashCode() {
        int hash = offset;
        hash += (37 * ByteUtils.hashOf(data));
        hash += (37 * limit);
        return hash;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BinaryKey)) {
            return false;
        }

        BinaryKey other = (BinaryKey) obj;
        if (other.offset != offset) {
            return false;
        }

        if (other.limit != limit) {
            return false;
        }

        return ByteUtils.areEqual(data, other.data);
    }

    private byte[] data;
    private int offset;
    private int limit;
}
