/*
 * An inclusive red, green and blue range, spread around a center color by a tolerance or given by
 * its two ends, used to test whether a color lies inside.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class ColorRange {
    private final Color2 high;
    private final Color2 low;

    public ColorRange(Color2 center, int tolerance) {
        // A color that reports isEmpty is rejected with the same exception as null.
        if (center == null || center.isEmpty()) {
            throw new ArgumentNullException2("center");
        }
        this.low = new Color2(MathHelper.limitTo(center.getRed() - tolerance, 0), MathHelper.limitTo(center.getGreen() - tolerance, 0), MathHelper.limitTo(center.getBlue() - tolerance, 0));
        // Each channel goes through MathHelper.limitTo with 0 or limitFrom with 255; red 250 with
        // tolerance 10 gives 260 before limitFrom. Only red, green and blue are passed on, not
        // alpha.
        this.high = new Color2(MathHelper.limitFrom(center.getRed() + tolerance, 255), MathHelper.limitFrom(center.getGreen() + tolerance, 255), MathHelper.limitFrom(center.getBlue() + tolerance, 255));
    }

    public ColorRange(Color2 lowColor, Color2 highColor) {
        if (lowColor == null || lowColor.isEmpty()) {
            throw new ArgumentNullException2("lowColor");
        }
        if (highColor == null || highColor.isEmpty()) {
            throw new ArgumentNullException2("highColor");
        }
        // The ends are not compared, so low above high in any channel makes contains false for
        // every color.
        this.low = lowColor;
        this.high = highColor;
    }

    public Color2 getLow() {
        return this.low;
    }

    public Color2 getHigh() {
        return this.high;
    }

    public boolean contains(Color2 color) {
        // Alpha is ignored, and a null color throws NullPointerException.
        return color.getRed() >= getLow().getRed() && color.getRed() <= getHigh().getRed() && color.getGreen() >= getLow().getGreen() && color.getGreen() <= getHigh().getGreen() && color.getBlue() >= getLow().getBlue() && color.getBlue() <= getHigh().getBlue();
    }

    @Override
    public int hashCode() {
        return (this.low.hashCode() * 397) ^ this.high.hashCode();
    }
}
