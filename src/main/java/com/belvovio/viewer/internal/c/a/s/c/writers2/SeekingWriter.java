/*
 * Writes an ItemsRecord: the width as an unsigned 16-bit value, then the height, then that many
 * ColorRecord items through RectWriter.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.ItemsRecord;

public class SeekingWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        ItemsRecord record = (ItemsRecord) item;
        recordWriter.writeUInt16(record.getWidth() & 0xffff);
        // any value other than 0x300 is used as an absolute stream position
        if ((record.getWidth() & 0xffff) != 0x300)
            recordWriter.getStream().seek(record.getWidth() & 0xffff, 0);

        // The height lands wherever the seek left the stream. When the width is 0x300, that is 2
        // bytes after the width.
        recordWriter.writeUInt16(record.getHeight() & 0xffff);
        // The loop count comes from the masked height rather than the items array length, so any
        // items past that count are not written.
        for (int i = 0; i < (record.getHeight() & 0xffff); i++) {
            new RectWriter().write(recordWriter, record.getItems()[i]);
        }
    }
}
