package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.codepages.DataStream;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.psd.PsdLayerWriter;

/**
 * An Adobe Photoshop image resource block.
 */
public abstract class ResourceBlock2 {
    // "8BIM"
    private int signature = 943868237;
    private short resourceId;
    private String name;
    private int mode;

    public int getSignature() {
        return signature;
    }

    public final void setSignature(int value) {
        signature = value;
    }

    /**
     * Gets the resource identifier.
     *
     * @return The resource identifier.
     */
    public short getResourceId() {
        return resourceId;
    }

    public void setResourceId(short resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Sets the resource name.
     *
     * @param value The name.
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * Gets the size of the resource record data.
     *
     * @return The size of the data.
     */
    public abstract int getDataSize();

    /**
     * Gets the total size of the resource block, header and padding included.
     *
     * @return The total size.
     */
    public int getTotalSize() {
        int nameSize = 2;
        if (name != null) {
            int nameLength = ValueFactory.fromString("utf-8").getByteCount(name);
            if (nameLength > 255)
                nameLength = 255;
            nameSize = nameLength + (nameLength + 1) % 2 + 1;
        }
        int dataSize = getDataSize();
        dataSize = dataSize % 2 != 0 ? dataSize + 1 : dataSize;
        return 4 + 2 + nameSize + 4 + dataSize;
    }

    /**
     * Sets the block reading mode and notifies the block of the change.
     *
     * @param value The block reading mode.
     */
    public void setMode(int value) {
        mode = value;
        if (mode == 1) {
            onModeOne();
        } else {
            onModeOther();
        }
    }

    private PsdLayerWriter container;

    public PsdLayerWriter getContainer() {
        return container;
    }

    public void setContainer(PsdLayerWriter value) {
        container = value;
    }

    /**
     * Writes the block to the specified stream.
     *
     * @param stream The stream.
     */
    public void write(DataStream stream) {
        beforeWrite();
        stream.write(ByteConverter2.toBytes(getSignature()));
        stream.write(ByteConverter2.toBytes(resourceId));
        if (Strings.isNullOrEmpty(name)) {
            stream.write(new byte[2]);
        } else {
            byte[] nameBytes = ValueFactory.fromString("utf-8").getBytes(name);
            int nameLength = nameBytes.length;
            if (nameLength > 255)
                nameLength = 255;
            stream.writeByte((byte) nameLength);
            stream.write(nameBytes, 0, nameLength);
            if ((nameLength + 1) % 2 != 0)
                stream.writeByte((byte) 0);
        }
        stream.write(ByteConverter2.toBytes(getDataSize()));
        writeData(stream);
        if (getDataSize() % 2 != 0)
            stream.writeByte((byte) 0);
    }

    protected abstract void writeData(DataStream stream);

    /**
     * Called before the block is written.
     */
    public void beforeWrite() {
    }

    /**
     * Called when the mode is set to 1.
     */
    protected void onModeOne() {
    }

    /**
     * Called when the mode is not set to 1.
     */
    protected void onModeOther() {
    }

}
