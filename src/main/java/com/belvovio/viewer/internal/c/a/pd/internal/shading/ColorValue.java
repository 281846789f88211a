/*
 * Holds one RGB color with alpha in a Color2 that this object owns: the constructors and setColor
 * copy into that instance rather than keeping the one passed in, while getColor returns it
 * directly, so changes made through it change this value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PaintSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

public class ColorValue implements PaintSource, ResolvedColor {
    private Color2 color = new Color2();

    public ColorValue(byte red, byte green, byte blue) {
        // Masking with 0xFF turns the signed bytes into 0 to 255, so a byte of -1 becomes 255.
        Color2 c = Color2.fromRgb(red & 0xFF, green & 0xFF, blue & 0xFF);
        c.copyTo(this.color);
    }

    public ColorValue() {
        Color2 c = Color2.DEFAULT;
        c.copyTo(this.color);
    }

    public byte getRed() {
        return this.color.getRed();
    }

    public byte getGreen() {
        return this.color.getGreen();
    }

    public byte getBlue() {
        return this.color.getBlue();
    }

    public Color2 getColor() {
        return this.color;
    }

    public void setColor(Color2 value) {
        value.copyTo(this.color);
    }

    @Override
    public byte getAlpha() {
        return this.color.getAlpha();
    }

    @Override
    public void setAlpha(byte value) {
        // Keeps the current RGB and replaces only the alpha.
        Color2 c = Color2.fromArgb((int) value & 0xFF, this.color.getOpaque());
        c.copyTo(this.color);
    }

    @Override
    public ResolvedColor copy() {
        // Rebuilds the copy from RGB and then alpha, so the copy owns its own Color2.
        ColorValue paintSource = new ColorValue(getRed(), getGreen(), getBlue());
        paintSource.setAlpha(getAlpha());
        return paintSource;
    }

    @Override
    public Object toObject() {
        return this.getColor();
    }
}
