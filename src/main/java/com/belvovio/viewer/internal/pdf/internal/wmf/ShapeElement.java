/*
 * Holds one metafile record that fills a rectangle or transfers a bitmap into it, with the mode
 * chosen by shapeType: a fixed 92-byte block of frame, area, shapeType, origin, transform, color,
 * stroke width and four bitmap position/size ints, followed by the bitmap and palette. read parses
 * the block and loads a MetafileBitmap only when the first of those four ints is nonzero. write
 * emits the block with the bitmap placed right after it. draw blits the bitmap into the normalized
 * area when there is one, and otherwise picks a fill for a few specific shapeType values.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;

final class ShapeElement extends MetafileRecord
{
    Rectangle frame;
    Rectangle area;
    int shapeType;
    Point origin;
    AffineTransform transform;
    Color color;
    int strokeWidth;
    MetafileBitmap imageData;
    
    @Override
    public void read(byte[] array, int offset, int n) throws MetafileException, IOException {
        // Stored positions count from 8 bytes before the body, the same base that write's 100 (8
        // plus the 92 fixed bytes) assumes.
        final int offsetBackup = offset - 8;
        this.frame = ByteConverter.readRectangle(array, offset);
        offset += 16;
        final Point location = ByteConverter.readPoint(array, offset);
        offset += 8;
        final Dimension size = ByteConverter.readSize(array, offset);
        offset += 8;
        this.area = new Rectangle(location, size);
        this.shapeType = ByteConverter.readInt(array, offset);
        offset += 4;
        this.origin = ByteConverter.readPoint(array, offset);
        offset += 8;
        this.transform = ByteConverter.readTransform(array, offset);
        offset += 24;
        this.color = ByteConverter.readColor(array, offset);
        offset += 4;
        this.strokeWidth = ByteConverter.readInt(array, offset);
        offset += 4;
        // write emits data position, data size, palette position, palette size in that order, so
        // imgSize holds the data position and imgDataOffset holds the data length.
        final int imgSize = ByteConverter.readInt(array, offset);
        offset += 4;
        final int imgDataOffset = ByteConverter.readInt(array, offset);
        offset += 4;
        final int imgPaletteOffset = ByteConverter.readInt(array, offset);
        offset += 4;
        final int imgPaletteSize = ByteConverter.readInt(array, offset);
        offset += 4;
        final int offset2 = offsetBackup + imgSize;
        // A data position of 0, which write emits when there is no bitmap, leaves imageData null;
        // otherwise both spans are range-checked so bad values fail with IOException.
        if (imgSize != 0) {
            checkRange(array, offset2, imgDataOffset);
            checkRange(array, offsetBackup + imgPaletteOffset, imgPaletteSize);
            (this.imageData = new MetafileBitmap()).read(array, offset2, imgDataOffset, offsetBackup + imgPaletteOffset, imgPaletteSize);
        }
    }
    
    /**
     * Negative size fails, zero size passes for any start, and a positive size needs 0 <= start <=
     * array.length - size, a comparison that cannot overflow.
     */
    private static void checkRange(byte[] array, int start, int size) throws IOException {
        if (size < 0 || (size > 0 && (start < 0 || start > array.length - size))) {
            throw new IOException("Image data is out of the record bounds.");
        }
    }
    
    @Override
    public int getRecordType() {
        return 76;
    }
    
    @Override
    public int getLength() {
        return 92 + ((this.imageData != null) ? this.imageData.getLength() : 0);
    }
    
    @Override
    public int write(byte[] array, int offset) {
        ByteConverter.writeRectangle(array, offset, this.frame);
        offset += 16;
        ByteConverter.writePoint(array, offset, this.area.getLocation());
        offset += 8;
        ByteConverter.writeSize(array, offset, this.area.getSize());
        offset += 8;
        ByteConverter.writeInt(array, offset, this.shapeType);
        offset += 4;
        ByteConverter.writePoint(array, offset, this.origin);
        offset += 8;
        ByteConverter.writeTransform(array, offset, this.transform);
        offset += 24;
        ByteConverter.writeColor(array, offset, this.color);
        offset += 4;
        ByteConverter.writeInt(array, offset, this.strokeWidth);
        offset += 4;
        if (this.imageData == null) {
            // Without a bitmap the four position/size ints are written as zeros, which read takes
            // as having no image.
            Arrays.fill(array, offset, offset + 16, (byte)0);
            offset += 16;
        }
        else {
            final int imgDataOffset = 100;
            final int imgDataSize = this.imageData.getDataSize();
            final int imgPaletteOffset = imgDataOffset + imgDataSize;
            final int imgPaletteSize = this.imageData.getPaletteSize();
            ByteConverter.writeInt(array, offset, imgDataOffset);
            offset += 4;
            ByteConverter.writeInt(array, offset, imgDataSize);
            offset += 4;
            ByteConverter.writeInt(array, offset, imgPaletteOffset);
            offset += 4;
            ByteConverter.writeInt(array, offset, imgPaletteSize);
            offset += 4;
            offset = this.imageData.write(array, offset);
        }
        return offset;
    }
    
    @Override
    public void draw(PolygonRecord emf, Image2 gi, int framePtr) throws MetafileException {
        final Object fillTypeBrush = null;
        // A bitmap takes precedence: shapeType goes to bitBlt as the operation, and the area is
        // normalized first so negative sizes still give a proper rectangle.
        if (this.imageData != null) {
            final BufferedImage image = this.imageData.image;
            final Rectangle bounds = this.normalize(this.area);
            emf.bitBlt(this.shapeType, image, bounds, null);
        }
        else if (this.shapeType == 15728673) {
            emf.fillPattern(this.area);
        }
        else if (this.shapeType == 5898313) {
            emf.fillPattern(this.area);
        }
        else if (this.shapeType == 10485961) {
            emf.fillRectangle(PolygonRecord.PAT_AND, this.area);
        }
        else if (this.shapeType == 11141161) {
            emf.fillRectangle(PolygonRecord.DST_COPY, this.area);
        }
        super.draw(emf, gi, framePtr);
    }
    
    /**
     * Flips a negative width or height to positive and moves the origin back by that amount, so
     * (10,20,-5,-8) becomes (5,12,5,8); a rectangle with no negative side is returned as the same
     * instance.
     */
    private Rectangle normalize(final Rectangle area) {
        int height = area.height;
        int width = area.width;
        if (height < 0 || width < 0) {
            int x = area.x;
            int y = area.y;
            if (height < 0) {
                height = -height;
                y -= height;
            }
            if (width < 0) {
                width = -width;
                x -= width;
            }
            return new Rectangle(x, y, width, height);
        }
        return area;
    }
}
