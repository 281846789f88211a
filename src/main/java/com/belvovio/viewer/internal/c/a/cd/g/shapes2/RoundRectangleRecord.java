/*
 * Record type 44 holding a bounds rectangle and a corner size in a fixed 24-byte body. readData
 * and writeTo use the same order, rectangle then dimension. renderCore builds a rounded rectangle
 * and uses the same fill-then-optional-outline sequence as the rectangle fill record.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;

public final class RoundRectangleRecord extends Record {
	Rectangle bounds;
	Dimension cornerSize;
	
	@Override
    public void readData(byte[] data, int offset, int length) throws GraphicsException, java.io.IOException {
        // The length is not checked, so 24 bytes must be available from offset.
        this.bounds = ByteUtils.readRectangle(data, offset);
		offset += 16;
		this.cornerSize = ByteUtils.readDimension(data, offset);
		offset += 8;
    }

    @Override
    public int getType() {
        return 44;
    }

    @Override
    public int getDataSize() {
        // 16 bytes for the rectangle and 8 for the corner dimension.
        return 16+8;
    }

    @Override
    public int writeTo(byte[] data, int offset) {
		ByteUtils.writeRectangle(data, offset, bounds);
		offset += 16;
		ByteUtils.writeDimension(data, offset, cornerSize);
		offset += 8;
		return offset;
    }
	
	@Override
	protected void renderCore(MetafileContext context, Metafile2 metafile, int index) throws GraphicsException {
		// The corner width and height become the arc width and arc height of the Java rounded
		// rectangle. A corner size of 0 by 0 yields square corners.
		RoundRectangle2D.Float roundRect = new RoundRectangle2D.Float(
				  bounds.x, bounds.y, bounds.width, bounds.height, cornerSize.width, cornerSize.height);
        context.fillShape(roundRect);
        // The outline is drawn only when the context asks for it, and always after the fill.
        if (context.needsFillPaint()) {
            context.drawShapePath(roundRect);
        }
    }
}
