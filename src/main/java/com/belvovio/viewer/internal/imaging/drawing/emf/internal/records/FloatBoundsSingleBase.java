/*
 * Reads, sizes, writes and draws a text record whose body is a 16-byte rectangle, an int, two
 * little-endian floats and exactly one string record. read creates the string and fills the
 * protected fields; getBodySize and write rebuild the same layout. processRecord hands the string,
 * the int and the floats to the renderer's single-text call, and subclasses pick the string format
 * through isLongFormat.
 */
package com.belvovio.viewer.internal.imaging.drawing.emf.internal.records;

import com.belvovio.viewer.internal.imaging.drawing.emf.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.UnicodeStringRecord;
import java.awt.Rectangle;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class FloatBoundsSingleBase extends com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record {
    // ----------------------- Fields ----------------------

    protected Rectangle bounds;
    protected int count;
    protected float floatX;
    protected float floatY;

    /**
     * Created by read. getBodySize, write and processRecord all dereference it, so it must be set
     * before any of them runs.
     */
    protected UnicodeStringRecord item;

    // ----------------------- Methods ---------------------

    @Override
    public void read(byte[] buffer, int offset, int length)
            throws com.belvovio.viewer.internal.imaging.drawing.emf.internal.errors.MetafileFormatException, IOException {
        bounds = BinaryIo.readRectangle(buffer, offset);
        offset += 16;

        this.count = BinaryIo.readInt(buffer, offset);
        offset += 4;

        // wrap limits the view to these 8 bytes and starts its position at offset. The order is
        // set explicitly because ByteBuffer defaults to big-endian.
        ByteBuffer buf = ByteBuffer.wrap(buffer, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
        floatX = buf.getFloat();
        floatY = buf.getFloat();
        offset += 8;

        item = new UnicodeStringRecord();
        offset += item.readFrom(buffer, offset, -8, this.isLongFormat());
    }


    @Override
    public int getBodySize() {
        // 28 covers the rectangle (16), the int (4) and the two floats (8). The string is sized
        // with 28 as its position, so if getSize returns 10 the body is 38.
        return 28 + item.getSize(isLongFormat(), 28);
    }


    @Override
    public int write(byte[] buffer, int offset) {
        BinaryIo.writeRectangle(buffer, offset, bounds);
        offset += 16;

        BinaryIo.writeInt(buffer, offset, this.count);
        offset += 4;

        ByteBuffer buf = ByteBuffer.wrap(buffer, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
        buf.putFloat(floatX);
        buf.putFloat(floatY);
        offset += 8;

        // 36 is the 28-byte fixed part plus 8, the same position FloatBoundsRecordBase gets by
        // counting from 8 bytes before the body. The returned value is the new end offset.
        offset = item.writeTo(buffer, offset, 36, isLongFormat());

        return offset;
    }

    @Override
    protected void processRecord(com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer renderer, com.belvovio.viewer.internal.imaging.drawing.emf.internal.context.MetafileContext metafile, int state)
            throws com.belvovio.viewer.internal.imaging.drawing.emf.internal.errors.MetafileFormatException {
        // Passes the single string with the int and both floats to the renderer.
        renderer.drawText(metafile, item, count, floatX, floatY);
    }


    /**
     * Passed unchanged to the string's readFrom, getSize and writeTo.
     */
    protected abstract boolean isLongFormat();
}
