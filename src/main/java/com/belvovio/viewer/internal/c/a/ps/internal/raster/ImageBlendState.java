/*
 * Combines data loading, painting and position tracking for an image layer, and lets callers read
 * and replace its foreground and background paint contexts.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.c.a.ps.drawing.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;

public interface ImageBlendState extends DataLoader, PaintOperation, PositionTracker {
    AntiDiagonalPaintContext getForeground();

    void setForeground(AntiDiagonalPaintContext foreground);

    AntiDiagonalPaintContext getBackground();

    void setBackground(AntiDiagonalPaintContext background);

}
