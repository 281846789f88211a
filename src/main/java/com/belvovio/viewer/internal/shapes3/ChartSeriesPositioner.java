/*
 * Writes where a chart animation applies into the chart element created under a shape target's
 * graphic element. apply first asks canApply: if the effect is fully automatic and an earlier
 * effect already targets the same chart with an explicit line start, only build step 0 is written.
 * Otherwise the series and category indices come from the effect's timing sequence, and
 * getPositionCode turns the same fields into a build step. A value of -1 in these timing fields
 * means not set.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationGraphic;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesRef;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeTargetElement;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

class ChartSeriesPositioner {
    public static void apply(ShapeTargetElement element, ItemList<Fill> prevEffects, AnimationEffect fill, Chart chart) {
        if (canApply(prevEffects, fill, chart)) {
            clearChartPosition(element);
        } else {
            ChartSeriesRef chartEl = (ChartSeriesRef) ((AnimationGraphic) element.createShape("graphicEl").getValue())
                    .createAnimation("chart").getValue();

            AnimationPresets opt = fill.getTimingSequence();
            // The column index picks which index receives an explicit line start: 0 sets the
            // series index, 1 the category index, and any other value throws. For example, line
            // start 2 with column 1 gives category index 2 and build step 2.
            if (opt.getLineStart() != -1) {
                switch (opt.getColumnIndex()) {
                    case 0:
                        chartEl.setSeriesIndex(fill.getTimingSequence().getLineStart());
                        break;
                    case 1:
                        chartEl.setCategoryIndex(fill.getTimingSequence().getLineStart());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2();
                }

            } else {
                // Without a line start, the page number becomes the series index and the row index
                // the category index. A fully automatic effect with no earlier match therefore
                // writes -1 to both.
                chartEl.setSeriesIndex(fill.getTimingSequence().getPageNumber());
                chartEl.setCategoryIndex(fill.getTimingSequence().getRowIndex());
            }

            chartEl.setBuildStep(getPositionCode(opt));
        }
    }

    private static byte getPositionCode(AnimationPresets opt) {
        // With a line start set, the column index maps to codes 1 or 2; otherwise the spacing maps
        // to 3 or 4, and anything else throws.
        if (opt.getLineStart() != -1) {
            switch (opt.getColumnIndex()) {
                case 0:
                    return (byte) 1;
                case 1:
                    return (byte) 2;
                default:
                    throw new ArgumentOutOfRangeException2();
            }
        } else {
            switch (opt.getSpacing()) {
                case 0:
                    return (byte) 3;
                case 1:
                    return (byte) 4;
                default:
                    throw new ArgumentOutOfRangeException2();
            }
        }
    }

    private static void clearChartPosition(ShapeTargetElement element) {
        ChartSeriesRef chartEl = (ChartSeriesRef) ((AnimationGraphic) element.createShape("graphicEl").getValue())
                .createAnimation("chart").getValue();

        chartEl.setBuildStep((byte) 0);
    }

    private static boolean canApply(ItemList<Fill> prevEffects, AnimationEffect fill, Chart chart) {
        if (isAutoPosition(fill) && hasMatchingPoint(prevEffects, chart)) {
            return true;
        }

        return false;
    }

    public static boolean isAutoPosition(AnimationEffect fill) {
        // All three fields, line start, row index and page number, must be -1.
        boolean isAutoCol = fill.getTimingSequence().getLineStart() == -1;
        boolean isAutoRowCol = fill.getTimingSequence().getRowIndex() == -1
                && fill.getTimingSequence().getPageNumber() == -1;

        return isAutoCol && isAutoRowCol;
    }

    private static boolean hasMatchingPoint(ItemList<Fill> prevEffects, Chart chart) {
        // Looks for an earlier effect whose style is this same chart object and which has a line
        // start; an empty list gives false. Each item is cast to AnimationEffect, so any other
        // Fill throws.
        Iterator iterator = prevEffects.iterator();
        try {
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                AnimationEffect item = (AnimationEffect) iterator.next();
                if (item.getTimingSequence().getStyle() == chart && item.getTimingSequence().getLineStart() != -1) {
                    break;
                }
            }
            while (true);

            return true;
        } finally {
            // The iterator is disposed on both the match and the no-match exit when it implements
            // Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
