package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/**
 * Integer valued property.
 */
public final class IntPropertyB extends ResourceBlock2 {
    private int value;

    /**
     * Initializes a new instance of the {@link IntPropertyB} class.
     */
    public IntPropertyB() {
        setResourceId((short) 1049);
    }

    @Override
    public int getDataSize() {
        // Must match writeData, which writes the int as 4 bytes.
        return 4;
    }

    /**
     * Sets the value.
     *
     * @param value
     *            The 32 bit integer to use.
     */
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        writer.write(ByteConverter2.toBytes(value));
    }
}
