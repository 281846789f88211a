/*
 * Computes a horizontal kerning offset between two adjacent strings for an integer mode. Modes 0
 * and 1 give no adjustment, mode 2 measures the pair with TextLayoutHelper, and any other value
 * throws. Measuring compares the two strings' separate widths with the width of their
 * concatenation.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textlayout;

import com.belvovio.viewer.internal.drawing7.Font2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.errors.common.UnsupportedValueException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class KerningCalculator {
    public static int getKerning(int kerningMode, String previous, String next, Font2 previousFont, Font2 nextFont) {
        switch (kerningMode) {
            case 0:
                return 0;
            case 1:
                return 0;
            case 2:
                return measureKerning(previous, next, previousFont, nextFont);
            default:
                throw new UnsupportedValueException("Unsupported Kerning Mode");
        }
    }

    private static int measureKerning(String previous, String next, Font2 previousFont, Font2 nextFont) {

        // If the two fonts differ, it returns -1 without measuring anything.
        if (!previousFont.equals(nextFont)) {
            return -1;
        } else {
            final Rectangle2 previousBounds = TextLayoutHelper.measureText(previous, previousFont);
            final Rectangle2 nextBounds = TextLayoutHelper.measureText(next, nextFont);
            final Rectangle2 joinedBounds = TextLayoutHelper.measureText(StringFormatter.concat(new String[]{previous, next}), nextFont);
            // This is the separate widths minus the joined width: strings 10 and 8 wide apart but
            // 16 wide together give an offset of 2.
            final int offset = -(joinedBounds.getWidth() - (nextBounds.getWidth() + previousBounds.getWidth()));
            return offset;
        }
    }
}
