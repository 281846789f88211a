package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;

/**
 * Represents resource block which is empty an stores no values.
 */
public class EmptyResource extends BaseResource {
    public static final int TYPE_ID = 0x6e767274;
    public static final int DATA_LENGTH = 0;

    public EmptyResource() {
        setData(new byte[0]);
    }

    /**
     * Initializes a new instance of the {@link EmptyResource} class.
     *
     * @param data The data.
     * @throws InvalidOperationException2 Wrong data length.
     */
    public EmptyResource(byte[] data) {
        if (data == null) {
            return;
        }

        if (data.length != DATA_LENGTH) {
            throw new InvalidOperationException2("Wrong data length");
        }
        setData(data);
    }

    /**
     * Gets the ID.
     *
     * @return The ID.
     */
    @Override
    public int getId() {
        return TYPE_ID;
    }

    @Override
    public int getLength() {
        return DATA_LENGTH;
    }

    @Override
    public int getVersion2() {
        return 1;
    }

    /**
     * Writes the data .
     *
     * @param stream  the stream to write data to.
     * @param padding the padding
     */
    @Override
    public void writeData(OffsetStream stream, int padding) {
        writeDefault(stream);
        stream.write(getData());
    }

}
