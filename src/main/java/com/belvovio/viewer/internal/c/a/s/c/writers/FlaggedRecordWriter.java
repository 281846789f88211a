/*
 * Writes a MagicHeaderRecord as a fixed sequence: a constant unsigned key, the length, the link
 * through ColorWriter, the width as an unsigned 16-bit value, a zero byte and the status.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.MagicHeaderRecord;
import com.belvovio.viewer.internal.c.a.s.c.writers2.ColorWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class FlaggedRecordWriter
{
    public final boolean writeRecord(MagicHeaderRecord header, AsyncStream stream)
    {
        RecordWriter writer = new RecordWriter(stream);
        // Magic key that opens the header
        writer.writeUInt(2596720087l);
        writer.writeInt(header.getLength());
        ColorWriter colorWriter = new ColorWriter();
        colorWriter.write(writer, header.getLink());
        // The mask keeps the low 16 bits, so a width of 65537 is written as 1.
        writer.writeUShort(header.getWidth() & 65535);
        writer.writeByte(0);
        writer.writeInt(header.getStatus());
        return true;
    }
}
