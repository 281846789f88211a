/*
 * Holder of paint settings with defaults: visible, full opacity, unit scale and no dashes, with -1
 * as the initial stroke width and start and end index.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;

class PaintAttributes {
    Color2 color = Color2.Default;

    boolean visible = true;

    int startIndex = -1;

    int endIndex = -1;

    float[] dashArray = new float[0];

    float strokeWidth = -1.0f;

    float offset = 0.0f;

    float opacity = 1.0f;

    float scaleX = 1.0f;

    float scaleY = 1.0f;

    float miterLimit = 1.0f;
}
