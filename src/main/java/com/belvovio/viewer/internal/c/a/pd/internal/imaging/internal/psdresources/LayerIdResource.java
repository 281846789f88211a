/*
 * Stores a layer identifier as a byte array, set either from an int through
 * NumberConverter.intToBytes or from raw bytes that must be exactly 4 long. getId3 decodes the
 * stored value from offset 0, while getId returns the fixed TYPE_CODE, so the two must not be
 * confused.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class LayerIdResource extends RecordHeader {

    public static final int TYPE_CODE = 1819896164;

    private byte[] data;

    public LayerIdResource(int value) {
        setId(value);
    }

    public LayerIdResource(byte[] data) {
        // A null array fails here with NullPointerException on the length read; any length other
        // than 4 throws ArgumentException2.
        if (data.length != 4) {
            throw new ArgumentException2("Invalid lyid Resource value");
        }
        this.data = data;
    }

    public final int getId3() {
        return NumberConverter.readInt(data, 0);
    }

    public final void setId(int value) {
        data = NumberConverter.intToBytes(value);
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getId() {
        return TYPE_CODE;
    }

    @Override
    public int getLength() {
        // Reports the stored byte count, which the array constructor guarantees is 4; it is 0 only
        // while data is null.
        int length = 0;

        if (data != null) {
            length += data.length;
        }
        return length;
    }

    @Override
    public int getVersion3() {
        return 5;
    }


    @Override
    public void readPayload(OffsetStream stream, int position) {
        // The header goes out before the id bytes, which are written exactly as stored.
        writeDefaultHeader(stream);
        stream.write(data);
    }
}
