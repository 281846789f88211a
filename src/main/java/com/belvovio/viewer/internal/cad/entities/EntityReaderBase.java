package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;

/**
 * Base class for reading entity flags from the DWG bit-stream.
 */
public abstract class EntityReaderBase {

    private BitStreamReader reader;

    public EntityReaderBase(BitStreamReader reader)
    {
        setReader(reader); 
    }

    /**
     * @return the bit-stream reader owned by this entity
     */
    protected final BitStreamReader getReader() {
        return reader;
    }

    /**
     * Sets the bit-stream reader owned by this entity.
     *
     * @param reader the bit-stream reader
     */
    private void setReader(BitStreamReader reader) {
        this.reader = reader;
    }

    /**
     * These defaults report no deferral, no flags, no extra data and no handles. Subclasses
     * override the ones their stream carries.
     */
    public boolean isDeferred() { return false; }

    public int getFlagCount() { return 0; }

    public boolean hasExtraData() { return false; }

    public boolean hasHandles() { return false; }

    /**
     * Reads a bit flag from the main bit-stream.
     *
     * @return the flag bit
     */
    public boolean readBitFlag() { return getReader().readBit(); }

    /**
     * The flag argument is ignored here.
     */
    public byte getHandleByte(boolean unknownFlag) { return 0; }

    public byte getFlagByte() { return 0; }

    /**
     * Hook for reading entity-specific extra data; does nothing by default.
     */
    public void readExtra() {}

    public byte getTrailingByte() { return 0; }


    /**
     * Reads a long value from the stream.
     *
     * @return the long value
     */
    public long readLongValue() {
        // The int read is widened to long. FlaggedEntityWithCount reads a bit long long instead.
        return getReader().readInt();
    }

}
