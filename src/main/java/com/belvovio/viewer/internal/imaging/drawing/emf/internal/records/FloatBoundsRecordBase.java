/*
 * Reads, sizes, writes and draws a text record. Its body is a 16-byte rectangle, an int, two
 * little-endian floats and a counted list of string records. read fills the fields from a byte
 * array, and getBodySize and write rebuild the same layout, so the three must change together.
 * processRecord passes the string list, the int and the two floats to the renderer's poly-text
 * call. Subclasses choose, through isLongFormat, the format flag handed to every string read, size
 * and write.
 */
package com.belvovio.viewer.internal.imaging.drawing.emf.internal.records;

import com.belvovio.viewer.internal.imaging.drawing.emf.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.UnicodeStringRecord;
import java.awt.Rectangle;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class FloatBoundsRecordBase extends com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record {
    // ----------------------- Fields ----------------------

    Rectangle bounds;
    /**
     * Copied unchanged from read to write and to the renderer; this class gives it no other
     * meaning.
     */
    int count;
    float floatX;
    float floatY;

    /**
     * Filled by read. write and processRecord expect it to be non-null, while getBodySize treats
     * null as an empty list.
     */
    UnicodeStringRecord[] items;

    // ----------------------- Methods ---------------------

    @Override
    public void read(byte[] buffer, int offset, int length)
            throws com.belvovio.viewer.internal.imaging.drawing.emf.internal.errors.MetafileFormatException, IOException {
        bounds = BinaryIo.readRectangle(buffer, offset);
        offset += 16;

        this.count = BinaryIo.readInt(buffer, offset);
        offset += 4;

        // The view covers just these 8 bytes and starts its position at offset. Little-endian
        // order is set because ByteBuffer defaults to big-endian. If fewer than 8 bytes remain,
        // wrap throws IndexOutOfBoundsException.
        ByteBuffer buf = ByteBuffer.wrap(buffer, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
        floatX = buf.getFloat();
        floatY = buf.getFloat();
        offset += 8;

        int itemsCount = BinaryIo.readInt(buffer, offset);
        offset += 4;
        this.items = new UnicodeStringRecord[itemsCount];

        for (int i = 0; i < itemsCount; i++) {
            items[i] = new UnicodeStringRecord();
            // The returned byte count is added to offset, so the next string is read right after
            // this one; FloatBoundsSingleBase passes the same -8.
            offset += items[i].readFrom(buffer, offset, -8, this.isLongFormat());
        }
    }


    @Override
    public int getBodySize() {
        int dataLength = 0;
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                dataLength += items[i].getSize(isLongFormat(), dataLength);
            }
        }

        // 32 is the fixed part: a 16-byte rectangle, a 4-byte int, 8 bytes of floats and a 4-byte
        // item count. Each string is sized with the running total so far as its second argument.
        // If two strings report 20 and 12, the body is 64.
        return 32 + dataLength;
    }


    @Override
    public int write(byte[] buffer, int offset) {
        // startOffset lies 8 bytes before the body, so offset - startOffset below is the write
        // position counted from there; right after the fixed part it is 40.
        int startOffset = offset - 8;

        BinaryIo.writeRectangle(buffer, offset, bounds);
        offset += 16;

        BinaryIo.writeInt(buffer, offset, this.count);
        offset += 4;

        ByteBuffer buf = ByteBuffer.wrap(buffer, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
        buf.putFloat(floatX);
        buf.putFloat(floatY);
        offset += 8;

        BinaryIo.writeInt(buffer, offset, items.length);
        offset += 4;

        for (int i = 0; i < items.length; i++) {
            // writeTo returns the new end offset, which replaces offset instead of being added to
            // it as in the read loop.
            offset = items[i].writeTo(buffer, offset, offset - startOffset, isLongFormat());
        }

        // Returns the offset just past the last string.
        return offset;
    }


    @Override
    protected void processRecord(com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer renderer, com.belvovio.viewer.internal.imaging.drawing.emf.internal.context.MetafileContext metafile, int state)
            throws com.belvovio.viewer.internal.imaging.drawing.emf.internal.errors.MetafileFormatException {
        // Hands over the whole string array together with the int and both floats in one call.
        renderer.drawPolyText(metafile, items, count, floatX, floatY);
    }


    /**
     * Passed unchanged to every string's readFrom, getSize and writeTo, so all strings in one
     * record share a single format.
     */
    protected abstract boolean isLongFormat();
}
