/*
 * Adds to the component decoder a step that decodes a scan for a region using a RowDecoder.
 */
package com.belvovio.viewer.internal.jpeg.decoder2;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public interface ScanDecoder extends ComponentDecoder
{
	void decodeScan(Rectangle2 rect, RowDecoder rowDecoder);
}
