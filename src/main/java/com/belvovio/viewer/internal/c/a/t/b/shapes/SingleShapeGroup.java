/*
 * Reads the same leading layout as ShapeGroup: bounds, mode and two little-endian scale floats. It
 * then reads exactly one UnicodeRecord, with no count, and renders it through
 * drawSingleShapeGroup. The abstract isFlagged sets how that item is read, so each subclass fixes
 * the reading mode.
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

public abstract class SingleShapeGroup extends Record {

    /**
     * Protected so subclasses can reach the parsed item, bounds, mode and scales.
     */
    protected UnicodeRecord item;
    protected Rectangle bounds;
    protected int mode;
    protected float scaleX;
    protected float scaleY;

    @Override
    public void readBody(byte[] data, int dataOffset, int recordSize) throws ImageException2, IOException {
        int offset = dataOffset;

        bounds = BinaryUtils.readRect(data, offset);
        offset += 16;

        mode = BinaryUtils.readInt(data, offset);
        offset += 4;

        ByteBuffer buff = ByteBuffer.wrap(data, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
        scaleX = buff.getFloat();
        scaleY = buff.getFloat();
        offset += 8;

        item = new UnicodeRecord();
        // The -8 argument and the flag are passed as in ShapeGroup, and the returned size only
        // advances the local offset.
        int readSize = item.read(data, offset, -8, isFlagged());
        offset += readSize;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offset) throws ImageException2 {
        renderer.drawSingleShapeGroup(metafile, item, mode, scaleX, scaleY);
    }

    protected abstract boolean isFlagged();

}
