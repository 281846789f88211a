package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;

/**
 * Property holding 112 bytes.
 */
public final class Bytes112Property extends ResourceBlock2 {
    private byte[] data;

    /**
     * Initializes a new instance of the {@link Bytes112Property} class.
     */
    public Bytes112Property() {
        setResourceId((short) 1016);
    }

    @Override
    public int getDataSize() {
        // Fixed at 112 bytes. setData must be given exactly 112 bytes, because writeData writes
        // the array unchanged.
        return 112;
    }

    /**
     * Gets a 112 bytes array.
     *
     * @return 112 bytes.
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * Sets a 112 bytes array.
     *
     * @param value
     *            112 bytes array.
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
