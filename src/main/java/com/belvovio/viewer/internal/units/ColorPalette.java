/*
 * Supplies a fixed set of colors, each static getter passing one packed int constant to
 * ArgbColor.fromInt on every call. The getters share no state and need no call order. Several
 * constants appear under more than one getter, told apart only by Alt, Second, Third and later
 * suffixes. Changing one getter's constant does not change its same-valued siblings, so callers
 * that now get equal colors would then diverge.
 */
package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.drawing8.ArgbColor;

//
// Holds fixed ARGB color values.
//
public class ColorPalette {

    public static ArgbColor getColorMinus4934476() {
        return ArgbColor.fromInt(-4934476);
    }

    public static ArgbColor getColorMinus6703919() {
        return ArgbColor.fromInt(-6703919);
    }

    /**
     * The same constant is also returned by the Alt, Second, Third, Fourth and Fifth variants, six
     * getters in all; edit each one if every caller must see a new value.
     */
    public static ArgbColor getColorMinus16777216() {
        return ArgbColor.fromInt(-16777216);
    }

    public static ArgbColor getColorMinus5526613() {
        return ArgbColor.fromInt(-5526613);
    }

    /**
     * Shared with getColorMinus986896Alt and getColorMinus986896Third; there is no Second variant
     * for this value.
     */
    public static ArgbColor getColorMinus986896() {
        return ArgbColor.fromInt(-986896);
    }

    /**
     * Shared with the Alt, Second and Third variants, four getters in all.
     */
    public static ArgbColor getColorMinus1() {
        return ArgbColor.fromInt(-1);
    }

    /**
     * Shared with getColorMinus6250336Alt only.
     */
    public static ArgbColor getColorMinus6250336() {
        return ArgbColor.fromInt(-6250336);
    }

    /**
     * Same constant as getColorMinus986896, kept as a separate method so its callers can be
     * changed independently.
     */
    public static ArgbColor getColorMinus986896Alt() {
        return ArgbColor.fromInt(-986896);
    }

    public static ArgbColor getColorMinus6250336Alt() {
        return ArgbColor.fromInt(-6250336);
    }

    public static ArgbColor getColorMinus9868951() {
        return ArgbColor.fromInt(-9868951);
    }

    public static ArgbColor getColorMinus1842205() {
        return ArgbColor.fromInt(-1842205);
    }

    public static ArgbColor getColorMinus1Alt() {
        return ArgbColor.fromInt(-1);
    }

    public static ArgbColor getColorMinus16777216Alt() {
        return ArgbColor.fromInt(-16777216);
    }

    public static ArgbColor getColorMinus16777216Second() {
        return ArgbColor.fromInt(-16777216);
    }

    public static ArgbColor getColorMinus9605779() {
        return ArgbColor.fromInt(-9605779);
    }

    public static ArgbColor getColorMinus13395457() {
        return ArgbColor.fromInt(-13395457);
    }

    public static ArgbColor getColorMinus1Second() {
        return ArgbColor.fromInt(-1);
    }

    public static ArgbColor getColorMinus16750900() {
        return ArgbColor.fromInt(-16750900);
    }

    public static ArgbColor getColorMinus722948() {
        return ArgbColor.fromInt(-722948);
    }

    public static ArgbColor getColorMinus4207141() {
        return ArgbColor.fromInt(-4207141);
    }

    public static ArgbColor getColorMinus12366252() {
        return ArgbColor.fromInt(-12366252);
    }

    /**
     * Unlike the other values, this constant is not shared with any other getter.
     */
    public static ArgbColor getColorMinus31() {
        return ArgbColor.fromInt(-31);
    }

    public static ArgbColor getColorMinus16777216Third() {
        return ArgbColor.fromInt(-16777216);
    }

    public static ArgbColor getColorMinus986896Third() {
        return ArgbColor.fromInt(-986896);
    }

    public static ArgbColor getColorMinus16777216Fourth() {
        return ArgbColor.fromInt(-16777216);
    }

    public static ArgbColor getColorMinus3618616() {
        return ArgbColor.fromInt(-3618616);
    }

    public static ArgbColor getColorMinus1Third() {
        return ArgbColor.fromInt(-1);
    }

    public static ArgbColor getColorMinus10197916() {
        return ArgbColor.fromInt(-10197916);
    }

    public static ArgbColor getColorMinus16777216Fifth() {
        return ArgbColor.fromInt(-16777216);
    }
}
