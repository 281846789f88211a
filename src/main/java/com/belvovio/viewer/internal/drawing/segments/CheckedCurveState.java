/*
 * Stroke context that also flags strokes below the threshold width.
 */
package com.belvovio.viewer.internal.drawing.segments;

class CheckedCurveState extends StrokeContext {
    public boolean small = false;
}
