package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;

/**
 * Property holding 72 bytes.
 */
public final class Bytes72Property extends ResourceBlock2 {
    private byte[] data;

    /**
     * Initializes a new instance of the {@link Bytes72Property} class.
     */
    public Bytes72Property() {
        setResourceId((short) 1013);
    }

    @Override
    public int getDataSize() {
        // Fixed at 72 bytes. setData must be given exactly 72 bytes, because writeData writes the
        // array unchanged.
        return 3 * 24;
    }

    /**
     * Gets a 72 bytes array.
     *
     * @return 72 bytes.
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * Sets a 72 bytes array.
     *
     * @param value
     *            72 bytes array.
     */
    public void setData(byte[] value) {
        this.data = value;
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        // Writes whatever array was set, without checking its length.
        writer.write(getData());
    }
}
