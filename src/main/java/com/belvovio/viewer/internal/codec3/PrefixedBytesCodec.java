/*
 * Reads and writes a BaseRecord as an int32 element count followed by that many floats. The count
 * is validated against the bytes left in the stream before the array is read. Writing emits the
 * count and then the values.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.binarywriter.ArrayIoUtils;
import com.belvovio.viewer.internal.graphics.core.lib.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.BaseRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class PrefixedBytesCodec
{
    public static BaseRecord readPrefixedBytes(BinaryReader r)
    {
        BaseRecord bytes = new BaseRecord();
        final int dataLength = r.readInt32();
        checkFloatCount(dataLength, r);
        final float[] data = ArrayIoUtils.readFloatArray(dataLength, r);
        bytes.setValues(data);
        return bytes;
    }

    public static void writePrefixedBytes(BaseRecord bytes, BinaryWriter w)
    {
        w.writeInt32(bytes.getValues().length);
        ArrayIoUtils.writeFloatArray(bytes.getValues(), w);
    }

    /**
     * Throws for a negative count or one whose 4-byte elements exceed the remaining stream length;
     * e.g. 5 elements with 16 bytes left need 20 and fail, while 4 need exactly 16 and pass. The
     * long product avoids int overflow for large counts.
     */
    private static void checkFloatCount(int count, BinaryReader r)
    {
        long remaining = r.getBaseStream().getLength() - r.getBaseStream().getPosition();
        if (count < 0 || (long) count * 4L > remaining)
        {
            throw new InvalidStateException("Invalid array length.");
        }
    }

    private PrefixedBytesCodec()
    {
    }
}
