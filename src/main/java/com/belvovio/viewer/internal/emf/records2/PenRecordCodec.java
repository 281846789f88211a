/*
 * Reads and writes a text-run record of two ints and a float, followed by pen properties. The
 * start value read first is also the flag word passed to PenPropertiesCodec, so it decides which
 * property fields follow and must be written unchanged.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.TextRun;

public final class PenRecordCodec {
    public static TextRun readPenRecord(InputStreamReader2 reader) {
        TextRun data = new TextRun();
        data.setStart(reader.readInt());
        data.setLength(reader.readInt());
        data.setSize(reader.readFloat());
        data.setFont(PenPropertiesCodec.readPenProperties(data.getStart(), reader));
        return data;
    }

    public static void writePenRecord(TextRun data, BinaryWriter writer) {
        writer.writeInt(data.getStart());
        writer.writeInt(data.getLength());
        writer.writeFloat(data.getSize());
        PenPropertiesCodec.writePenProperties(data.getFont(), data.getStart(), writer);
    }
}
