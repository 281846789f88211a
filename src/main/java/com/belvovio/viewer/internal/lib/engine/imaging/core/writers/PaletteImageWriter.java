/*
 * Writes a palette image as unsigned width and height followed by its raw data bytes, all taken
 * from the passed record.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.lib.engine.imaging.core.brush.PaletteData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class PaletteImageWriter extends NodeWriter {

    private final PaletteData palette;
    private final int firstSize;
    private final int secondSize;

    public PaletteImageWriter(PaletteData imageData, int sz1, int sz2) {
        palette = imageData;
        firstSize = sz1;
        secondSize = sz2;
    }

    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        final PaletteData image = (PaletteData) obj;
        writer.writeUInt(image.getWidth() & 0xFFFFFFFFL);
        writer.writeUInt(image.getHeight() & 0xFFFFFFFFL);
        // No length goes in front of the data, so a reader must work out the byte count from the
        // width and height or the record size.
        writer.writeBytes(image.getData());
    }
}
