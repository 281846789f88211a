/*
 * Bitmap-drawing record holding a raster operation, a destination rectangle, a source rectangle
 * and a device-independent bitmap. render asks the device to draw the source part of the bitmap
 * into the destination using that operation.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import java.awt.Rectangle;
import java.io.IOException;

public class DibRecord extends WmfRecord {
    int rasterOp;
    Rectangle destBounds;
    Rectangle srcBounds;
    BitmapData bitmap;

    public DibRecord() {
    }

    public DibRecord(BitmapData bitmap, Rectangle destBounds, Rectangle srcBounds) {
        // Records built in code use this fixed raster operation code.
        this.rasterOp = 0x00CC0020;
        this.bitmap = bitmap;
        this.destBounds = destBounds;
        this.srcBounds = srcBounds;
    }

    @Override
    public void read(byte[] buf, int off, int size) throws MetafileException, IOException {
        rasterOp = ByteIO.readInt(buf, off);
        off += 4;
        // Each rectangle is stored in reverse order as height, width, y, x, so x sits at off + 6
        // and height at off.
        destBounds = new Rectangle(ByteIO.readShort(buf, off + 6), ByteIO.readShort(buf, off + 4), ByteIO.readShort(buf, off + 2), ByteIO.readShort(buf, off));
        off += 8;
        srcBounds = new Rectangle(ByteIO.readShort(buf, off + 6), ByteIO.readShort(buf, off + 4), ByteIO.readShort(buf, off + 2), ByteIO.readShort(buf, off));
        off += 8;
        bitmap = new BitmapData();
        // The bitmap is parsed from the bytes after the 20 fixed bytes.
        bitmap.readDib(buf, off, size - off, false);
    }

    @Override
    public int getTypeId() {
        return 2881;
    }

    @Override
    public int getSize() {
        // 4 bytes for the raster operation, 8 for each of the two rectangles, then the bitmap.
        return 20 + bitmap.getDibSize();
    }

    @Override
    public int write(byte[] buf, int off) {
        ByteIO.write(buf, off, rasterOp);
        off += 4;
        // Fields are written in the same reversed order that read expects, each truncated to 16
        // bits.
        ByteIO.write(buf, off, (short) destBounds.height);
        off += 2;
        ByteIO.write(buf, off, (short) destBounds.width);
        off += 2;
        ByteIO.write(buf, off, (short) destBounds.y);
        off += 2;
        ByteIO.write(buf, off, (short) destBounds.x);
        off += 2;
        ByteIO.write(buf, off, (short) srcBounds.height);
        off += 2;
        ByteIO.write(buf, off, (short) srcBounds.width);
        off += 2;
        ByteIO.write(buf, off, (short) srcBounds.y);
        off += 2;
        ByteIO.write(buf, off, (short) srcBounds.x);
        off += 2;
        return bitmap.writeDib(buf, off);
    }

    @Override
    public void render(PolygonRecord dev, Image2 bmp, int index) throws MetafileException {
        dev.drawBitmap(rasterOp, bitmap.image, srcBounds, destBounds);
        super.render(dev, bmp, index);
    }
}
