/*
 * Writes a FileHeader: magic, version, width and height as unsigned 32-bit values, and the palette
 * TripleRecord as nine signed 32-bit values through Matrix3x3Writer. The two resolutions and the
 * color count follow as signed 32-bit values. The description comes last, in the ANSI encoding,
 * when it is not empty.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.c.a.s.c.encoding.Encoding;
import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.FileHeader;
import com.belvovio.viewer.internal.c.a.s.c.records4.TripleRecord;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextRecordWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        FileHeader record = (FileHeader) item;
        recordWriter.writeUInt32(record.getMagic() & 0xffffffffL);
        recordWriter.writeUInt32(record.getVersion() & 0xffffffffL);
        recordWriter.writeUInt32(record.getWidth() & 0xffffffffL);
        recordWriter.writeUInt32(record.getHeight() & 0xffffffffL);

        TripleRecord palette = record.getPalette();
        new Matrix3x3Writer().write(recordWriter, palette);
        recordWriter.writeInt32(record.getXPelsPerMeter());
        recordWriter.writeInt32(record.getYPelsPerMeter());
        recordWriter.writeInt32(record.getColorCount());

        // The fixed part is 16 + 36 + 12 = 64 bytes. The description follows it with no length or
        // terminator, and an empty one adds nothing.
        if (!StringUtil.isEmpty(record.getDescription()))
            recordWriter.writeBytes(Encoding.getAnsi().encode(record.getDescription()));
    }
}
