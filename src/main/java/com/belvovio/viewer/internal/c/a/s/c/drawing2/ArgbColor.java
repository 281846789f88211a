/*
 * Holds one color as four public signed byte channels and converts it to and from a packed int
 * with alpha in the top byte. Equality compares all four channels, hashing uses the packed value,
 * and both clone methods return an independent copy filled through copyTo.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing2;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

public class ArgbColor extends AbstractValueProvider {
    /**
     * All four channels are zero, since byte fields default to 0 and nothing assigns them here.
     */
    public static final ArgbColor Empty = new ArgbColor();

    public byte alpha;
    public byte red;
    public byte green;
    public byte blue;

    // Copies the color components without the alpha channel.
    public final ColorRgb toOtherColor() {
        ColorRgb result = new ColorRgb();

        result.red = this.red;
        result.green = this.green;
        result.blue = this.blue;

        return result;
    }

    public final int toArgb() {
        // Each byte is masked with 0xFF before shifting so a negative byte does not sign-extend
        // over the other channels; alpha 0xFF, red 0x10, green 0x20, blue 0x30 gives 0xFF102030,
        // which is a negative int.
        return
                (((int) this.alpha & 0xFF) << 24) |
                        (((int) this.red & 0xFF) << 16) |
                        (((int) this.green & 0xFF) << 8) |
                        ((int) this.blue & 0xFF);
    }

    public static ArgbColor fromArgb(int argb) {
        ArgbColor color = new ArgbColor();

        // Inverse of toArgb: each channel is shifted down to the low byte and masked, so
        // fromArgb(c.toArgb()) equals c.
        color.alpha = (byte) ((argb >> 24) & 0xFF);
        color.red = (byte) ((argb >> 16) & 0xFF);
        color.green = (byte) ((argb >> 8) & 0xFF);
        color.blue = (byte) (argb & 0xFF);

        return color;
    }

    public void copyTo(ArgbColor color) {
        color.alpha = this.alpha;
        color.red = this.red;
        color.green = this.green;
        color.blue = this.blue;
    }

    public ArgbColor copy() {
        ArgbColor color = new ArgbColor();
        this.copyTo(color);
        return color;
    }

    public Object clone() {
        return this.copy();
    }

    private boolean sameComponents(ArgbColor color) {
        return
                (color.alpha == this.alpha) &&
                        (color.red == this.red) &&
                        (color.green == this.green) &&
                        (color.blue == this.blue);
    }

    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof ArgbColor))
            return false;

        return this.sameComponents((ArgbColor) obj);
    }

    public int hashCode() {
        // Colors that pass sameComponents always pack to the same int, which keeps hashCode
        // consistent with equals.
        return this.toArgb();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
