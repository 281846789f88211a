package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class LyidResource extends PsdBlock {
    public static final int LYID_TYPE = 0x6c796964;


    /**
     * Initializes a new instance of the {@link LyidResource} class.
     *
     * @param value The value to wrap.
     */
    public LyidResource(int value) {
        setValue(value);
    }

    /**
     * Initializes a new instance of the {@link LyidResource} class.
     *
     * @param data The data.
     * @throws InvalidOperationException2 Data has wrong length.
     */
    public LyidResource(byte[] data) {
        if (data.length != 4) {
            throw new InvalidOperationException2("Invalid lyid Resource value");
        }

        this.data = data;
    }

    public final int getValue() {
        return ByteConverter2.readInt(data, 0);
    }

    public final void setValue(int value) {
        data = ByteConverter2.intToBytes(value);
    }

    private byte[] data;


    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getId() {
        return LYID_TYPE;
    }

    @Override
    public int getLength() {
        int length = 0;
        if (data != null) {
            length += data.length;
        }
        return length;
    }

    @Override
    public int getVersion2() {
        return 5;
    }

    @Override
    public void writeData(OffsetStream stream, int padding) {
        writeDefault(stream);
        stream.write(this.data);
    }


}
