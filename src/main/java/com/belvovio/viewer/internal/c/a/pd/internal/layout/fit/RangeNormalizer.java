/*
 * Layout strategy that resolves width and height separately and pulls each into its own limits.
 * Each bound is re-resolved through the context's resolver: first against property 2560 when it
 * exceeds that value, then against property 3072 when it falls below. A limit with unit type 9 is
 * skipped. The upper bound holds the height and the lower bound the width, and each method sets
 * only its own bound.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout.fit;

import com.belvovio.viewer.internal.c.a.pd.internal.render5.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.strategy.LayoutStrategy;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Border;

/**
 * Resolves each bound and clamps it to the corresponding max and min values.
 */
public class RangeNormalizer extends LayoutStrategy {
    @Override
    public void computeUpperBound(RenderContext2 i) {
        Border height = i.getSettings().getHeightStyles().getProperty(3584).getValue();
        Border width = i.getSettings().getWidthStyles().getProperty(3584).getValue();

        // The starting height is resolved from both starting sizes.
        Border border = i.getResolver().resolveHeight(i, width, height, false);

        // Above the property 2560 value, the height is resolved again with that value in place of
        // the starting height.
        if (i.getSettings().getHeightStyles().getProperty(2560).getValue()
                .getUnitType() != 9
                && border.computeValue(i.getSource()) > i
                .getSettings().getHeightStyles().getProperty(2560).getValue()
                .computeValue(i.getSource())) {
            border = i.getResolver().resolveHeight(i, width,
                    i.getSettings().getHeightStyles().getProperty(2560).getValue(), false);
        }

        // The 3072 check runs after the 2560 one, so it decides when the two conflict. A height of
        // 300 with 2560 giving 200 and 3072 giving 250 ends resolved from 250.
        if (i.getSettings().getHeightStyles().getProperty(3072).getValue()
                .getUnitType() != 9
                && border.computeValue(i.getSource()) < i
                .getSettings().getHeightStyles().getProperty(3072).getValue()
                .computeValue(i.getSource())) {
            border = i.getResolver().resolveHeight(i, width,
                    i.getSettings().getHeightStyles().getProperty(3072).getValue(), false);
        }

        i.setUpperBound(border);
    }

    @Override
    public void computeLowerBound(RenderContext2 i) {
        Border height = i.getSettings().getHeightStyles().getProperty(3584).getValue();
        Border width = i.getSettings().getWidthStyles().getProperty(3584).getValue();

        // Width follows the same steps. The limit replaces the width argument, while the starting
        // height is kept.
        Border border = i.getResolver().resolveWidth(i, width, height, false);

        if (i.getSettings().getWidthStyles().getProperty(2560).getValue()
                .getUnitType() != 9
                && border.computeValue(i.getSource()) > i
                .getSettings().getWidthStyles().getProperty(2560).getValue()
                .computeValue(i.getSource())) {
            border = i.getResolver().resolveWidth(i,
                    i.getSettings().getWidthStyles().getProperty(2560).getValue(), height,
                    false);
        }

        if (i.getSettings().getWidthStyles().getProperty(3072).getValue()
                .getUnitType() != 9
                && border.computeValue(i.getSource()) < i
                .getSettings().getWidthStyles().getProperty(3072).getValue()
                .computeValue(i.getSource())) {
            border = i.getResolver().resolveWidth(i,
                    i.getSettings().getWidthStyles().getProperty(3072).getValue(), height,
                    false);
        }

        i.setLowerBound(border);
    }
}
