/*
 * Keeps three shorts and a boolean packed in an 8-byte array held by the base class. Offsets 0, 2
 * and 4 hold the three values, and offset 6 holds the flag stored as a short. Every getter and
 * setter reads or writes that array in place, so there are no separate fields to keep in step.
 * getSize simply reports the array length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;

public class PackedValuesResource extends ImageResource {
    public static final int rt = 1651665268;

    public PackedValuesResource() {
        // Allocates the zero-filled buffer whose bytes 0 to 7 every accessor indexes into.
        setData(new byte[8]);
    }

    public PackedValuesResource(short firstValue, short secondValue, short thirdValue, boolean flag) {
        setData(new byte[8]);

        BitConverter2.writer.writeShort(firstValue, getData(), 0);

        BitConverter2.writer.writeShort(secondValue, getData(), 2);

        BitConverter2.writer.writeShort(thirdValue, getData(), 4);


        // The flag fills a whole two-byte slot, so the layout stays four shorts.
        // Base64Codec.toShort converts it here, and isFlag reads it back through
        // Base64Codec.toBoolean.
        BitConverter2.writer.writeShort(Base64Codec.toShort(Boolean.valueOf(flag)), getData(), 6);

    }

    public PackedValuesResource(byte[] data) {
        // Exactly 8 bytes are required because the last accessor reads a short at offset 6, which
        // spans bytes 6 and 7.
        if (data.length != 8) {
            throw new Exception("Invalid brit Resource value");
        }
        setData(data);
    }

    public final short getFirstValue() {
        return ByteConverter2.readShort(getData(), 0);

    }

    public final void setFirstValue(short value) {
        BitConverter2.writer.writeShort(value, getData(), 0);

    }

    public final short getSecondValue() {
        return ByteConverter2.readShort(getData(), 2);

    }

    public final void setSecondValue(short value) {
        BitConverter2.writer.writeShort(value, getData(), 2);

    }

    public final short getThirdValue() {
        return ByteConverter2.readShort(getData(), 4);

    }

    public final void setThirdValue(short value) {
        BitConverter2.writer.writeShort(value, getData(), 4);

    }

    public final boolean isFlag() {
        // The short at offset 6 is read back and converted to a boolean, mirroring how setFlag and
        // the field constructor store it.
        return Base64Codec.toBoolean(Short.valueOf(ByteConverter2.readShort(getData(), 6)));

    }

    public final void setFlag(boolean value) {
        BitConverter2.writer.writeShort(Base64Codec.toShort(Boolean.valueOf(value)), getData(), 6);

    }

    @Override
    public int getResourceId() {
        // Same value as the public rt constant.
        return 1651665268;
    }

    @Override
    public int getSize() {
        int size = 0;

        // Null data counts as 0 bytes. Otherwise the size is the buffer length, which is 8 for a
        // buffer set by these constructors.
        if (getData() != null) {
            size += getData().length;
        }

        return size;
    }

    @Override
    public int getVersion() {
        return 4;
    }
}
