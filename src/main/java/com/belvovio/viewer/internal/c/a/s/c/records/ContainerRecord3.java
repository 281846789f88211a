/*
 * Record of type 0x07F9 that wraps one nested record: the body is an options byte, a reserved byte
 * and the nested record, which is parsed from its own buffer and written back through its write
 * method.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ContainerRecord3 extends Record {
    private byte options;
    private BinaryBase content;

    public ContainerRecord3() {
        getHeader().setType(0x07F9);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        options = reader.readByte();
        reader.readByte(); // reserved
        // Everything after the two leading bytes is copied into a separate buffer, so parsing the
        // nested record cannot run past this record's declared length.
        BufferStream bufferStream = new BufferStream(reader.readBytes(getHeader().getLength() - 2), false);
        final BinaryReader contentReader = new BinaryReader(bufferStream);
        content = (BinaryRecord) RecordFactory.createRecord(contentReader, null);
        contentReader.close();
    }

    @Override
    public int getDataSize() {
        // Two leading bytes, the nested body size and 8 more for the nested record's header.
        return 2 + content.getDataSize() + 8;
    }

    @Override
    public void writeBody(RecordWriter writer) {
        int colour = 0;
        if (TypeUtil.isInstance(content, BinaryRecord.class)) {
            // The leading 16-bit value repeats the code index in both bytes, e.g. index 3 gives
            // 0x0303; for other content it stays 0.
            colour = CommonUtil.unsignedInt(((BinaryRecord) content).getCodeIndex() * 0x0101);
        }

        writer.writeUInt16(CommonUtil.unsignedInt(colour));
        content.write(writer);
    }

    public final void setOptions(int value) {
        options = (byte) value;
    }

    public final BinaryBase getContent() {
        return content;
    }

    public final void setContent(BinaryBase value) {
        content = value;
    }
}
