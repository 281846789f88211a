/*
 * Decodes, re-encodes, builds and draws a bitmap record with a 22-byte header followed by
 * uncompressed bitmap data. The header holds a 32-bit raster-operation value, a style and two
 * rectangles. Instances come either from read, which parses a buffer, or from the three-argument
 * constructor, which wraps an existing DibImage. write spells out each rectangle field in the same
 * height, width, y, x order that read expects, so a written record parses back to the same values
 * as long as they fit in 16 bits. draw copies the clipBounds region of the bitmap into bounds,
 * then runs the base record's drawing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaprecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter2;
import com.belvovio.viewer.internal.imaging.internal.bmp.DibImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;

import java.awt.Rectangle;
import java.io.IOException;

public final class BitmapViewRecord extends RecordBase {

    int flags;
    short style;
    Rectangle bounds;
    Rectangle clipBounds;
    DibImage bitmap;

    /**
     * Leaves every field unset for read to fill; read must run before getSize, write or draw,
     * which all use bitmap.
     */
    public BitmapViewRecord() {
    }

    /**
     * The given objects are stored directly, not copied, and style stays 0.
     */
    public BitmapViewRecord(DibImage bitmap, Rectangle bounds, Rectangle clip) {
        // 13369376 is the SRCCOPY raster operation
        this.flags = 13369376;
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.clipBounds = clip;
    }

    @Override
    public void read(byte[] buffer, int position, int length) throws ImageException2, IOException {
        this.flags = ByteConverter2.readInt(buffer, position);
        position += 4;
        this.style = ByteConverter2.readShort(buffer, position);
        position += 2;
        // stored as height, width, y, x
        this.bounds = new Rectangle(
                ByteConverter2.readShort(buffer, position + 6),
                ByteConverter2.readShort(buffer, position + 4),
                ByteConverter2.readShort(buffer, position + 2),
                ByteConverter2.readShort(buffer, position));
        position += 8;
        this.clipBounds = new Rectangle(
                ByteConverter2.readShort(buffer, position + 6),
                ByteConverter2.readShort(buffer, position + 4),
                ByteConverter2.readShort(buffer, position + 2),
                ByteConverter2.readShort(buffer, position));
        position += 8;
        this.bitmap = new DibImage();
        // Bitmap data is always treated as uncompressed here. It gets the bytes from the advanced
        // position up to length, so length acts as an end offset.
        this.bitmap.setRawData(buffer, position, length - position, false);
    }

    @Override
    public int getType() {
        return 3907;
    }

    @Override
    public int getSize() {
        // 22 is the 4-byte flags, the 2-byte style and two 8-byte rectangles.
        return 22 + this.bitmap.getLength();
    }

    @Override
    public int write(byte[] buffer, int position) {
        ByteConverter2.writeInt(buffer, position, this.flags);
        position += 4;
        ByteConverter2.writeShort(buffer, position, this.style);
        position += 2;
        // Each int coordinate is narrowed to a short, so values outside -32768 to 32767 wrap; for
        // example, a height of 40000 is written as -25536.
        ByteConverter2.writeShort(buffer, position, (short) this.bounds.height);
        position += 2;
        ByteConverter2.writeShort(buffer, position, (short) this.bounds.width);
        position += 2;
        ByteConverter2.writeShort(buffer, position, (short) this.bounds.y);
        position += 2;
        ByteConverter2.writeShort(buffer, position, (short) this.bounds.x);
        position += 2;
        ByteConverter2.writeShort(buffer, position, (short) this.clipBounds.height);
        position += 2;
        ByteConverter2.writeShort(buffer, position, (short) this.clipBounds.width);
        position += 2;
        ByteConverter2.writeShort(buffer, position, (short) this.clipBounds.y);
        position += 2;
        ByteConverter2.writeShort(buffer, position, (short) this.clipBounds.x);
        position += 2;
        // The bitmap appends its data after the 22-byte header, and its returned position becomes
        // the record's end position.
        position = this.bitmap.copyDataTo(buffer, position);
        return position;
    }

    @Override
    public void draw(GraphicsRenderer renderer, GraphicsState state, int objectCount) throws ImageException2 {
        // clipBounds is the source region in the bitmap and bounds the destination, as in the
        // rectangle record.
        renderer.drawRasterOperation(this.flags,
                this.bitmap.getImage(),
                this.clipBounds,
                this.bounds);
        super.draw(renderer, state, objectCount);
    }

    public int getFlags() {
        return this.flags;
    }

    public short getStyle() {
        return this.style;
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    public Rectangle getClipBounds() {
        return this.clipBounds;
    }

    public DibImage getBitmap() {
        return this.bitmap;
    }
}
