/*
 * Declares a decoder that reports readiness, exposes its output settings, and is prepared with a
 * region, output settings and a row writer.
 */
package com.belvovio.viewer.internal.jpeg.decoder2;

import com.belvovio.viewer.internal.c.a.e.a.imaging.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public interface ComponentDecoder
{
	boolean isReady();

	RawDataSettings2 getOutput();

	void prepare(Rectangle2 rect, RawDataSettings2 output, RowWriter rowWriter);
}
