/*
 * Shared base for path records: subclasses fill bounds, points and tags, buildPath turns the tags
 * into move, line and cubic curve segments, and renderRecord strokes the resulting GeneralPath.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

public abstract class PathBaseRecord extends Record
{

	Rectangle bounds;
	byte[] tags;
	Point[] points;

	/**
	 * @return Path build on points and tags
	 */
	public GeneralPath buildPath()
	{
		GeneralPath path = new GeneralPath();

		for (int i = 0; i < tags.length;)
		{
			// Bits 1 and 2 pick the operation; bit 0 is tested afterwards as the close-figure
			// flag, and a tag with neither bit 1 nor 2 set adds no segment.
			switch (tags[i] & 0x06)
			{
				case 0x02: // line to
					path.lineTo(points[i].x, points[i].y);
					i++;
					break;
				case 0x04: // Bezier curve
					// A curve uses this point and the next two as control, control and end points,
					// consuming three tags.
					path.curveTo(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, points[i + 2].x,
							points[i + 2].y);
					i += 3;
					break;
				case 0x06: // move to
					path.moveTo(points[i].x, points[i].y);
					i++;
					break;
				default:
					i++;
					break;
			}

			// tags[i - 1] is the last tag the segment consumed, so a curve's close flag comes from
			// its third point's tag.
			if ((tags[i - 1] & 0x01) != 0) // close figure
			{
				path.closePath();
			}
		}

		return path;
	}

	@Override
	protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offsetInPool) throws ImageException2
	{
		renderer.drawShape(buildPath());
	}
}
