/*
 * Record that draws a bitmap in the older format, made of a 16-bit raster operation, a rectangle,
 * a position and the bitmap. render draws a rectangle at position, with the rectangle's size,
 * against bounds.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

final class StretchBitmapRecord extends WmfRecord {
    Point position;
    Rectangle bounds;
    int rasterOp;
    BitmapData image;

    @Override
    public void read(byte[] buf, int off, int size) throws MetafileException, IOException {
        // Only 16 bits of the raster operation are read, sign-extended into the int.
        rasterOp = ByteIO.readShort(buf, off);
        off += 2;
        // Each pair is stored y before x: y at off, x at off + 2, height at off + 4 and width at
        // off + 6.
        bounds = new Rectangle(ByteIO.readShort(buf, off + 2), ByteIO.readShort(buf, off), ByteIO.readShort(buf, off + 6), ByteIO.readShort(buf, off + 4));
        off += 8;
        position = new Point(ByteIO.readShort(buf, off + 2), ByteIO.readShort(buf, off));
        off += 4;
        image = new BitmapData();
        image.readBitmap(buf, off, size);
    }

    @Override
    public int getTypeId() {
        return 2338;
    }

    @Override
    public int getSize() {
        // 2 bytes for the raster operation, 8 for the rectangle and 4 for the position, then the
        // bitmap.
        return 14 + image.getBitmapSize();
    }

    @Override
    public int write(byte[] buf, int off) {
        ByteIO.write(buf, off, (short) rasterOp);
        off += 2;

        ByteIO.writePair(buf, off, bounds.getLocation());
        off += 4;

        ByteIO.writePair(buf, off, bounds.getSize());
        off += 4;

        ByteIO.writePair(buf, off, position);
        off += 4;

        return image.writeBitmap(buf, off);
    }

    @Override
    public void render(PolygonRecord dev, Image2 bmp, int index) throws MetafileException {
        dev.drawBitmap(rasterOp, image.image, new Rectangle(position.x, position.y, bounds.width, bounds.height), bounds);
        super.render(dev, bmp, index);
    }
}
