/*
 * Computes the kerning between two text runs for a given kerning mode. The optical and automatic
 * metric modes always yield 0, and the manual metric mode derives a value from measured text
 * widths. Any other mode throws ArgumentException2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class KerningCalculator {
    private KerningCalculator() {
    }

    public static int computeKerning(int mode, String left, String right, Font2 leftFont,
                                          Font2 rightFont) {
        switch (mode) {
            case KerningMode.OPTICAL:
            case KerningMode.METRIC_AUTO:
                return 0;
            case KerningMode.METRIC_MANUAL:
                return computeKerningPair(left, right, leftFont, rightFont);
            default:
                throw new ArgumentException2("Unsupported Kerning Mode");
        }
    }

    /**
     * Works only when both runs share one font by equals; if the fonts differ it returns -1
     * without measuring anything. A positive result means the joined text is narrower than its two
     * parts measured apart.
     */
    private static int computeKerningPair(String left, String right, Font2 leftFont, Font2 rightFont) {
        if (!leftFont.equals(rightFont)) {
            return -1;
        }

        Rectangle2 l = LayoutUtils.measureText(left, leftFont);
        Rectangle2 r = LayoutUtils.measureText(right, rightFont);
        // The joined text is left followed by right. The result is the separate widths minus the
        // joined width, so widths 10 and 12 joined at 20 give 2.
        Rectangle2 n = LayoutUtils.measureText(StringUtils.concat(new String[] {left, right}), rightFont);
        int diff = -(n.getWidth() - (r.getWidth() + l.getWidth()));
        return diff;
    }
}
