/*
 * Base for records holding two 16-bit values followed by a device-independent bitmap. Rendering
 * registers the bitmap as a bitmap brush in the device's object table.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import java.io.IOException;

abstract class AbstractShortPairRecord extends WmfRecord {
    short firstValue;
    short secondValue;
    /**
     * Filled by read or copied from BitmapRecordData; getSize, write and render dereference it, so
     * it must be set first.
     */
    BitmapData data;

    AbstractShortPairRecord() {
    }

    AbstractShortPairRecord(BitmapRecordData s) {
        firstValue = s.firstValue;
        secondValue = s.secondValue;
        data = s.data;
    }

    @Override
    public void read(byte[] buf, int off, int size) throws MetafileException, IOException {
        firstValue = ByteIO.readShort(buf, off);
        off += 2;
        secondValue = ByteIO.readShort(buf, off);
        off += 2;
        data = new BitmapData();
        // The bitmap is parsed from the bytes after the two values.
        data.readDib(buf, off, size - off, false);
    }

    @Override
    public int getSize() {
        // Four bytes for the two values, plus the bitmap's own size.
        return 4 + data.getDibSize();
    }

    @Override
    public int write(byte[] buf, int off) {
        ByteIO.write(buf, off, firstValue);
        off += 2;
        ByteIO.write(buf, off, secondValue);
        off += 2;
        return data.writeDib(buf, off);
    }

    @Override
    public void render(PolygonRecord dev, Image2 bmp, int index) throws MetafileException {
        dev.addObject(new BitmapBrush(data.image));
        super.render(dev, bmp, index);
    }
}
