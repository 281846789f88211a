/*
 * Base for path records, holding parallel arrays of points and per-point type bytes plus a bounds
 * rectangle. Subclasses parse and write those arrays in their own coordinate widths. createPath
 * turns the arrays into a GeneralPath, which renderCore hands to drawShapePath.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

public abstract class PathRecord extends Record {
	Rectangle bounds;
	byte[] pathTypes;
	Point[] points;
		
	/**
	 * For example, types {0x06, 0x02, 0x03} give moveTo p0, lineTo p1, lineTo p2, and then
	 * closePath, because 0x03 has bit 0 set.
	 */
	public GeneralPath createPath() {
		GeneralPath path = new GeneralPath();
		
		// The index is advanced inside the switch, so a curve consumes three points in one step.
		for (int i = 0; i < pathTypes.length;) {
			// bits 1-2 select the segment kind: line, cubic curve or move
			switch (pathTypes[i] & 0x06) {
			case 0x02:
				path.lineTo(points[i].x, points[i].y);
				i += 1;
				break;
			case 0x04:
				// A curve type needs two more points after i. If the arrays end sooner, indexing
				// past them throws.
				path.curveTo(points[i].x, points[i].y,
							 points[i+1].x, points[i+1].y,
							 points[i+2].x, points[i+2].y);
				i += 3;
				break;
			case 0x06:
				path.moveTo(points[i].x, points[i].y);
				i += 1;
				break;
			// A type whose masked bits are zero adds nothing, but its point is still consumed and
			// its close bit is still checked.
			default:
				i += 1;
				break;
			}

			// bit 0 on the last consumed point closes the figure
			if ((pathTypes[i-1] & 0x01) != 0) {
				path.closePath();
			}
		}

		return path;
	}

	@Override
	protected void renderCore(MetafileContext context, Metafile2 metafile, int index) throws GraphicsException {
		context.drawShapePath(createPath());
	}
}
