package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/**
 * Short property.
 */
public final class ShortProperty extends ResourceBlock2 {
    private short value;

    /**
     * Initializes a new instance of the {@link ShortProperty} class.
     */
    public ShortProperty() {
        setResourceId((short) 1047);
    }

    @Override
    public int getDataSize() {
        // Must match writeData, which writes the value as 2 bytes.
        return 2;
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public short getValue() {
        return this.value;
    }

    /**
     * Sets the value.
     *
     * @param value
     *            The value.
     */
    public void setValue(short value) {
        this.value = value;
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        writer.write(ByteConverter2.toBytes(value));
    }
}
