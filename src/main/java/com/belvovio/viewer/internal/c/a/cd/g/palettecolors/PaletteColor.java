package com.belvovio.viewer.internal.c.a.cd.g.palettecolors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 * Base for palette entries. The kind identifies the entry, and the weight depends only on mode:
 * 0.35 for mode 0, 0.1 otherwise.
 */
public abstract class PaletteColor {
    /**
     * Prototype table that createColor searches in order. Fixed colors match only their own kind,
     * and the IndexedColor at the end takes every index from 8 up.
     */
    private static final PaletteColor[] defaultColors = new PaletteColor[]
            {
                    new WhiteColor(0),
                    new BlackColor(0),
                    new RedColor(0),
                    new GreenColor(0),
                    new YellowColor(0),
                    new BlueColor(0),
                    new MagentaColor(0),
                    new CyanColor(0),

                    // sentinel
                    new IndexedColor(0, 8),
            };

    /**
     * Components are stored as signed bytes, so 255 reads back as -1; mask with 0xff to get
     * 0..255.
     */
    protected byte blue;

    protected byte green;

    protected byte red;

    protected double weight;

    protected PaletteColor(final int mode) {
        weight = (mode == 0) ? 0.35 : 0.1;
    }

    public abstract int getKind();

    public final double getWeight() {
        return weight;
    }

    public final byte getRed() {
        return red;
    }

    public final byte getGreen() {
        return green;
    }

    public final byte getBlue() {
        return blue;
    }

    /**
     * Returns a new color for the index in the given mode. A negative index matches no entry and
     * yields null.
     */
    public static PaletteColor createColor(final int mode, final int index) {
        PaletteColor result = null;

        for (PaletteColor c : defaultColors) {
            PaletteColor[] tempRef_result = new PaletteColor[]
                    {
                            result
                    };
            // tryCreate writes its result into the array, or null on failure.
            if (c.tryCreate(index, mode, tempRef_result)) {
                result = tempRef_result[0];
                break;
            } else {
                result = tempRef_result[0];
            }
        }

        return result;
    }

    //	Changes the color coeffecients for the color with the given kind.
    public final boolean setRgbIfKind(final int color, final int red, final int green, final int blue) {
        if (color != getKind()) {
            return false;
        }

        setRgb(red, green, blue);
        return true;
    }

    //	Changes the color's weight to suit the new mode.
    public final void applyMode(final int value) {
        // The weight changes only when it currently equals the other mode's value; any other
        // weight is left alone.
        if (!matchesWeight(value == 0 ? 1 : 0)) {
            return;
        }

        setWeight(value);
    }

    private boolean matchesWeight(int unit) {
        double legacyWeight = unit == 0 ? 0.35 : 0.1;

        // No positive value is below Double.MIN_VALUE, so this is an exact equality test.
        return MathOps.abs(getWeight() - legacyWeight) < Double.MIN_VALUE;
    }

    // 	Changes the color's weight to suit the given mode.
    public final void setWeight(int unit) {
        weight = unit == 0 ? 0.35 : 0.1;
    }

    //	Creates a new "clone" of the the color having the given id.
    protected abstract boolean tryCreate(int index, int mode, PaletteColor[] result);

    //	Sets the color coefficients to the given values. Only the
    //	input values within 0 -- 255 are set.
    protected final void setRgb(int red, int green, int blue) {
        this.red = (byte) ((red >= 0 && red <= 255) ? red : this.red);
        this.green = (byte) ((green >= 0 && green <= 255) ? green : this.green);
        this.blue = (byte) ((blue >= 0 && blue <= 255) ? blue : this.blue);
    }

}
