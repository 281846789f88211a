/*
 * Reads a bounding rectangle and a corner size, builds a rounded rectangle from them, and fills
 * it, adding an outline stroke only when the renderer reports a custom paint.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

public final class RoundRectangleShape extends Record {

    Rectangle bounds;
    Dimension size;

    @Override
    public void readBody(byte[] data, int dataOffset, int recordSize) throws ImageException2, IOException {
        int offset = dataOffset;

        bounds = BinaryUtils.readRect(data, offset);
        offset += 16;

        // The dimension follows the 16-byte rectangle and occupies 8 bytes.
        size = BinaryUtils.readDimension(data, offset);
        offset += 8;
    }

    @Override
    public int getRecordCount() {
        return 44;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offset) throws ImageException2 {
        // RoundRectangle2D takes these as full corner arc diameters, so a size of 20 by 10 rounds
        // each corner by 10 horizontally and 5 vertically.
        RoundRectangle2D.Float shape = new RoundRectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height, size.width, size.height);
        renderer.fillShape(shape);
        if (renderer.hasCustomPaint()) {
            renderer.drawShape(shape);
        }
    }

}
