/*
 * Right-side curve that reads its stops in reverse. The start color is the last stop and the end
 * color the first. Extending the start squeezes offsets toward 0 and appends the last color at 1.
 * Extending the end squeezes them toward 1 and prepends the first color at 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render.curve;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.GradientStop;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Color;

/**
 * @see RightSideCurveBase
 */
public class EndAnchoredCurve extends RightSideCurveBase {
    public EndAnchoredCurve(GenericList<GradientStop> segments, RectangleF startRect, RectangleF endRect, float lineWidth) {
        super(segments, startRect.copy(), endRect.copy(), lineWidth);
    }

    @Override
    protected Color getStartColor() {
        return getSegments().get_Item(getSegments().size() - 1).getColor();
    }

    @Override
    protected Color getEndColor() {
        return getSegments().get_Item(0).getColor();
    }

    @Override
    protected void extendStart(float delta) {
        extendBack(delta);
    }

    @Override
    protected void extendEnd(float delta) {
        extendFront(delta);
    }
}
