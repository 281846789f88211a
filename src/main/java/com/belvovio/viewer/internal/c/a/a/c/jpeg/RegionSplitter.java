package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.drawing.Rectangle2;

/**
 * Splits a region into horizontal stripes of 8 * componentCount rows, clipping the first and last
 * stripe to the region.
 */
public class RegionSplitter {
    // Returns the part of the region that lies in the stripe with the given index;
    // each stripe is 8 * componentCount rows high.
    public static Rectangle2 splitRegion(int index, int regionCount, int componentCount, Rectangle2 region) {
        int stripeHeight = componentCount * 8;
        int firstStripeIndex = region.getY() / stripeHeight;
        int top = index == firstStripeIndex ? region.getY() : index * stripeHeight;
        int height = stripeHeight;
        // Stripe regionCount is treated as the last one and ends at the region bottom. Example:
        // 8-row stripes, y=5, bottom=20 give stripe 0 rows 5..7, stripe 1 rows 8..15, stripe 2
        // rows 16..19.
        if (index != regionCount) {
            height = index == firstStripeIndex ? (index + 1) * stripeHeight - region.getY() : stripeHeight;
        } else if (index == firstStripeIndex) {
            height = region.getBottom() - region.getY();
        } else {
            height = region.getBottom() - index * stripeHeight;
        }
        return new Rectangle2(region.getX(), top, region.getWidth(), height);
    }
}
