/*
 * Turns stored path type bytes and their matching points into a GeneralPath and strokes it.
 * buildPath walks pathTypes and pathPoints with one shared index, so each type byte pairs with the
 * point at the same position, and a curve consumes three entries at once.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

public abstract class PathRecordBase extends RecordBase
{
	Rectangle bounds;

	byte[] pathTypes;

	Point[] pathPoints;

	public GeneralPath buildPath()
	{
		GeneralPath path = new GeneralPath();
		// pathPoints needs at least as many entries as pathTypes. For example, types {6,2,3} give
		// moveTo p0, lineTo p1, lineTo p2 and then a close, since 3 has bit 0 set.
		for (int i = 0; i < this.pathTypes.length; )
		{
			// bits 1-2 select the segment kind, bit 0 closes the figure
			switch (this.pathTypes[i] & 0x06)
			{
			case 6:
				path.moveTo(this.pathPoints[i].x, this.pathPoints[i].y);
				i++;
				break;
			case 2:
				path.lineTo(this.pathPoints[i].x, this.pathPoints[i].y);
				i++;
				break;
			case 4:
				// A curve uses the next three points as two control points and an end point, so
				// the close check below reads the type byte of the end point.
				path.curveTo(
						this.pathPoints[i].x, this.pathPoints[i].y,
						this.pathPoints[i + 1].x, this.pathPoints[i + 1].y,
						this.pathPoints[i + 2].x, this.pathPoints[i + 2].y
					);
				i += 3;
				break;
			// A kind of 0 skips its point without adding any segment.
			default:
				i++;
				break;
			}

			// i has already advanced, so i-1 is the last type byte this step consumed.
			if ((this.pathTypes[i - 1] & (byte) 0x01) != 0)
				path.closePath();
		}
		return path;
	}

	@Override
	protected void processBlock(MetafileGraphics mg, Metafile2 wmf, int hndIndex) throws ViewerException
	{
		GeneralPath path = buildPath();
		mg.draw(path);
	}
}
