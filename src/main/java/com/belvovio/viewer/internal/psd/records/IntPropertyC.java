package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/**
 * Integer valued property.
 */
public final class IntPropertyC extends ResourceBlock2 {
    private int value;

    /**
     * Initializes a new instance of the {@link IntPropertyC} class.
     */
    public IntPropertyC() {
        setResourceId((short) 1037);
    }

    @Override
    public int getDataSize() {
        // Must match writeData, which writes the int as 4 bytes.
        return 4;
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Sets the value.
     *
     * @param value
     *            The value.
     */
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        // The same 4-byte form that getDataSize counts.
        writer.write(ByteConverter2.toBytes(value));
    }
}
