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

/** Record of type 2368 that draws its bitmap with a raster operation at a point; negative sizes flip the target area. */
public final class DibStretchBltRecord extends BaseRecord {

    int rasterOp;
    Rectangle srcRect;
    BmpImage bitmapData;
    Point destPoint;

    /**
     * Initialization an instance of {@link DibStretchBltRecord} record by the next raw data
     * 
     * @param data Buffer containing raw record data
     * @param startIndex Index of first byte of the record in 'data'
     * @param dataSize Size of record in bytes
     * @throws GraphicsException {@link GraphicsException}
     */
    @Override
    public void read(byte[] data, int startIndex, int dataSize) throws GraphicsException, IOException {
        int offset = startIndex;

        // The fixed part is a 4-byte operation, then source y, x, height, width and destination y,
        // x, two bytes each, for 16 bytes in all.
        rasterOp = ByteUtils.readInt(data, offset);
        offset += 4;

        short yitemSrc = ByteUtils.readShort(data, offset);
        offset += 2;
        short xitemSrc = ByteUtils.readShort(data, offset);
        offset += 2;
        // An 18-byte record carries an extra 2-byte field after the source origin. getLength and
        // writeTo produce this form when the bitmap data is empty.
        if (dataSize == 18) {
            offset += 2;
        }

        short heightSrc = ByteUtils.readShort(data, offset);
        offset += 2;
        short widthSrc = ByteUtils.readShort(data, offset);
        offset += 2;

        short y = ByteUtils.readShort(data, offset);
        offset += 2;
        short x = ByteUtils.readShort(data, offset);
        offset += 2;

        // Values are stored y before x and height before width, while Rectangle takes x, y, width,
        // height.
        srcRect = new Rectangle(xitemSrc, yitemSrc, widthSrc, heightSrc);
        destPoint = new Point(x, y);

        bitmapData = new BmpImage();
        bitmapData.read(data, offset, dataSize - offset, false);
    }

    /**
     * Gets the record type.
     * 
     * @return The record type.
     */
    @Override
    public int getType() {
        return 2368;
    }

    /**
     * Gets record size in bytes.
     * 
     * @return {int} Size of record in bytes
     */
    @Override
    public int getLength() {
        int imageSize = bitmapData.getDataSize();
        // Empty bitmap data means the 18-byte form. Otherwise the length is 16 plus the data size,
        // so 200 bytes of data gives 216.
        if (imageSize == 0) {
            return 18;
        }
        return 16 + imageSize;
    }

    /**
     * Writes the record into a byte array.
     * 
     * @param data Buffer used to write record data
     * @param startIndex Index in the buffer, starting from which record data must be written
     */
    @Override
    public int writeTo(byte[] data, int startIndex) {
        int imageSize = bitmapData.getDataSize();
        int offset = startIndex;

        ByteUtils.writeInt(data, offset, rasterOp);
        offset += 4;

        ByteUtils.writeShort(data, offset, (short) srcRect.y);
        offset += 2;

        ByteUtils.writeShort(data, offset, (short) srcRect.x);
        offset += 2;

        // This must stay paired with the 18-byte checks in read and getLength, or every field
        // after it shifts by two bytes.
        if (imageSize == 0) {
            ByteUtils.writeShort(data, offset, (short) 0);
            offset += 2;
        }

        ByteUtils.writeShort(data, offset, (short) srcRect.height);
        offset += 2;
        ByteUtils.writeShort(data, offset, (short) srcRect.width);
        offset += 2;

        ByteUtils.writeShort(data, offset, (short) destPoint.y);
        offset += 2;
        ByteUtils.writeShort(data, offset, (short) destPoint.x);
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
        // The destination takes the source size, so there is no scaling. Negative sizes come
        // straight from the record's signed shorts.
        Rectangle dstRect = new Rectangle(destPoint, this.srcRect.getSize());
        // A negative height is made positive and the top moved up by it: y 100 with height -40
        // becomes y 60 with height 40. The width case below does the same for x.
        if (dstRect.height < 0) {
            dstRect.height = (-1) * dstRect.height;
            dstRect.y = dstRect.y - dstRect.height;
        }

        if (dstRect.width < 0) {
            dstRect.width = (-1) * dstRect.width;
            dstRect.x = dstRect.x - dstRect.width;
        }

        // Destination is passed before source, as in BitBltRecord.
        graphics.drawRasterOp(rasterOp, bitmapData.getImage(), dstRect, this.srcRect);
        super.play(graphics, image, index);
    }
}
