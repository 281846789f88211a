/*
 * Plays a rectangle with rounded corners. The two corner-arc sizes are stored ahead of the
 * rectangle that RectangleRecordBase reads and writes, and play builds a RoundRectangle2D from
 * both. No constructor here sets the arc sizes; read sets them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RectangleRecordBase;

import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

public final class RoundRectangleRecord extends RectangleRecordBase {
    short arcWidth;
    short arcHeight;

    @Override
    public void read(byte[] buffer, final int offset, int size) throws ImageException2, IOException {
        // The parameter is final, so the running position uses a separate local. arcHeight comes
        // before arcWidth in the bytes.
        int offset1 = offset;

        arcHeight = ByteConverter2.readShort(buffer, offset1);
        offset1 += 2;

        arcWidth = ByteConverter2.readShort(buffer, offset1);
        offset1 += 2;

        super.read(buffer, offset1, size);
    }

    @Override
    public int getRecordType() {
        return 0x061C;
    }

    @Override
    public int getSize() {
        // Four extra bytes for the two shorts placed before the rectangle.
        return super.getSize() + 4;
    }

    @Override
    public int write(byte[] buffer, final int offset) {
        int offset1 = offset;

        ByteConverter2.writeShort(buffer, offset1, arcHeight);
        offset1 += 2;

        ByteConverter2.writeShort(buffer, offset1, arcWidth);
        offset1 += 2;

        return super.write(buffer, offset1);
    }

    @Override
    public void play(GraphicsRenderer renderer, GraphicsState state, int options) throws ImageException2 {
        // RoundRectangle2D takes the full width and height of each corner arc, so bounds
        // 0,0,100,50 with arcs 20,10 round each corner over 10 by 5 units.
        RoundRectangle2D.Float rrect = new RoundRectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height, arcWidth, arcHeight);
        renderer.fillShape(rrect);
        if (renderer.hasCustomBrush()) {
            renderer.addShape(rrect);
        }
        super.play(renderer, state, options);
    }
}
