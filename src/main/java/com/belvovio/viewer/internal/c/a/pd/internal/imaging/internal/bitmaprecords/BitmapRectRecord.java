/*
 * Decodes, re-encodes and draws a bitmap record with a 20-byte header followed by bitmap data read
 * by a DibImage. The header holds a 32-bit raster-operation value and two rectangles. read and
 * write walk the header in the same order. draw passes the stored raster value to the renderer,
 * copying the clipBounds region of the bitmap into bounds before the base record's drawing.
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

public final class BitmapRectRecord extends RecordBase {

    /**
     * Read as a 32-bit integer and handed unchanged to the renderer as the raster operation code.
     */
    int flags;
    Rectangle bounds;
    Rectangle clipBounds;
    DibImage bitmap;

    @Override
    public void read(byte[] buffer, int position, int length) throws ImageException2, IOException {
        this.flags = ByteConverter2.readInt(buffer, position);
        position += 4;
        // stored as height, width, y, x
        this.bounds = new Rectangle(
                ByteConverter2.readShort(buffer, position + 6),
                ByteConverter2.readShort(buffer, position + 4),
                ByteConverter2.readShort(buffer, position + 2),
                ByteConverter2.readShort(buffer, position));
        position += 8;
        // Uses the same height, width, y, x field order as bounds.
        this.clipBounds = new Rectangle(
                ByteConverter2.readShort(buffer, position + 6),
                ByteConverter2.readShort(buffer, position + 4),
                ByteConverter2.readShort(buffer, position + 2),
                ByteConverter2.readShort(buffer, position));
        position += 8;
        this.bitmap = new DibImage();
        // length is passed unchanged here, not reduced by the 20 header bytes already consumed.
        this.bitmap.readDibData(buffer, position, length);
    }

    @Override
    public int getType() {
        return 2851;
    }

    @Override
    public int getSize() {
        // 20 is the 4-byte flags plus two 8-byte rectangles.
        return 20 + this.bitmap.getFileSize();
    }

    @Override
    public int write(byte[] buffer, int position) {
        ByteConverter2.writeInt(buffer, position, this.flags);
        position += 4;
        ByteConverter2.writeRectangle(buffer, position, this.bounds);
        position += 8;
        ByteConverter2.writeRectangle(buffer, position, this.clipBounds);
        position += 8;
        position = this.bitmap.writeHeaderTo(buffer, position);
        return position;
    }

    @Override
    public void draw(GraphicsRenderer renderer, GraphicsState state, int objectCount) throws ImageException2 {
        // clipBounds serves as the source region in the bitmap and bounds as the destination.
        renderer.drawRasterOperation(this.flags,
                this.bitmap.getImage(),
                this.clipBounds,
                this.bounds);
        super.draw(renderer, state, objectCount);
    }

    public int getFlags() {
        return this.flags;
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
