/*
 * Layout strategy that fits a resolved width and height into their min and max limits, keeping
 * their ratio where the limits allow. One pass computes both bounds. computeUpperBound only runs
 * computeLowerBound, which reads size and limit properties for each axis, may shrink the maxima by
 * the box edges, resolves a starting size, and clamps it. It then stores the width as the lower
 * bound and the height as the upper bound on the context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout.fit;

import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.render5.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.strategy.LayoutStrategy;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Border;

/**
 * Compute lower and upper bounds
 */
public class FitScaler extends LayoutStrategy {
    @Override
    public void computeUpperBound(RenderContext2 i) {
        computeLowerBound(i);
    }

    @Override
    public void computeLowerBound(RenderContext2 i) {
        // Property 3584 supplies the starting width and height handed to the resolver.
        final Border height = i.getSettings().getHeightStyles().getProperty(3584).getValue();
        final Border width = i.getSettings().getWidthStyles().getProperty(3584).getValue();

        final double minHeight = i.getSettings().getHeightStyles().getProperty(3072).getValue().computeValue(i.getSource());
        final Border maxHeightValue = i.getSettings().getHeightStyles().getProperty(2560).getValue();
        double maxHeightLimit;
        // Unit type 9 is treated as no limit. A non-definite limit that computes to zero or less
        // is also treated as unlimited.
        if (maxHeightValue.getUnitType() == 9) {
            maxHeightLimit = Double.POSITIVE_INFINITY;
        } else {
            maxHeightLimit = maxHeightValue.computeValue(i.getSource());
            if (!maxHeightValue.isDefinite() && maxHeightLimit <= 0d) {
                maxHeightLimit = Double.POSITIVE_INFINITY;
            }
        }
        // The maximum never falls below the minimum: with min 300 and max 200, the used maximum is
        // 300.
        double maxHeight = MathHelper.max(minHeight, maxHeightLimit);

        final double minWidth = i.getSettings().getWidthStyles().getProperty(3072).getValue().computeValue(i.getSource());
        final Border maxWidthValue = i.getSettings().getWidthStyles().getProperty(2560).getValue();
        double maxWidthLimit;
        if (maxWidthValue.getUnitType() == 9) {
            maxWidthLimit = Double.POSITIVE_INFINITY;
        } else {
            maxWidthLimit = maxWidthValue.computeValue(i.getSource());
            if (!maxWidthValue.isDefinite() && maxWidthLimit <= 0d) {
                maxWidthLimit = Double.POSITIVE_INFINITY;
            }
        }
        double maxWidth = MathHelper.max(minWidth, maxWidthLimit);

        // For box-sizing value 220, only the maxima lose the top and bottom or left and right
        // edges, floored at zero. For example, a max height of 100 with edges 10 and 15 becomes
        // 75.
        if (i.getSettings().getBoxSizing() == 220) {
            maxHeight = MathHelper.max(0d, maxHeight -
                    i.getSettings().getBoxEdges().getTop(false, i.getSource()) -
                    i.getSettings().getBoxEdges().getBottom(false, i.getSource()));
            maxWidth = MathHelper.max(0d, maxWidth -
                    i.getSettings().getBoxEdges().getLeft(false, i.getSource()) -
                    i.getSettings().getBoxEdges().getRight(false, i.getSource()));
        }

        // Both values are resolved from the same starting width and height, with the last argument
        // true here and false when the result is stored.
        final double resolvedWidth = i.getResolver().resolveWidth(i, width, height, true).computeValue(i.getSource());
        final double resolvedHeight = i.getResolver().resolveHeight(i, width, height, true).computeValue(i.getSource());

        // Clamp both sizes to their limits while keeping their proportion where possible
        double usedWidth, usedHeight;
        // Cases are tested in order. The first two handle one axis over its maximum while the
        // other is under its minimum. The next two handle both axes beyond limits on the same
        // side, and the rest handle one axis at a time.
        if (resolvedWidth > maxWidth && resolvedHeight < minHeight) {
            usedWidth = maxWidth;
            usedHeight = minHeight;
        } else if (resolvedWidth < minWidth && resolvedHeight > maxHeight) {
            usedWidth = minWidth;
            usedHeight = maxHeight;
        } else if (resolvedWidth < minWidth && resolvedHeight < minHeight) {
            // Both too small: the axis needing more growth wins. Resolved 50x50 with min 100x80
            // gives 100/50=2 > 80/50=1.6, so width 100 and height min(maxHeight, 100).
            if (minWidth / resolvedWidth > minHeight / resolvedHeight) {
                usedWidth = minWidth;
                usedHeight = MathHelper.min(maxHeight, minWidth * resolvedHeight / resolvedWidth);
            } else {
                usedWidth = MathHelper.min(maxWidth, minHeight * resolvedWidth / resolvedHeight);
                usedHeight = minHeight;
            }
        } else if (resolvedWidth > maxWidth && resolvedHeight > maxHeight) {
            // Both too large: the axis needing more shrinking wins. Resolved 400x200 with max
            // 200x150 gives 200/400=0.5, not above 150/200=0.75, so width 200 and height
            // max(minHeight, 200*200/400=100).
            if (maxWidth / resolvedWidth > maxHeight / resolvedHeight) {
                usedWidth = MathHelper.max(minWidth, maxHeight * resolvedWidth / resolvedHeight);
                usedHeight = maxHeight;
            } else {
                usedWidth = maxWidth;
                usedHeight = MathHelper.max(minHeight, maxWidth * resolvedHeight / resolvedWidth);
            }
        } else if (resolvedHeight < minHeight) {
            usedWidth = MathHelper.min((minHeight * resolvedWidth / resolvedHeight), maxWidth);
            usedHeight = minHeight;
        } else if (resolvedHeight > maxHeight) {
            usedWidth = MathHelper.max((maxHeight * resolvedWidth / resolvedHeight), minWidth);
            usedHeight = maxHeight;
        } else if (resolvedWidth < minWidth) {
            usedWidth = minWidth;
            usedHeight = MathHelper.min(minWidth * resolvedHeight / resolvedWidth, maxHeight);
        } else if (resolvedWidth > maxWidth) {
            usedWidth = maxWidth;
            usedHeight = MathHelper.max(maxWidth * resolvedHeight / resolvedWidth, minHeight);
        } else {
            usedWidth = resolvedWidth;
            usedHeight = resolvedHeight;
        }

        // The clamped sizes are resolved again and stored, the width as the lower bound and the
        // height as the upper, so both are set after one call.
        i.setLowerBound(i.getResolver().resolveWidth(i,
                LengthFactory.create(usedWidth), LengthFactory.create(usedHeight), false));
        i.setUpperBound(i.getResolver().resolveHeight(i,
                LengthFactory.create(usedWidth), LengthFactory.create(usedHeight), false));
    }
}
