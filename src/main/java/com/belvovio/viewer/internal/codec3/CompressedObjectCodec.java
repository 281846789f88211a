/*
 * Stores a CompressedObject as an int32 byte length followed by its path, written and read through
 * PathCodec with the flag true. Reading hands the length straight to PathCodec. Writing first
 * renders the path into a memory buffer, so the length is known before any bytes reach the target
 * writer.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.CompressedObject;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public final class CompressedObjectCodec
{
    public static CompressedObject readCompressedObject(BinaryReader r)
    {
        CompressedObject compressedObject = new CompressedObject();
        // Arguments are evaluated before readPath runs, so the int32 length is consumed from the
        // stream first.
        compressedObject.setPath(PathCodec.readPath(r, true, r.readInt32()));
        return compressedObject;
    }

    public static void writeCompressedObject(CompressedObject compressedObject, BinaryWriter w)
    {
        final MemoryStream2 ms = new MemoryStream2();
        try
        {
            final BinaryWriter bw = new BinaryWriter(ms);
            try
            {
                PathCodec.writePath(compressedObject.getPath(), bw, true);
                // The buffer's length is cast to int for the prefix, and the buffered bytes follow
                // it.
                w.writeInt32((int) ms.getLength());
                w.write(ms.toArray());
            }
            finally
            {
                bw.dispose();
            }
        }
        finally
        {
            ms.dispose();
        }
    }

    private CompressedObjectCodec()
    {
    }
}
