/*
 * Clips a rectangle to one horizontal stripe of 8 * vs rows and returns the part of the rectangle
 * inside that stripe.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;

public final class StripeBounds {
    private StripeBounds() {
    }

    public static Rectangle2 getStripeRectangle(int stripeIndex, int maxStripeIndex, int vs, Rectangle2 rectangle) {
        int sh = 8 * vs;

        int firstIndex = rectangle.getY() / sh;

        // The first stripe starts at the rectangle top and later ones at their boundary, with the
        // height trimmed at either end. For example, with vs 2, y 10 and bottom 40, stripe 0 spans
        // 10 to 16 (height 6), stripe 1 spans 16 to 32, and the last stripe 2 spans 32 to 40
        // (height 8).
        int sy = stripeIndex == firstIndex ? rectangle.getY() : stripeIndex * sh;
        int sh2 = sh;
        if (stripeIndex == maxStripeIndex) {
            if (stripeIndex == firstIndex) {
                sh2 = rectangle.getBottom() - rectangle.getY();
            } else {
                sh2 = rectangle.getBottom() - stripeIndex * sh;
            }
        } else if (stripeIndex == firstIndex) {
            sh2 = (stripeIndex + 1) * sh - rectangle.getY();
        }

        return new Rectangle2(rectangle.getX(), sy, rectangle.getWidth(), sh2);
    }
}
