/*
 * Extends the completion callback with size queries: decoded and encoded sizes for a region, plus
 * a maximum size.
 */
package com.belvovio.viewer.internal.jpeg.decoder2;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public interface FrameDecoder extends DecodeListener
{
	long computeDecodedSize(Rectangle2 rect);

	long computeEncodedSize(Rectangle2 rect);

	long getMaxSize();
}
