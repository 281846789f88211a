package com.belvovio.viewer.internal.c.a.cd.g.records2;

import com.belvovio.viewer.internal.bitmap2.BmpImage;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;

import java.awt.Rectangle;
import java.io.IOException;

/** Record of type 2881 that draws its bitmap from a source rectangle into a destination rectangle with a raster operation. */
public class BitBltRecord extends BaseRecord {

    int rasterOp;
    Rectangle srcRect;
    Rectangle destRect;
    BmpImage bitmapData;

    /**
     * Initialization an instance of {@link BitBltRecord} class by the next raw data
     * 
     * @param data Buffer containing raw record data
     * @param startIndex Index of first byte of the record in 'data'
     * @param dataSize Size of record in bytes
     * @throws GraphicsException {@link GraphicsException}
     */
    @Override
    public void read(byte[] data, int startIndex, int dataSize) throws GraphicsException, IOException {
        int offset = startIndex;
        // The layout is a 4-byte operation, then source and destination rectangles of 8 bytes
        // each, stored height, width, y, x, giving 20 bytes before the bitmap.
        rasterOp = ByteUtils.readInt(data, offset);
        offset += 4;
        // Reading at +6, +4, +2 and +0 yields x, y, width, height, which undoes the reversed
        // storage.
        srcRect = new Rectangle(ByteUtils.readShort(data, offset + 6), ByteUtils.readShort(data, offset + 4), ByteUtils.readShort(data, offset + 2), ByteUtils.readShort(data, offset));
        offset += 8;
        destRect = new Rectangle(ByteUtils.readShort(data, offset + 6), ByteUtils.readShort(data, offset + 4), ByteUtils.readShort(data, offset + 2), ByteUtils.readShort(data, offset));
        offset += 8;

        bitmapData = new BmpImage();
        int rem = dataSize - offset;
        // This read overload pairs with getDataSize and writeDataTo below. Changing one of the
        // three breaks the round trip.
        bitmapData.read(data, offset, rem, false);
    }

    /**
     * Gets the record type.
     * 
     * @return The record type.
     */
    @Override
    public int getType() {
        return 2881;
    }

    /**
     * Gets record size in bytes.
     * 
     * @return {int} Size of record in bytes
     */
    @Override
    public int getLength() {
        // The fixed part is 4 + 8 + 8 = 20 bytes, so 500 bytes of bitmap data give 520.
        return 20 + bitmapData.getDataSize();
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
        ByteUtils.writeInt(data, offset, rasterOp);
        offset += 4;

        // Fields are written in the same reversed order that read expects.
        ByteUtils.writeShort(data, offset, (short) srcRect.height);
        offset += 2;
        ByteUtils.writeShort(data, offset, (short) srcRect.width);
        offset += 2;
        ByteUtils.writeShort(data, offset, (short) srcRect.y);
        offset += 2;
        ByteUtils.writeShort(data, offset, (short) srcRect.x);
        offset += 2;

        ByteUtils.writeShort(data, offset, (short) destRect.height);
        offset += 2;
        ByteUtils.writeShort(data, offset, (short) destRect.width);
        offset += 2;
        ByteUtils.writeShort(data, offset, (short) destRect.y);
        offset += 2;
        ByteUtils.writeShort(data, offset, (short) destRect.x);
        offset += 2;

        return bitmapData.writeDataTo(data, offset);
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
        // Destination is passed before source, and the two rectangles may differ in size.
        graphics.drawRasterOp(rasterOp, bitmapData.getImage(), destRect, srcRect);
        super.play(graphics, image, index);
    }
}
