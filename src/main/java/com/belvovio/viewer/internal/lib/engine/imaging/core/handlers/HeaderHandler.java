/*
 * Parses a header record body in a fixed order. It reads four single bytes, three shorts, two more
 * bytes and then a rectangle via RectReader. An extension block follows only when isValid() holds
 * once those fields are set. Every field before the extension is read unconditionally, so the same
 * prefix is always consumed. The populated HeaderRecord replaces descriptor[0].
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.lib.engine.imaging.core.readers.ExtensionReader;
import com.belvovio.viewer.internal.c.a.a.c.records.RectReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.HeaderRecord;

public class HeaderHandler extends RecordHandler
{
    @Override
    public boolean readBody(FormatBase[] descriptor, Stream2 stream)
    {
        HeaderRecord format = new HeaderRecord(descriptor[0]);

        StreamReader2 reader = new StreamReader2(stream);
        // Each single byte goes through CharFactory.castToShort before it is stored. The read
        // order must match the stream layout, because swapping any two calls shifts every later
        // field.
        format.setKind(CharFactory.castToShort(Byte.valueOf(reader.readByte()), 6));
        format.setMajor(CharFactory.castToShort(Byte.valueOf(reader.readByte()), 6));
        format.setMinor(CharFactory.castToShort(Byte.valueOf(reader.readByte()), 6));
        format.setPatch(CharFactory.castToShort(Byte.valueOf(reader.readByte()), 6));
        format.setSize(reader.readShort());
        format.patch(reader.readShort());
        format.setCount(reader.readShort());
        format.setReserved(CharFactory.castToShort(Byte.valueOf(reader.readByte()), 6));
        format.setChecksum(CharFactory.castToShort(Byte.valueOf(reader.readByte()), 6));
        format.reserved(RectReader.read(reader));
        // isValid is checked only after the rectangle has been read, so the extension block, when
        // present, is read from the position right after it.
        if (format.isValid())
            format.major(ExtensionReader.read(reader));
        descriptor[0] = format;
        return true;
    }
}
