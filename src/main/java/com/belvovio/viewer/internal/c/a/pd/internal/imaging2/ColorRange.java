/*
 * Describes an inclusive box of RGB colors between a low and a high bound and tests whether a
 * color lies inside it. Alpha is never compared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Helper class for dealing with color ranges.
 */
public class ColorRange {
    private final DrColor lowColor;
    private final DrColor highColor;

    public ColorRange(DrColor center, int radius) {
        // An empty color is rejected just like null.
        if (center == null || center.isEmpty()) {
            throw new ArgumentNullException2("center");
        }
        // Each channel is clamped to 0..255. For center (250, 10, 128) and radius 20, low is (230,
        // 0, 108) and high is (255, 30, 148).
        lowColor = new DrColor(MathHelper.max(center.getR() - radius, 0), MathHelper.max(center.getG() - radius, 0), MathHelper.max(center.getB() - radius, 0));
        highColor = new DrColor(MathHelper.min(center.getR() + radius, 255), MathHelper.min(center.getG() + radius, 255), MathHelper.min(center.getB() + radius, 255));
    }

    public ColorRange(DrColor lowColor, DrColor highColor) {
        if (lowColor == null || lowColor.isEmpty()) {
            throw new ArgumentNullException2("lowColor");
        }
        if (highColor == null || highColor.isEmpty()) {
            throw new ArgumentNullException2("highColor");
        }
        // The bounds are stored as given; contains can be true only when every low channel is at
        // most the matching high channel.
        this.lowColor = lowColor;
        this.highColor = highColor;
    }

    public DrColor getLowColor() {
        return lowColor;
    }

    public DrColor getHighColor() {
        return highColor;
    }

    public boolean contains(DrColor color) {
        // Each of R, G and B must lie between its bounds, ends included; a null color throws
        // NullPointerException.
        return color.getR() >= getLowColor().getR() && color.getR() <= getHighColor().getR() && color.getG() >= getLowColor().getG() && color.getG() <= getHighColor().getG() && color.getB() >= getLowColor().getB() && color.getB() <= getHighColor().getB();
    }

    @Override
    public int hashCode() {
        return (this.lowColor.hashCode() * 397) ^ this.highColor.hashCode();
    }
}
