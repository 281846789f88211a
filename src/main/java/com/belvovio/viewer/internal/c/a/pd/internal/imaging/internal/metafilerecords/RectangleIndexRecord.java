/*
 * Pairs an object index with a rectangle. When played, it hands both to
 * renderer.drawRasterOperation, passing the rectangle as both of its rectangle arguments with null
 * between the index and them. read and write use a fixed 12-byte layout: a four-byte index
 * followed by four two-byte values for the rectangle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordBase;

import java.awt.Rectangle;
import java.io.IOException;

public final class RectangleIndexRecord extends RecordBase {
    Rectangle rectangle;
    int objectIndex;

    @Override
    public void read(byte[] buffer, int offset, int size) throws ImageException2, IOException {
        // The index is read as a full four-byte int, unlike the shorts that follow it.
        objectIndex = ByteConverter2.readInt(buffer, offset);
        offset += 4;

        // stored as height, width, y, x
        rectangle = new Rectangle(ByteConverter2.readShort(buffer, offset + 6),
                ByteConverter2.readShort(buffer, offset + 4),
                ByteConverter2.readShort(buffer, offset + 2),
                ByteConverter2.readShort(buffer, offset));
    }

    @Override
    public int getRecordType() {
        return 0x061D;
    }

    @Override
    public int getSize() {
        // Four bytes of index plus four shorts of two bytes each gives 12.
        return 12;
    }

    @Override
    public int write(byte[] buffer, int offset) {
        ByteConverter2.writeInt(buffer, offset, objectIndex);
        offset += 4;

        // Each field is cast to short, so only the low 16 bits of values outside -32768 to 32767
        // are kept. The order mirrors read, with height first and x last.
        ByteConverter2.writeShort(buffer, offset, (short) rectangle.height);
        offset += 2;

        ByteConverter2.writeShort(buffer, offset, (short) rectangle.width);
        offset += 2;

        ByteConverter2.writeShort(buffer, offset, (short) rectangle.y);
        offset += 2;

        ByteConverter2.writeShort(buffer, offset, (short) rectangle.x);
        offset += 2;

        return offset;
    }

    @Override
    public void play(GraphicsRenderer renderer, GraphicsState state, int options) throws ImageException2 {

        renderer.drawRasterOperation(objectIndex, null, rectangle, rectangle);

        super.play(renderer, state, options);
    }
}
