/*
 * Declares a callback that writes one row of a region from a byte buffer, given two points.
 */
package com.belvovio.viewer.internal.jpeg.decoder2;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public interface RowWriter
{
	void writeRow(Rectangle2 rect, byte[] buffer, Point2 p1, Point2 p2);
}
