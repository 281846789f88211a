/*
 * Joins pixel processing, disposal and end-position tracking into one layer reader type.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;

public interface ImageLayerReader extends PixelProcessor, Disposable, PositionTracker {
}
