package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;

/**
 * Digest property (16 bytes).
 */
public final class DigestProperty extends ResourceBlock2 {
    private byte[] data;

    /**
     * Initializes a new instance of the {@link DigestProperty} class.
     */
    public DigestProperty() {
        setResourceId((short) 1061);
    }

    @Override
    public int getDataSize() {
        // Fixed at 16 bytes. setData must be given exactly 16 bytes, because writeData writes the
        // array as-is.
        return 16;
    }

    /**
     * Gets the digest.
     *
     * @return The digest as the byte array
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * Sets the digest.
     *
     * @param value
     *            The digest as the byte array
     */
    public void setData(byte[] value) {
        this.data = value;
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        // Writes whatever array was set, without checking its length against getDataSize.
        writer.write(getData());
    }
}
