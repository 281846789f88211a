package com.belvovio.viewer.internal.c.a.cd.g.records2;

import com.belvovio.viewer.internal.bitmap2.BmpImage;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;

import java.awt.Rectangle;
import java.io.IOException;

/** Record of type 2851 that draws its bitmap from a source rectangle into a destination rectangle with a raster operation. */
public final class DestBitBltRecord extends BaseRecord {

    int rasterOp;
    Rectangle srcRect;
    Rectangle destRect;
    BmpImage bitmapData;

    /**
     * Initialization an instance of DestBitBlt record by the next raw data
     * 
     * @param data Buffer containing raw record data
     * @param startIndex Index of first byte of the record in 'data'
     * @param dataSize Size of record in bytes
     * @throws GraphicsException {@link GraphicsException}
     */
    @Override
    public void read(byte[] data, int startIndex, int dataSize) throws GraphicsException, IOException {
        int offset = startIndex;

        // The fixed part matches BitBltRecord: a 4-byte operation and two reversed 8-byte
        // rectangles, 20 bytes in all.
        rasterOp = ByteUtils.readInt(data, offset);
        offset += 4;

        srcRect = new Rectangle(ByteUtils.readShort(data, offset + 6), ByteUtils.readShort(data, offset + 4), ByteUtils.readShort(data, offset + 2), ByteUtils.readShort(data, offset));
        offset += 8;
        destRect = new Rectangle(ByteUtils.readShort(data, offset + 6), ByteUtils.readShort(data, offset + 4), ByteUtils.readShort(data, offset + 2), ByteUtils.readShort(data, offset));
        offset += 8;

        bitmapData = new BmpImage();
        // This record uses the three-argument read, which pairs with getSize and writeTo in this
        // class.
        bitmapData.read(data, offset, dataSize);
    }

    /**
     * Gets the record type.
     * 
     * @return The record type.
     */
    @Override
    public int getType() {
        return 2851;
    }

    /**
     * Gets record size in bytes.
     * 
     * @return {int} Size of record in bytes
     */
    @Override
    public int getLength() {
        // The 20-byte fixed part plus the bitmap's getSize.
        return 20 + bitmapData.getSize();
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
        // Each rectangle advances 8 bytes, matching the offsets used by read.
        ByteUtils.writeReversedShortRectangle(data, offset, srcRect);
        offset += 8;
        ByteUtils.writeReversedShortRectangle(data, offset, destRect);
        offset += 8;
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
        // Destination is passed before source, as in BitBltRecord.
        graphics.drawRasterOp(rasterOp, bitmapData.getImage(), destRect, srcRect);
        super.play(graphics, image, index);
    }
}
