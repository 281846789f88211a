/*
 * Accumulates the channel sums and count of all colors falling into one RGB cell and reports their
 * average as an opaque color. Equality, hash and ordering depend only on count, so sorting puts
 * cells with more colors first.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pS;

import com.belvovio.viewer.internal.codepages.Color;

public class ColorBox implements Comparable {
    private int sumAlpha;
    private int sumRed;
    private int sumGreen;
    private int sumBlue;
    private int count;

    public ColorBox(int alpha, int red, int green, int blue) {
        add(alpha, red, green, blue);
    }

    /**
     * Packs the top six bits of each channel into an 18-bit index: r=255, g=0, b=4 gives 63<<12 +
     * 0 + 1 = 258049, so colors differing only in the low two bits share a cell.
     */
    public static int toIndex(int r, int g, int b) {
        return ((r >> 2 << 12) + (g >> 2 << 6) + (b >> 2));
    }

    /**
     * Integer average per channel, clamped to 0–255; alpha is fixed at 255 and the alpha sum is
     * not used here.
     */
    public Color toColor() {
        int r = sumRed / count;
        int g = sumGreen / count;
        int b = sumBlue / count;

        if (r < 0) {
            r = 0;
        }
        if (r > 255) {
            r = 255;
        }

        if (g < 0) {
            g = 0;
        }
        if (g > 255) {
            g = 255;
        }

        if (b < 0) {
            b = 0;
        }
        if (b > 255) {
            b = 255;
        }

        return Color.fromArgb(255, r, g, b);
    }

    public void add(int alpha, int red, int green, int blue) {
        sumAlpha += alpha;
        sumRed += red;
        sumGreen += green;
        sumBlue += blue;
        ++count;
    }

    @Override
    public int hashCode() {
        // Negated so that ascending order through compareTo lists larger counts first.
        return -count;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof ColorBox)) {
            return false;
        }

        return sameAs((ColorBox) obj);
    }

    public boolean sameAs(ColorBox item) {
        if (item == null) {
            return false;
        }

        if (item == this) {
            return true;
        }

        // Two boxes with the same count compare equal, whatever their colors.
        return hashCode() == item.hashCode();
    }

    public int compareHashes(ColorBox other) {
        return (hashCode() - other.hashCode());
    }

    @Override
    public int compareTo(Object obj) {
        return compareHashes((ColorBox) obj);
    }

}
