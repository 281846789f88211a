package com.belvovio.viewer.internal.visio;

/**
 * Header of a record: type, flags, size, offset, child count and content length, all starting at
 * 0. Subclasses decide the kind predicates.
 */
abstract class RecordHeader {
    private int type = 0;
    private short flags = 0;
    private int size = 0;
    private int offset = 0;
    private int count = 0;
    private int length = 0;

    public abstract int getKind();

    /**
     * Sets the type of the record.
     */
    public void setType(int value) {
        type = value;
    }

    /**
     * Gets or sets the flags of this record.
     */
    public short getFlags() {
        return flags;
    }

    public void setFlags(short value) {
        flags = value;
    }

    /**
     * Gets or sets the total size of the record's data.
     */
    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    /**
     * Gets or sets the offset of the records data.
     */
    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    /**
     * Gets or sets the number of children of this header.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    /**
     * Gets or sets the length of the records content buffer.
     */
    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }

    /**
     * Gets a value indicating whether this record uses a stream of chunks to hold its data.
     */
    public abstract boolean isCompound();

    /**
     * Gets a value indicating whether this record holds its data directly.
     */
    public abstract boolean isLeaf();

    /**
     * Gets a value indicating whether this record uses a single stream as data.
     */
    public abstract boolean isStream();

    /**
     * Gets a value indicating whether this record has no length.
     */
    public abstract boolean isEmpty();

    /**
     * Create the specific Record associated with this header.
     * @param data The raw data buffer of the record.
     * @param document Instance of the loaded document.
     */
    public ShapeNode createRecord(byte[] data, ChunkFactory document) throws Exception {
        // The type check runs first, so a header of type 20 becomes a Type20Record whatever
        // its kind says. After that, leaf wins over stream and stream over compound; anything else
        // becomes an UnknownStream.
        if (type == 20) {
            return new Type20Record(this, data, document);
        }

        // determine how to create the records
        if (isLeaf()) {
            return new LeafRecord(this, data, document);
        }

        if (isStream()) {
            return new ChunkStream(this, data, document);
        }

        if (isCompound()) {
            return new StringStreamRecord(this, data);
        }

        return new UnknownStream(this, data);
    }
}
