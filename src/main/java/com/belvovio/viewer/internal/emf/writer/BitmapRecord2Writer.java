/*
 * Writes a bitmap record whose tail depends on its flags. After the header fields, a bounds quad
 * and three unsigned values (x, y and flags), every dimension of the attached bitmap is written.
 * Flags 0 or 1 then add the extents and the raw trailer bytes, flags 2 adds the font scales, and
 * any other value adds nothing.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.Bounds;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.Extent;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontScale;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.DimensionWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.objectwriters.ExtentWriter;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.ThreeValueWriter;
import com.belvovio.viewer.internal.metafile.records8.BitmapRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * Writes bitmap records; the flags choose which tables follow the dimensions.
 */
public class BitmapRecord2Writer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        BitmapRecord2 bitmapRecord2 = (BitmapRecord2) record;
        new QuadWriter().write(writer, bitmapRecord2.getBrush());

        writer.writeUInt32(bitmapRecord2.getX() & 0xFFFFFFFFL);
        writer.writeUInt32(bitmapRecord2.getY() & 0xFFFFFFFFL);
        writer.writeUInt32(bitmapRecord2.getFlags() & 0xFFFFFFFFL);

        // Dimensions are written for every flags value, before the branch that chooses the
        // remaining tables.
        for (Bounds dimension : bitmapRecord2.getBitmap().getDimensions()) {
            new DimensionWriter().write(writer, dimension);
        }
        // Example: flags 1 writes the extents and then the trailer, flags 2 writes only the
        // scales, and flags 3 writes neither.
        if (bitmapRecord2.getFlags() == 0 || bitmapRecord2.getFlags() == 1) {
            for (Extent extent : bitmapRecord2.getBitmap().getExtents()) {
                new ExtentWriter().write(writer, extent);
            }
            writer.writeBytes(bitmapRecord2.getBitmap().getTrailer());
        } else if (bitmapRecord2.getFlags() == 2) {
            for (FontScale scale : bitmapRecord2.getBitmap().getScales()) {
                new ThreeValueWriter().write(writer, scale);
            }
        }
        return true;
    }
}
