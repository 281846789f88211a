/*
 * Single-method interface: getColorSpace3 returns BitmapData2, given an alpha flag.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.imaging2.BitmapData2;

public interface ColorSpaceSource {
    BitmapData2 getColorSpace3(boolean useAlpha);
}
