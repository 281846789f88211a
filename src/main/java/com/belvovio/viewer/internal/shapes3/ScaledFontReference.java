/*
 * Renderer whose font keeps the chart model's font family at 70% of its size, so a size of 10
 * becomes 7. A new FontValue is built on every call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FontValue;

class ScaledFontReference extends ElementRenderer {
    ScaledFontReference(SeriesLayoutBase iChartDataTable, String prefix) {
        super(iChartDataTable, prefix);
    }

    @Override
    protected FontValue getFillStyle() {
        return new FontValue(styleSource.getChartModel().getFont().getFamily(),
                styleSource.getChartModel().getFont().getSize() * 0.7f);
    }
}
