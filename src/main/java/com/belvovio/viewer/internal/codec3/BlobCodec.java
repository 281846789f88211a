/*
 * Decodes and encodes a Blob as an int32 element count followed by that many floats. Reading
 * checks the count against the bytes left in the stream before allocating anything. Writing emits
 * the count and then the values in the same order.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.binarywriter.ArrayIoUtils;
import com.belvovio.viewer.internal.graphics.core.lib.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.Blob;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class BlobCodec
{
    public static Blob readBlob(BinaryReader r)
    {
        final Blob blob = new Blob();
        int dataLength = r.readInt32();
        checkFloatCount(dataLength, r);
        final float[] data = ArrayIoUtils.readFloatArray(dataLength, r);
        blob.setValues(data);
        return blob;
    }

    public static void writeBlob(Blob blob, BinaryWriter w)
    {
        w.writeInt32(blob.getValues().length);
        ArrayIoUtils.writeFloatArray(blob.getValues(), w);
    }


    /**
     * Throws for a negative count, or for one needing more bytes than remain at 4 bytes per
     * element; e.g. a count of 3 with 10 bytes left needs 12 and fails. The long product keeps a
     * count such as 1073741824 from wrapping to 0 in int arithmetic.
     */
    private static void checkFloatCount(int count, BinaryReader r)
    {
        long remaining = r.getBaseStream().getLength() - r.getBaseStream().getPosition();
        if (count < 0 || (long) count * 4L > remaining)
        {
            throw new InvalidStateException("Invalid array length.");
        }
    }

    private BlobCodec()
    {
    }
}
