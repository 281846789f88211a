/*
 * Reads, writes and draws a bitmap record with a 2-byte mode, a rectangle, an origin point and a
 * BmpImage payload. render passes the mode to RenderContext2.drawBitmap with a rectangle placed at
 * the origin and the stored bounds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records9;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.graphics.metafile.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.readShort;
import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.writeDimension;
import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.writePoint;
import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.writeShort;

public final class AnchoredRecord extends BaseRecord {

    Point origin;
    Rectangle bounds;
    int mode;
    BmpImage records;

    @Override
    public void readFrom(byte[] buffer, int offset, int length) throws FormatException2, IOException {
        mode = readShort(buffer, offset);
        offset += 2;

        // The four shorts are y, x, height, width in that order, giving Rectangle(x, y, width,
        // height).
        bounds = new Rectangle(readShort(buffer, offset + 2), readShort(buffer, offset), readShort(buffer, offset + 6),
                readShort(buffer, offset + 4));
        offset += 8;

        // The origin is stored y first, then x.
        origin = new Point(readShort(buffer, offset + 2), readShort(buffer, offset));
        offset += 4;

        records = new BmpImage();
        records.readRawBitmap(buffer, offset, length);
    }

    @Override
    public int getType() {
        return 2338;
    }

    @Override
    public int getDataSize() {
        // 14 fixed bytes: 2 for mode, 8 for bounds and 4 for origin, followed by the image's pixel
        // buffer.
        return 14 + records.getPixelBufferSize();
    }

    @Override
    public int writeTo(byte[] stream, int startIndex) {
        writeShort(stream, startIndex, (short) mode);
        startIndex += 2;

        // The location and then the size of bounds are written as two 4-byte fields, followed by
        // the origin.
        writePoint(stream, startIndex, bounds.getLocation());
        startIndex += 4;

        writeDimension(stream, startIndex, bounds.getSize());
        startIndex += 4;

        writePoint(stream, startIndex, origin);
        startIndex += 4;

        // The image writes itself after the fixed fields and returns the end index, which becomes
        // this method's result.
        return records.writeCoreHeader(stream, startIndex);
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int stop) throws FormatException2 {
        // The third argument is the origin with the size of bounds and the fourth is bounds
        // itself, the same positions that DoubleRectRecord fills with its destination and source
        // rectangles.
        context.drawBitmap(mode, records.getImage(), new Rectangle(origin.x, origin.y, bounds.width, bounds.height),
                bounds);
        super.render(context, metafile, stop);
    }

    public Point getOrigin() {
        return origin;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public int getMode() {
        return mode;
    }

    public BmpImage getRecords() {
        return records;
    }
}
