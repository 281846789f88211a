/*
 * Holds a bitmap drawing record made of a 32-bit flags value, two rectangles and a bitmap payload.
 * readFrom parses them in that order and writeTo writes them back. getDataSize counts 20 fixed
 * bytes plus the payload's pixel buffer. render passes the flags, image and both rectangles to the
 * render context's drawBitmap, then runs the base record's rendering.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records9;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import java.awt.Rectangle;
import java.io.IOException;

public final class RectPairRecord extends BaseRecord {

    /**
     * This value is passed unchanged to drawBitmap during render.
     */
    int flags;
    Rectangle bounds;
    Rectangle frame;
    BmpImage payload;

    @Override
    public void readFrom(byte[] data, int offset, int limit) throws FormatException2, IOException {
        flags = BinaryIo.readInt(data, offset);
        offset += 4;

        // each rectangle is stored as height, width, y, x
        short x = BinaryIo.readShort(data, offset + 2 * 3);
        short y = BinaryIo.readShort(data, offset + 2 * 2);
        short width = BinaryIo.readShort(data, offset + 2);
        short height = BinaryIo.readShort(data, offset);
        // Each short is widened to int for Rectangle, keeping its sign.
        bounds = new Rectangle(x, y, width, height);
        offset += 8;

        x = BinaryIo.readShort(data, offset + 2 * 3);
        y = BinaryIo.readShort(data, offset + 2 * 2);
        width = BinaryIo.readShort(data, offset + 2);
        height = BinaryIo.readShort(data, offset);
        frame = new Rectangle(x, y, width, height);
        offset += 8;

        payload = new BmpImage();
        // readRawBitmap gets the offset just past the 20 fixed bytes, together with the caller's
        // limit.
        payload.readRawBitmap(data, offset, limit);
    }

    @Override
    public int getType() {
        return 0x0b23;
    }

    @Override
    public int getDataSize() {
        // 20 is 4 bytes of flags plus two 8-byte rectangles.
        return 20 + payload.getPixelBufferSize();
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryIo.writeInt(data, offset, flags);
        offset += 4;

        BinaryIo.writeRect(data, offset, bounds);
        offset += 8;

        BinaryIo.writeRect(data, offset, frame);
        offset += 8;

        // The offset returned by the payload writer becomes this method's result.
        return payload.writeCoreHeader(data, offset);
    }

    @Override
    public void render(RenderContext2 graphicsState, Metafile2 metafile, int prevRecordOffset) throws FormatException2 {
        // frame is passed before bounds, the reverse of the order in which they were read.
        graphicsState.drawBitmap(flags, payload.getImage(), frame, bounds);

        super.render(graphicsState, metafile, prevRecordOffset);
    }

    public int getFlags() {
        return flags;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public Rectangle getFrame() {
        return frame;
    }

    public BmpImage getPayload() {
        return payload;
    }
}
