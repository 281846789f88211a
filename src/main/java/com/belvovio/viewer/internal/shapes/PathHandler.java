/*
 * Callback contract for applying a fill, or a fill plus stroke, to a path on a canvas; each
 * returns a boolean, and the stroke variant also takes resX and resY arrays.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.drawing.shapes.common.system.color.PathFill;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.TextStyle;

interface PathHandler {
    boolean applyFill(DrawingCanvas canvas, PathFill pathFill, int piNAdj, int piEdId, String piCmd, Point2 piNewPnt, TextStyle piAdjNTextStyle);

    boolean applyFillStroke(DrawingCanvas canvas, PathFill pathFill, int piNAdj, int piEdId, String piCmd, Point2 piNewPnt, TextStyle piAdjNTextStyle, float[] resX, float[] resY);
}
