/*
 * Bitmap-drawing record carrying a raster operation, a source offset, a size, a destination origin
 * and an optional bitmap. The layout depends on whether a bitmap is present: the 18-byte form
 * without one has an extra word, and read, getSize and write keep that form in step.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

final class RectPointRecord extends WmfRecord {
    Point origin;
    Rectangle bounds;
    BitmapData image;
    int rasterOp;

    @Override
    public void read(byte[] buf, int off, int size) throws MetafileException, IOException {
        rasterOp = ByteIO.readInt(buf, off);
        off += 4;
        short srcY = ByteIO.readShort(buf, off);
        off += 2;
        short srcX = ByteIO.readShort(buf, off);
        off += 2;
        // an 18-byte record carries an extra reserved word here
        if (size == 18)
            off += 2;
        short height = ByteIO.readShort(buf, off);
        off += 2;
        short width = ByteIO.readShort(buf, off);
        off += 2;
        short dstY = ByteIO.readShort(buf, off);
        off += 2;
        short dstX = ByteIO.readShort(buf, off);
        off += 2;
        // The source x and y with the size form bounds, and the destination coordinates form
        // origin.
        bounds = new Rectangle(srcX, srcY, width, height);
        origin = new Point(dstX, dstY);
        image = new BitmapData();
        image.readDib(buf, off, size - off, false);
    }

    @Override
    public int getTypeId() {
        return 2368;
    }

    @Override
    public int getSize() {
        int sz = image.getDibSize();
        // With no bitmap data the record is 18 bytes, 16 for the fields plus the reserved word;
        // otherwise it is 16 plus the bitmap size.
        return sz == 0 ? 18 : 16 + sz;
    }

    @Override
    public int write(byte[] buf, int off) {
        int sz = image.getDibSize();
        ByteIO.write(buf, off, rasterOp);
        off += 4;
        ByteIO.write(buf, off, (short) bounds.y);
        off += 2;
        ByteIO.write(buf, off, (short) bounds.x);
        off += 2;
        // The reserved word is written only in the bitmap-less form, matching the size-18 check in
        // read.
        if (sz == 0) {
            ByteIO.write(buf, off, (short) 0);
            off += 2;
        }
        ByteIO.write(buf, off, (short) bounds.height);
        off += 2;
        ByteIO.write(buf, off, (short) bounds.width);
        off += 2;
        ByteIO.write(buf, off, (short) origin.y);
        off += 2;
        ByteIO.write(buf, off, (short) origin.x);
        off += 2;
        return image.writeDib(buf, off);
    }

    @Override
    public void render(PolygonRecord dev, Image2 bmp, int index) throws MetafileException {
        // A negative width or height is made positive and the corner moved back to match. For
        // example, origin y 20 with height -5 gives y 15 and height 5.
        Rectangle rc = new Rectangle(origin, bounds.getSize());
        if (rc.height < 0) {
            rc.height = -rc.height;
            rc.y -= rc.height;
        }
        if (rc.width < 0) {
            rc.width = -rc.width;
            rc.x -= rc.width;
        }

        // The normalised rectangle and bounds are passed to drawBitmap in that order.
        dev.drawBitmap(rasterOp, image.image, rc, bounds);
        super.render(dev, bmp, index);
    }
}
