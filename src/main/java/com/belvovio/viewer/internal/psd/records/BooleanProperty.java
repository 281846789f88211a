package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;

/**
 * Boolean property.
 */
public final class BooleanProperty extends ResourceBlock2 {
    private boolean flag;

    /**
     * Initializes a new instance of the {@link BooleanProperty} class.
     */
    public BooleanProperty() {
        setResourceId((short) 1040);
    }

    @Override
    public int getDataSize() {
        // One byte, 1 when the flag is set and 0 otherwise.
        return 1;
    }

    /**
     * Sets the flag.
     *
     * @param flag
     *            The flag state.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        writer.writeByte(flag ? (byte) 1 : (byte) 0);
    }
}
