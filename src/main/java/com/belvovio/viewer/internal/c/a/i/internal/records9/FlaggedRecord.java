/*
 * Reads, writes and draws a bitmap record with a boolean word, two 16-bit values called style and
 * mode, a rectangle, an origin and a device-independent bitmap. The boolean is also passed to
 * loadDib when the bitmap is parsed. render uses only the image, the bounds and the origin.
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
import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.writePoint;
import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.writeRectangle;
import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.writeShort;

public final class FlaggedRecord extends BaseRecord {

    Point origin;
    Rectangle bounds;
    short mode;
    short style;
    boolean flag;
    BmpImage records;

    @Override
    public void readFrom(byte[] buffer, int offset, int length) throws FormatException2, IOException {
        // Any non-zero word reads as true, and writeTo writes true back as 1, so a stored 5 comes
        // back out as 1.
        flag = readShort(buffer, offset) != 0;
        offset += 2;

        style = readShort(buffer, offset);
        offset += 2;

        mode = readShort(buffer, offset);
        offset += 2;

        // Same layout as the other bitmap records: y, x, height, width.
        bounds = new Rectangle(readShort(buffer, offset + 2), readShort(buffer, offset), readShort(buffer, offset + 6),
                readShort(buffer, offset + 4));
        offset += 8;

        origin = new Point(readShort(buffer, offset + 2), readShort(buffer, offset));
        offset += 4;

        records = new BmpImage();
        // The stored boolean decides how loadDib parses the bitmap that follows the 18 fixed
        // bytes.
        records.loadDib(buffer, offset, length - offset, flag);
    }

    @Override
    public int getType() {
        return 3379;
    }

    @Override
    public int getDataSize() {
        // 18 = 2 + 2 + 2 for the flag, style and mode words, 8 for bounds and 4 for the origin,
        // followed by the image's byte count.
        return 18 + records.getByteCount();
    }

    @Override
    public int writeTo(byte[] stream, int startIndex) {
        writeShort(stream, startIndex, (short) (flag ? 1 : 0));
        startIndex += 2;

        writeShort(stream, startIndex, style);
        startIndex += 2;

        writeShort(stream, startIndex, mode);
        startIndex += 2;

        // The rectangle is written through BinaryUtils.writeRectangle and the origin through
        // writePoint, taking 8 and 4 bytes.
        writeRectangle(stream, startIndex, bounds);
        startIndex += 8;

        writePoint(stream, startIndex, origin);
        startIndex += 4;

        return records.writeDibTo(stream, startIndex);
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int stop) throws FormatException2 {
        // mode, style and flag play no part in drawing; the operation passed is a fixed constant,
        // with the origin-sized rectangle as destination and bounds as source.
        context.drawBitmap(0xCC0020, records.getImage(), new Rectangle(origin, bounds.getSize()), bounds);
        super.render(context, metafile, stop);
    }

    public Point getOrigin() {
        return origin;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public short getMode() {
        return mode;
    }

    public short getStyle() {
        return style;
    }

    public boolean isFlag() {
        return flag;
    }

    public BmpImage getRecords() {
        return records;
    }
}
