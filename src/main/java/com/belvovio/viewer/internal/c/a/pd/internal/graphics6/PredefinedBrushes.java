/*
 * Gives fixed-index access to the Color2 array returned by KnownColorLookup.getAll(), with one
 * static getter per slot and no state held here. Each getter calls getAll() again and returns the
 * element at its index, so no result is cached.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

public final class PredefinedBrushes {

    /**
     * The private constructor keeps this holder of static getters from being instantiated.
     */
    private PredefinedBrushes() {
    }

    /**
     * Package-private, and every getter below reads through it, so the array must hold at least
     * 175 elements for getBrush175 to avoid an ArrayIndexOutOfBoundsException.
     */
    static Color2[] getAll() {
        return KnownColorLookup.getAll();
    }

    /**
     * For getBrush1 to getBrush26 the number in the name equals the array index, so getBrush1
     * reads element 1, and none of these getters reads element 0.
     */
    public static Color2 getBrush1() {
        return getAll()[1];
    }

    public static Color2 getBrush2() {
        return getAll()[2];
    }

    public static Color2 getBrush3() {
        return getAll()[3];
    }

    public static Color2 getBrush4() {
        return getAll()[4];
    }

    public static Color2 getBrush5() {
        return getAll()[5];
    }

    public static Color2 getBrush6() {
        return getAll()[6];
    }

    public static Color2 getBrush7() {
        return getAll()[7];
    }

    public static Color2 getBrush8() {
        return getAll()[8];
    }

    public static Color2 getBrush9() {
        return getAll()[9];
    }

    public static Color2 getBrush10() {
        return getAll()[10];
    }

    public static Color2 getBrush11() {
        return getAll()[11];
    }

    public static Color2 getBrush12() {
        return getAll()[12];
    }

    public static Color2 getBrush13() {
        return getAll()[13];
    }

    public static Color2 getBrush14() {
        return getAll()[14];
    }

    public static Color2 getBrush15() {
        return getAll()[15];
    }

    public static Color2 getBrush16() {
        return getAll()[16];
    }

    public static Color2 getBrush17() {
        return getAll()[17];
    }

    public static Color2 getBrush18() {
        return getAll()[18];
    }

    public static Color2 getBrush19() {
        return getAll()[19];
    }

    public static Color2 getBrush20() {
        return getAll()[20];
    }

    public static Color2 getBrush21() {
        return getAll()[21];
    }

    public static Color2 getBrush22() {
        return getAll()[22];
    }

    public static Color2 getBrush23() {
        return getAll()[23];
    }

    public static Color2 getBrush24() {
        return getAll()[24];
    }

    public static Color2 getBrush25() {
        return getAll()[25];
    }

    public static Color2 getBrush26() {
        return getAll()[26];
    }

    /**
     * From here on the index is one below the number in the name: getBrush169 reads element 168
     * and getBrush175 reads element 174.
     */
    public static Color2 getBrush169() {
        return getAll()[168];
    }

    public static Color2 getBrush170() {
        return getAll()[169];
    }

    public static Color2 getBrush171() {
        return getAll()[170];
    }

    public static Color2 getBrush172() {
        return getAll()[171];
    }

    public static Color2 getBrush173() {
        return getAll()[172];
    }

    public static Color2 getBrush174() {
        return getAll()[173];
    }
    public static Color2 getBrush175() {
        return getAll()[174];
    }

}
