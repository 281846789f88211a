package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.graphics.core.lib.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.NestedObject;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public final class NestedObjectCodec
{
    public static NestedObject readNestedObject(BinaryReader r)
    {
        NestedObject nestedObject = new NestedObject();
        final int dataSize = r.readInt32();
        // The stream position before and after reading the style gives the bytes actually
        // consumed. More than dataSize throws.
        long codecSize = r.getBaseStream().getPosition();
        nestedObject.setStyle(StyleCodec.readStyle(r));
        codecSize = r.getBaseStream().getPosition() - codecSize;
        // The nested style must not consume more than the declared size
        if (dataSize < (int) codecSize)
        {
            throw new InvalidStateException("Read bytes count is greater than the object size.");
        }
        // Bytes of the declared size that the nested style left unread are skipped.
        r.getBaseStream().seek(dataSize - codecSize, 1);

        return nestedObject;
    }

    public static void writeNestedObject(NestedObject nestedObject, BinaryWriter w)
    {
        // The style is serialized into memory first so its byte length can be written ahead of it.
        // readNestedObject checks that prefix against what it consumes.
        final MemoryStream2 ms = new MemoryStream2();
        final BinaryWriter bw = new BinaryWriter(ms);
        try
        {
            StyleCodec.writeStyle(nestedObject.getStyle(), bw);
        }
        finally
        {
            bw.dispose();
        }

        byte[] bytes = ms.toArray();
        w.writeInt32(bytes.length);
        w.write(bytes, 0, bytes.length);
    }


    private NestedObjectCodec()
    {
    }
}
