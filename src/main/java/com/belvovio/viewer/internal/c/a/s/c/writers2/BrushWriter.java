/*
 * Serializes an RleImage. It writes a header of signed 16-bit fields plus one 32-bit image size,
 * then the palette through ColorWriter, then every block through ArrayEntryWriter.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.RleImage;

public class BrushWriter extends RecordWriter {
    
    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        RleImage record = (RleImage) item;
        recordWriter.writeInt16(record.getSignature());
        recordWriter.writeInt16(record.getPlanes());
        recordWriter.writeInt32(record.getImageSize());
        recordWriter.writeInt16(record.getBitCount());
        recordWriter.writeInt16(record.getFlags());
        recordWriter.writeInt16(record.getPaletteSize());

        // The palette is written as one record of four 16-bit values, apart from the palette size
        // field above.
        new ColorWriter().write(recordWriter, record.getPalette());

        // Blocks follow in array order, and no block count is written ahead of them.
        for (int i = 0; i < record.getBlocks().length; i++)
            new ArrayEntryWriter().write(recordWriter, record.getBlocks()[i]);
    }
}
