/*
 * When the layout's chart element is visible and enabled, arranges its content with the primary
 * axis renderer and then places the anchor within the given bounds rounded to integers; otherwise
 * it does nothing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

/*package*/ class ShapeHandleApplier {
    static void applyHandles(ChartLayout3 layout,
                                             RectangleF2 bounds) {
        if (layout.getChartElement().isVisible() &&
                ChartFlags.isEnabled(layout.getChartElement())) {
            layout.getPrimaryAxisRenderer().arrange(
                    (ChartElement2) layout.getChartElement().getContent(),
                    layout);
            IntRect inner = IntRect.roundOf(bounds.copy()).copy();
            IntRect[] plot = {inner};
            GridDataSource.placeAnchorWithin(plot, layout);
            plot[0].copyTo(inner);
        }
    }
}
