package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/**
 * Integer valued property.
 */
public final class IntProperty extends ResourceBlock2 {
    private int value;

    /**
     * Initializes a new instance of the {@link IntProperty} class.
     */
    public IntProperty() {
        setResourceId((short) 1044);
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
     *            The integer to use.
     */
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        writer.write(ByteConverter2.toBytes(value));
    }
}
