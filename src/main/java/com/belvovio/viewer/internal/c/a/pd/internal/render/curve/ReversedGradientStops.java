/*
 * Mirrors the forward stops for the left-side curve base, passing the same constructor arguments
 * through. Here the last segment gives the start color and the first segment the end color, while
 * a start offset extends the back and an end offset extends the front.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render.curve;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ReversedGradientStops extends LeftSideCurveBase {
    public ReversedGradientStops(GenericList<GradientStop2> stops, Rectangle2 start, Rectangle2 end, float lineWidth) {
        super(stops, start.getLocation(), end.getLocation(), lineWidth);
    }

    @Override
    protected Color2 startStop() {
        return getSegments().get_Item(getSegments().size() - 1).getColor();
    }

    @Override
    protected Color2 endStop() {
        return getSegments().get_Item(0).getColor();
    }

    @Override
    protected void setStartOffset(float value) {
        extendBack(value);
    }

    @Override
    protected void setEndOffset(float value) {
        extendFront(value);
    }
}
