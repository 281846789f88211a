package com.belvovio.viewer.internal.c.a.e.a.wrap;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

/**
 * Wraps a point around a <see cref="System.Drawing.TextureBrush"/>'s
 * boundary with respect to the brush's <see
 * cref="System.Drawing.Drawing2D.WrapMode"/>.
 */
public interface PointWrap {
    /**
     * Wraps wrapCheck with respect to WrapMode of brush gradient class and stores new
     * point in nearest.
     */
    void wrap(FloatPoint wrapCheck, FloatPoint nearest);
}
