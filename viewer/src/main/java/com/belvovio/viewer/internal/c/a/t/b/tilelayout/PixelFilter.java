/*
 * Changes samples at and around (x, y) in place.
 */
package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

public interface PixelFilter {

	void filterPixel(short[] samples, int x, int y);

}
