/*
 * Record of type 44 for a rectangle with rounded corners. Its fixed 24-byte body is a 16-byte
 * rectangle followed by an 8-byte corner size. Processing builds a Java 2D rounded rectangle from
 * both, fills it and outlines it when the renderer has a pen.
 */
package com.belvovio.viewer.internal.imaging.drawing.emf.internal.records;

import com.belvovio.viewer.internal.imaging.drawing.emf.internal.io.BinaryIo;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

public final class RoundRectRecord extends com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record {
    // ----------------------- Fields ----------------------

    Rectangle bounds;
    /**
     * Its width and height become the arc width and arc height of the rounded shape. A corner size
     * of 20 by 10 rounds each corner with an arc 20 wide and 10 tall.
     */
    Dimension cornerSize;

    // ----------------------- Methods ---------------------

    @Override
    public void read(byte[] buffer, int offset, int length)
            throws com.belvovio.viewer.internal.imaging.drawing.emf.internal.errors.MetafileFormatException, IOException {
        bounds = BinaryIo.readRectangle(buffer, offset);
        offset += 16;
        // The corner size starts right after the rectangle, at offset + 16.
        cornerSize = BinaryIo.readDimension(buffer, offset);
        offset += 8;
    }

    @Override
    public int getType() {
        return 44;
    }


    @Override
    public int getBodySize() {
        // Fixed size: a 16-byte rectangle plus an 8-byte corner size, the same bytes that read and
        // write handle.
        return 24;
    }

    @Override
    public int write(byte[] buffer, int offset) {
        BinaryIo.writeRectangle(buffer, offset, bounds);
        offset += 16;

        BinaryIo.writeDimension(buffer, offset, cornerSize);
        offset += 8;

        // Returns offset + 24, just past the body.
        return offset;
    }

    @Override
    protected void processRecord(com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer renderer, com.belvovio.viewer.internal.imaging.drawing.emf.internal.context.MetafileContext metafile, int state)
            throws com.belvovio.viewer.internal.imaging.drawing.emf.internal.errors.MetafileFormatException {
        // Converts the integer rectangle and corner size to a float shape. Both fields must
        // already be set, or this throws NullPointerException.
        RoundRectangle2D.Float rect = new RoundRectangle2D.Float(
                bounds.x,
                bounds.y,
                bounds.width,
                bounds.height,
                cornerSize.width,
                cornerSize.height);
        // Filling first puts the outline on top. Without a pen, the rounded shape is only filled.
        renderer.fill(rect);
        if (renderer.hasPen()) {
            renderer.draw(rect);
        }
    }
}
