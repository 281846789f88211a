/*
 * Declares a callback that receives the rectangle whose decoding has completed.
 */
package com.belvovio.viewer.internal.jpeg.decoder2;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public interface DecodeListener
{
	void onComplete(Rectangle2 rect);
}
