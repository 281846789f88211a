/*
 * Holds per-shape style values as package-visible mutable fields with defaults: an empty color,
 * visible, -1 indices and dash offset, empty dashes, zero miter limit, and unit scale and skew.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.engine.graphics.imaging.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.drawing5.Color2;

class ShapeStyle {
    Color2 fillRule = Color2.Empty;
    boolean visible = true;
    int startIndex = -1;
    int endIndex = -1;
    float[] dashArray = ColorConstants.EMPTY;
    float dashOffset = -1;
    float miterLimit = 0.0f;
    float scaleX = 1.0f;
    float scaleY = 1.0f;
    float skewX = 1.0f;
    float skewY = 1.0f;
}
