/*
 * Decodes, re-encodes and draws a bitmap record with a fixed 18-byte header followed by
 * device-independent bitmap data. The header holds a compression flag, style, mode, bounds and
 * location. read fills the fields in header order and hands the remaining bytes to a DibImage.
 * write emits the same fields in the same order, lets the DibImage append its data and returns the
 * end position. draw copies from the bitmap at location into bounds, then runs the base record's
 * drawing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaprecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter2;
import com.belvovio.viewer.internal.imaging.internal.bmp.DibImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class BitmapPointRecord extends RecordBase {

    /**
     * Read from a 16-bit value where any nonzero value counts as true. It is written back as
     * exactly 1 or 0 and also tells the DibImage how its data is stored.
     */
    boolean compressed;
    short style;
    Point location;
    Rectangle bounds;
    short mode;
    DibImage bitmap;

    @Override
    public void read(byte[] buffer, int position, int length) throws ImageException2, IOException {
        this.compressed = ByteConverter2.readShort(buffer, position) != 0;
        position += 2;
        this.style = ByteConverter2.readShort(buffer, position);
        position += 2;
        this.mode = ByteConverter2.readShort(buffer, position);
        position += 2;
        // stored as y, x, height, width
        this.bounds = new Rectangle(
                ByteConverter2.readShort(buffer, position + 2),
                ByteConverter2.readShort(buffer, position),
                ByteConverter2.readShort(buffer, position + 6),
                ByteConverter2.readShort(buffer, position + 4));
        position += 8;
        // stored as y, x
        this.location = new Point(
                ByteConverter2.readShort(buffer, position + 2),
                ByteConverter2.readShort(buffer, position));
        position += 4;
        this.bitmap = new DibImage();
        // The bitmap gets every byte from the advanced position up to length, so length acts as an
        // end offset into buffer. For a record starting at offset 0 that is length minus 18 bytes.
        this.bitmap.setRawData(buffer, position, length - position, this.compressed);
    }

    @Override
    public int getType() {
        return 3379;
    }

    @Override
    public int getSize() {
        // 18 is the header: three 2-byte shorts, the 8-byte bounds and the 4-byte location.
        return 18 + this.bitmap.getSize();
    }

    @Override
    public int write(byte[] buffer, int position) {
        ByteConverter2.writeShort(buffer, position, (short) (this.compressed ? 1 : 0));
        position += 2;
        ByteConverter2.writeShort(buffer, position, this.style);
        position += 2;
        ByteConverter2.writeShort(buffer, position, this.mode);
        position += 2;
        ByteConverter2.writeRectangle(buffer, position, this.bounds);
        position += 8;
        ByteConverter2.writePoint(buffer, position, this.location);
        position += 4;
        position = this.bitmap.copyDataTo(buffer, position);
        return position;
    }

    @Override
    public void draw(GraphicsRenderer renderer, GraphicsState state, int objectCount) throws ImageException2 {
        // The source rectangle starts at location but takes its size from bounds, so source and
        // destination are the same size. For example, location (10, 20) and bounds 100 by 50 give
        // a source of (10, 20, 100, 50).
        Rectangle source = new Rectangle(this.location, this.bounds.getSize());
        // 13369376 is the SRCCOPY raster operation
        renderer.drawRasterOperation(
                13369376,
                this.bitmap.getImage(),
                source,
                this.bounds);
        // The base record's drawing runs only after the bitmap is drawn, and is skipped if
        // drawRasterOperation throws.
        super.draw(renderer, state, objectCount);
    }

    public Point getLocation() {
        return this.location;
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    public short getMode() {
        return this.mode;
    }

    public short getStyle() {
        return this.style;
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    public DibImage getBitmap() {
        return this.bitmap;
    }
}
