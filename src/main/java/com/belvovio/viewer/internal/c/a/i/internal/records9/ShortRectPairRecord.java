/*
 * Holds a bitmap drawing record with a 32-bit flags value, a 16-bit kind field, two rectangles and
 * a DIB payload. It is either parsed by readFrom or built from a bitmap and two rectangles.
 * writeTo serializes it, and getDataSize sizes it as 22 fixed bytes plus the payload's raw length.
 * render draws it through the render context's drawBitmap and then runs the base record's
 * rendering.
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

public final class ShortRectPairRecord extends BaseRecord {

    int flags;
    short kind;
    Rectangle bounds;
    Rectangle frame;
    BmpImage payload;

    public ShortRectPairRecord() {
    }

    /**
     * Sets flags to 0x00cc0020 and leaves kind at 0. The bitmap and rectangles are kept by
     * reference, not copied, so later changes to them show up here.
     */
    public ShortRectPairRecord(BmpImage bitmap, Rectangle bounds, Rectangle frame) {
        this.flags = 0x00cc0020;
        this.payload = bitmap;
        this.bounds = bounds;
        this.frame = frame;
    }

    @Override
    public void readFrom(byte[] data, int offset, int limit) throws FormatException2, IOException {
        flags = BinaryIo.readInt(data, offset);
        offset += 4;

        // kind is only stored and written back; render does not use it.
        kind = BinaryIo.readShort(data, offset);
        offset += 2;

        // each rectangle is stored as height, width, y, x
        short x = BinaryIo.readShort(data, offset + 2 * 3);
        short y = BinaryIo.readShort(data, offset + 2 * 2);
        short width = BinaryIo.readShort(data, offset + 2);
        short height = BinaryIo.readShort(data, offset);
        bounds = new Rectangle(x, y, width, height);
        offset += 8;

        x = BinaryIo.readShort(data, offset + 2 * 3);
        y = BinaryIo.readShort(data, offset + 2 * 2);
        width = BinaryIo.readShort(data, offset + 2);
        height = BinaryIo.readShort(data, offset);
        frame = new Rectangle(x, y, width, height);
        offset += 8;

        payload = new BmpImage();
        // The DIB starts just past the 22 fixed bytes. limit - offset is passed as its length, and
        // false is passed as the final argument.
        payload.loadDib(data, offset, limit - offset, false);
    }

    @Override
    public int getType() {
        return 0xf43;
    }

    @Override
    public int getDataSize() {
        // 22 is 4 bytes of flags, 2 bytes of kind and two 8-byte rectangles.
        return 22 + payload.getRawLength();
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        BinaryIo.writeInt(data, offset, flags);
        offset += 4;

        BinaryIo.writeShort(data, offset, kind);
        offset += 2;

        // Fields are written in the same height, width, y, x order that readFrom expects. Each is
        // narrowed to 16 bits, so a width of 70000 would be stored as 4464.
        BinaryIo.writeShort(data, offset, (short)bounds.height);
        offset += 2;
        BinaryIo.writeShort(data, offset, (short)bounds.width);
        offset += 2;
        BinaryIo.writeShort(data, offset, (short)bounds.y);
        offset += 2;
        BinaryIo.writeShort(data, offset, (short)bounds.x);
        offset += 2;

        BinaryIo.writeShort(data, offset, (short)frame.height);
        offset += 2;
        BinaryIo.writeShort(data, offset, (short)frame.width);
        offset += 2;
        BinaryIo.writeShort(data, offset, (short)frame.y);
        offset += 2;
        BinaryIo.writeShort(data, offset, (short)frame.x);
        offset += 2;

        // The offset returned by writeDibTo becomes this method's result.
        return payload.writeDibTo(data, offset);
    }

    @Override
    public void render(RenderContext2 graphicsState, Metafile2 metafile, int prevRecordOffset) throws FormatException2 {
        // As in the record without kind, frame goes before bounds, and the flags are passed
        // unchanged.
        graphicsState.drawBitmap(flags, payload.getImage(), frame, bounds);

        super.render(graphicsState, metafile, prevRecordOffset);
    }

    public int getFlags() {
        return flags;
    }

    public short getKind() {
        return kind;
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
