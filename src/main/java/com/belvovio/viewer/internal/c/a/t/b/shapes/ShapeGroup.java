/*
 * Parses bounds, an int mode, two scale floats and a counted list of UnicodeRecord items, then
 * passes the items, mode, scales and metafile to drawShapeGroup. Subclasses choose through
 * isFlagged how every item is read.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.paint3.UnicodeRecord;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import java.awt.Rectangle;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class ShapeGroup extends Record {

    UnicodeRecord[] items;
    Rectangle bounds;
    int mode;
    float scaleX;
    float scaleY;

    @Override
    public void readBody(byte[] data, int dataOffset, int recordSize) throws ImageException2, IOException {
        int offset = dataOffset;

        bounds = BinaryUtils.readRect(data, offset);
        offset += 16;

        mode = BinaryUtils.readInt(data, offset);
        offset += 4;

        // The scales are two little-endian floats in the 8 bytes after the mode; wrap throws if
        // fewer than 8 bytes remain.
        ByteBuffer buff = ByteBuffer.wrap(data, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
        scaleX = buff.getFloat();
        scaleY = buff.getFloat();
        offset += 8;

        int rCount = BinaryUtils.readInt(data, offset);
        offset += 4;

        // A negative count, or one larger than the bytes left, fails with IOException before the
        // array is sized.
        if (rCount < 0 || rCount > data.length - offset) {
            throw new IOException("Invalid record count: " + rCount);
        }

        items = new UnicodeRecord[rCount];
        for (int rIndex = 0; rIndex < items.length; rIndex++) {
            items[rIndex] = new UnicodeRecord();
            // read returns the bytes it consumed, which moves offset to the next item, so items
            // are parsed strictly in sequence.
            int readSize = items[rIndex].read(data, offset, -8, isFlagged());
            offset += readSize;
        }
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offset) throws ImageException2 {
        renderer.drawShapeGroup(metafile, items, mode, scaleX, scaleY);
    }

    protected abstract boolean isFlagged();

}
