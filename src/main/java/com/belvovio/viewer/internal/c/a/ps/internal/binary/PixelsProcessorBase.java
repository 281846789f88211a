/*
 * Base for processors that handle one image's 32-bit pixel fragment through process2.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

public abstract class PixelsProcessorBase {
    public abstract void process2(RasterImage3 image, Rectangle2 fragmentRectangle, int[] pixels);
}
