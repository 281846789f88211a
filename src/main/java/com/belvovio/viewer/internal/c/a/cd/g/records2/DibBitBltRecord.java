package com.belvovio.viewer.internal.c.a.cd.g.records2;

import com.belvovio.viewer.internal.bitmap2.BmpImage;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

/** Record of type 2338 that draws its bitmap with a raster operation. */
public final class DibBitBltRecord extends BaseRecord {

    Point origin;
    Rectangle bounds;
    BmpImage bitmapData;
    int rasterOp;

    /**
     * Initialization an instance of DibBitBlt record by the next raw data
     * 
     * @param data Buffer containing raw record data
     * @param startIndex Index of first byte of the record in 'data'
     * @param dataSize Size of record in bytes
     * @throws GraphicsException {@link GraphicsException}
     */
    @Override
    public void read(byte[] data, int startIndex, int dataSize) throws GraphicsException, IOException {
        int offset = startIndex;
        // Here the operation is a 2-byte value, followed by a rectangle stored as y, x, height,
        // width and a point stored as y, x. Each field is two bytes, hence the crossed offsets,
        // and the fixed part totals 2 + 8 + 4 = 14 bytes.
        rasterOp = ByteUtils.readShort(data, offset);
        offset += 2;

        // Rectangle
        int x = ByteUtils.readShort(data, offset + 2);
        int y = ByteUtils.readShort(data, offset);
        int width = ByteUtils.readShort(data, offset + 6);
        int height = ByteUtils.readShort(data, offset + 4);
        bounds = new Rectangle(x, y, width, height);
        offset += 8;

        // Point
        x = ByteUtils.readShort(data, offset + 2);
        y = ByteUtils.readShort(data, offset);
        origin = new Point(x, y);
        offset += 4;

        bitmapData = new BmpImage();
        // The bitmap is read from the byte after the fixed part. getLength counts it with getSize,
        // which pairs with this read overload.
        bitmapData.read(data, offset, dataSize);
    }

    /**
     * Gets the record type.
     * 
     * @return The record type.
     */
    @Override
    public int getType() {
        return 2338;
    }

    /**
     * Gets record size in bytes.
     * 
     * @return {int} Size of record in bytes
     */
    @Override
    public int getLength() {
        // The fixed part is 14 bytes, so a 100-byte bitmap gives a length of 114.
        return 14 + bitmapData.getSize();
    }

    /**
     * Writes the record into a byte array.
     * 
     * @param data Buffer used to write record data
     * @param startIndex Index in the buffer, starting from which record data must be written
     */
    @Override
    public int writeTo(byte[] data, int startIndex) {
        int offset = startIndex;
        ByteUtils.writeShort(data, offset, (short) rasterOp);
        offset += 2;
        ByteUtils.writeReversedShortPoint(data, offset, bounds.getLocation());
        offset += 4;
        ByteUtils.writeShortDimension(data, offset, bounds.getSize());
        offset += 4;
        ByteUtils.writeReversedShortPoint(data, offset, origin);
        offset += 4;
        return bitmapData.writeTo(data, offset);
    }

    /**
     * Plays record using specified graphics.
     * 
     * @param graphics {@link GraphicsContext} used to draw the record
     * @param image {@link Metafile2} passed on to the base record
     * @param index Num of record
     * @throws GraphicsException {@link GraphicsException}
     */
    @Override
    public void play(GraphicsContext graphics, Metafile2 image, int index) throws GraphicsException {
        // The source takes the destination's size, so the copy is unscaled. Only its origin comes
        // from the record.
        Rectangle source = new Rectangle(origin.x, origin.y, bounds.width, bounds.height);
        Rectangle destination = bounds;
        // Source is passed before destination here.
        graphics.drawRasterOp(rasterOp, bitmapData.getImage(), source, destination);
        super.play(graphics, image, index);
    }
}
