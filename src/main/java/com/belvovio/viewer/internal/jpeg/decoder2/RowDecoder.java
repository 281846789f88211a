/*
 * Declares a callback that decodes one row of a region into an int buffer, given two points.
 */
package com.belvovio.viewer.internal.jpeg.decoder2;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public interface RowDecoder
{
	void decodeRow(Rectangle2 rect, int[] buffer, Point2 p1, Point2 p2);
}
