/*
 * Writes a FontRecord: five signed 16-bit metrics, then eight single-byte fields from the italic
 * flag through the third panose byte, then the raw data bytes with no length prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.FontRecord;

public class HeaderWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        FontRecord record = (FontRecord) item;
        // The fixed part is 18 bytes: 10 from the five 16-bit values and 8 from the single bytes.
        // The data therefore begins 18 bytes into the record.
        recordWriter.writeInt16(record.getFontAscent());
        recordWriter.writeInt16(record.getFontDescent());
        recordWriter.writeInt16(record.getFontLeading());
        recordWriter.writeInt16(record.getFontWeight());
        recordWriter.writeInt16(record.getFontSize());
        recordWriter.writeByte(record.getItalicFlag());
        recordWriter.writeByte(record.getUnderlineFlag());
        recordWriter.writeByte(record.getStrikeFlag());
        recordWriter.writeByte(record.getCharset());
        recordWriter.writeByte(record.getPitchFamily());
        recordWriter.writeByte(record.getPanose1());
        recordWriter.writeByte(record.getPanose2());
        recordWriter.writeByte(record.getPanose3());
        recordWriter.writeBytes(record.getData());
    }
}
