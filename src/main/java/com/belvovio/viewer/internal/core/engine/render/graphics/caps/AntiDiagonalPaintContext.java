/*
 * Mutable state that resample passes through the segment hooks; buildResult copies the segments,
 * path, start point and direction into the result.
 */
package com.belvovio.viewer.internal.core.engine.render.graphics.caps;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.SegmentList;

class AntiDiagonalPaintContext {
    float offset;

    float limit;

    float x = 0;

    float y = 0;

    float endX = 0;

    float endY = 0;

    float[] args;

    FloatPoint direction;

    SegmentList segments = new SegmentList();

    GraphicsPath path = null;

    /**
     * Once true, resample copies each remaining segment unchanged.
     */
    public boolean finished = false;
}
