/*
 * Reads, writes and draws a bitmap record made of a 4-byte flags value, a position, a size, an
 * origin point and an optional device-independent bitmap. A record with no bitmap data is 18 bytes
 * long and holds one extra zero word, which readFrom skips, getDataSize counts and writeTo emits.
 * render normalizes a negative size before passing the flags to RenderContext2.drawBitmap.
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

import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.readInt;
import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.readShort;
import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.writeInt;
import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.writeShort;

public final class BoundedRecord extends BaseRecord {

    Point origin;
    Rectangle bounds;
    BmpImage records;
    int flags;

    @Override
    public void readFrom(byte[] buffer, int offset, int length) throws FormatException2, IOException {
        flags = readInt(buffer, offset);
        offset += 4;

        // The position pair is stored y first, then x.
        short y1 = readShort(buffer, offset);
        offset += 2;

        short x1 = readShort(buffer, offset);
        offset += 2;

        // a record without bitmap data carries an extra reserved word here
        if (length == 18) {
            offset += 2;
        }
        // The size pair is stored height first, then width; the origin pair after it is y, then x.
        short height = readShort(buffer, offset);
        offset += 2;
        short width = readShort(buffer, offset);
        offset += 2;

        short y2 = readShort(buffer, offset);
        offset += 2;
        short x2 = readShort(buffer, offset);
        offset += 2;

        // bounds takes the first pair and the size; origin takes the last pair.
        bounds = new Rectangle(x1, y1, width, height);
        origin = new Point(x2, y2);

        records = new BmpImage();
        // Whatever follows the fixed fields is handed to loadDib with its flag set to false.
        records.loadDib(buffer, offset, length - offset, false);
    }

    @Override
    public int getType() {
        return 2368;
    }

    @Override
    public int getDataSize() {
        // The result is 18 when the image has no raw bytes and otherwise 16 + raw length, for
        // example 16 + 40 = 56.
        int srcSize = records.getRawLength();
        if (srcSize == 0) {
            return 18;
        }
        return 16 + srcSize;
    }

    @Override
    public int writeTo(byte[] stream, int startIndex) {
        int srcSize = records.getRawLength();

        writeInt(stream, startIndex, flags);
        startIndex += 4;

        writeShort(stream, startIndex, (short) bounds.y);
        startIndex += 2;

        writeShort(stream, startIndex, (short) bounds.x);
        startIndex += 2;

        // The zero word is written only when there is no bitmap, so the output has the 18-byte
        // shape that readFrom recognizes.
        if (srcSize == 0) {
            writeShort(stream, startIndex, (short) 0);
            startIndex += 2;
        }

        writeShort(stream, startIndex, (short) bounds.height);
        startIndex += 2;
        writeShort(stream, startIndex, (short) bounds.width);
        startIndex += 2;

        writeShort(stream, startIndex, (short) origin.y);
        startIndex += 2;
        writeShort(stream, startIndex, (short) origin.x);
        startIndex += 2;

        // The bitmap follows the fixed fields, and the index after it becomes the return value.
        return records.writeDibTo(stream, startIndex);
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int stop) throws FormatException2 {
        // A negative size is flipped so the rectangle has the same area but a positive extent:
        // origin (10, 20) with size (-5, 30) becomes x = 5, width = 5, with y = 20 and height 30
        // unchanged.
        Rectangle target = new Rectangle(origin, bounds.getSize());
        if (target.height < 0) {
            target.height = -target.height;
            target.y -= target.height;
        }
        if (target.width < 0) {
            target.width = -target.width;
            target.x -= target.width;
        }

        // The normalized target goes in the destination position and the unmodified bounds in the
        // source position.
        context.drawBitmap(flags, records.getImage(), target, bounds);
        super.render(context, metafile, stop);
    }

    public Point getOrigin() {
        return origin;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public BmpImage getRecords() {
        return records;
    }

    public int getFlags() {
        return flags;
    }
}
