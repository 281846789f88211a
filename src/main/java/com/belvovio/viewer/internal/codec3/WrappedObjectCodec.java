/*
 * Stores a WrappedObject as an int32 byte length followed by its style. Writing renders the style
 * into a memory buffer first to learn that length. Reading consumes the length without using it
 * and reads the style straight after.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.WrappedObject;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public final class WrappedObjectCodec
{
    public static WrappedObject readWrappedObject(BinaryReader r)
    {
        final WrappedObject wrappedObject = new WrappedObject();
        // The length is read only to move past it; the style reader then consumes however many
        // bytes the style takes.
        r.readInt32();
        wrappedObject.setStyle(StyleCodec.readStyle(r));
        return wrappedObject;
    }

    public static void writeWrappedObject(WrappedObject wrappedObject, BinaryWriter w)
    {
        final MemoryStream2 ms = new MemoryStream2();
        final BinaryWriter bw = new BinaryWriter(ms);
        try
        {
            StyleCodec.writeStyle(wrappedObject.getStyle(), bw);
        }
        finally
        {
            bw.dispose();
        }

        // The bytes are taken after the buffer writer is disposed, then written as the length
        // followed by the bytes it covers.
        byte[] bytes = ms.toArray();
        w.writeInt32(bytes.length);
        w.write(bytes, 0, bytes.length);
    }

    private WrappedObjectCodec()
    {
    }
}
