/*
 * Holds reusable mutable scratch storage: four points, a segment cache, a 16-float curve buffer
 * and a 10-float root buffer, plus paint and path references that stay null until someone assigns
 * them.
 */
package com.belvovio.viewer.internal.c.a.s.c.curve;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.paint.fill.Paint;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends.PaintLayers;

public class CurveBuffers {
    public Paint paint = null;
    public PaintLayers path = null;
    public final FloatPoint scratchPointA = new FloatPoint();
    public final FloatPoint scratchPointB = new FloatPoint();
    public final FloatPoint scratchPointC = new FloatPoint();
    public final FloatPoint scratchPointD = new FloatPoint();
    public final SegmentCache segmentCache = new SegmentCache();
    public final float[] curveBuffer = new float[16];
    public final float[] rootBuffer = new float[10];
}
