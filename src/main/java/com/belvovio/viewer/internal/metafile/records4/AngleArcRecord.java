/*
 * Decodes a record holding a center point, an integer radius and two little-endian floats for
 * start and sweep angle, then strokes the matching open arc. read fills all four fields and
 * renderContent only uses them, so read must run first.
 */
package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.metafile.model.Metafile;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

import java.awt.Point;
import java.awt.geom.Arc2D;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AngleArcRecord extends Record {
    Point origin;
    int radius;
    float startAngle;
    float sweepAngle;

    @Override
    public void read(byte[] buffer, int offset, int size) throws EmfException, IOException {
        this.origin = DataReader.readPoint(buffer, offset);
        offset += 8;
        this.radius = DataReader.readInt(buffer, offset);
        offset += 4;
        // The angles follow the 8-byte point and the 4-byte radius; wrapping with length 8 limits
        // the view to exactly those two floats.
        ByteBuffer reader = ByteBuffer.wrap(buffer, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
        this.startAngle = reader.getFloat();
        this.sweepAngle = reader.getFloat();
    }

    @Override
    public int getRecordType() {
        return 41;
    }

    @Override
    public void renderContent(EmfRenderContext context, Metafile metafile, int backgroundColor) throws EmfException {
        // The box is the circle's bounding square: origin (10,20) with radius 5 gives x 5..15 and
        // y 15..25, and arc type 0 is Arc2D.OPEN, so no chord or pie edges are added.
        context.strokeShape(new Arc2D.Float(this.origin.x - this.radius, this.origin.y - this.radius, 2 * this.radius, 2 * this.radius, this.startAngle, this.sweepAngle, 0));
    }
}
