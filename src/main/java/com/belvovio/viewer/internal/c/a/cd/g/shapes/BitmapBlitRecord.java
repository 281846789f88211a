/*
 * Parses, sizes, writes and draws a metafile record that carries a bitmap with source and
 * destination rectangles, a raster-operation code and a usage value. readData splits the fixed
 * fields from the embedded bitmap, which BmpImage reads from offsets measured from the record
 * start, eight bytes before the data. writeTo puts the bitmap straight after the 72 fixed bytes.
 * renderCore hands the decoded image and both rectangles to the context, so readData must run
 * first.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.bitmap2.BmpImage;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class BitmapBlitRecord extends Record {
    
    // variables
    Rectangle frame = null;
    /**
     * Built from a location read early in the record and a size read from the last fixed field, so
     * the two halves sit 48 bytes apart in the data.
     */
    Rectangle destBounds = null;
    Rectangle srcBounds = null;
    int rop = 0;
    int usage = 0;
    BmpImage bitmap = null;

    public BitmapBlitRecord() {
    }

    @Override
    public void readData(byte[] data, int start, int size) throws GraphicsException, IOException {
        // Offsets stored in the record count from its 8-byte header, so they are added to
        // dataStart rather than start; e.g. an offset of 80 lands at start + 72, just past the
        // fixed fields.
        int dataStart = start - 8;
        int pos = start;

        frame = ByteUtils.readRectangle(data, pos);
        pos += 16;
        Point destLoc = ByteUtils.readPoint(data, pos);
        pos += 8;
        srcBounds = new Rectangle(ByteUtils.readPoint(data, pos), ByteUtils.readDimension(data, pos + 8));
        pos += 16;
        int bmiOffset = ByteUtils.readInt(data, pos);
        pos += 4;
        int bmiSize = ByteUtils.readInt(data, pos);
        pos += 4;
        int bmiColorsOffset = ByteUtils.readInt(data, pos);
        pos += 4;
        // Passed to BmpImage as its last argument; writeTo stores the bitmap's image size in this
        // slot.
        int bits = ByteUtils.readInt(data, pos);
        pos += 4;
        rop = ByteUtils.readInt(data, pos);
        pos += 4;
        usage = ByteUtils.readInt(data, pos);
        pos += 4;
        destBounds = new Rectangle(destLoc, ByteUtils.readDimension(data, pos));
        pos += 8;

        bitmap = new BmpImage();
        bitmap.read(data, dataStart + bmiOffset, bmiSize, dataStart + bmiColorsOffset, bits);
    }

    @Override
    public int getType() {
        return 0x51;
    }

    @Override
    public int getDataSize() {
        int size = 72;
        if (bitmap != null) {
            size += bitmap.getDataSize();
        }
        return size;
    }

    @Override
    public int writeTo(byte[] data, int start) {
        int dataStart = start - 8;
        int pos = start;

        ByteUtils.writeRectangle(data, pos, frame);
        pos += 16;
        ByteUtils.writePoint(data, pos, destBounds.getLocation());
        pos += 8;
        ByteUtils.writePoint(data, pos, srcBounds.getLocation());
        pos += 8;
        ByteUtils.writeDimension(data, pos, srcBounds.getSize());
        pos += 8;

        int bmiOffset = 0;
        int bmiSize = 0;
        int bmiColorsOffset = 0;
        int bmiColorsSize = 0;
        if (bitmap != null) {
            // 80 is the 8-byte header plus the 72 fixed bytes, so the info block follows the fixed
            // fields directly and the pixel data follows the info block.
            bmiOffset = 80;
            bmiSize = bitmap.getInfoSize();
            bmiColorsOffset = bmiOffset + bmiSize;
            bmiColorsSize = bitmap.getImageSize();
        }

        ByteUtils.writeInt(data, pos, bmiOffset);
        pos += 4;
        ByteUtils.writeInt(data, pos, bmiSize);
        pos += 4;
        ByteUtils.writeInt(data, pos, bmiColorsOffset);
        pos += 4;
        ByteUtils.writeInt(data, pos, bmiColorsSize);
        pos += 4;
        ByteUtils.writeInt(data, pos, rop);
        pos += 4;
        ByteUtils.writeInt(data, pos, usage);
        pos += 4;
        ByteUtils.writeDimension(data, pos, destBounds.getSize());
        pos += 8;

        pos = bitmap.writeTo(data, pos);

        return pos;
    }

    @Override
    protected void renderCore(MetafileContext context, Metafile2 metafile, int startRecordIndex) throws GraphicsException {
        context.drawRasterOp(usage, bitmap.getImage(), destBounds, srcBounds);

    }
}
