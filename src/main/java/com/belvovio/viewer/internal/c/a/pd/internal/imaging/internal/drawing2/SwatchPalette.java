/*
 * Gives static access to single colours from the array returned by SwatchSource.getSwatches, with
 * one getter per fixed index. Each getter fetches the array again through loadSwatches and returns
 * the result of copy() on its entry rather than the array element itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

/**
 * The private constructor blocks instances. Getters exist for indexes 1 through 26 and 168 through
 * 174; index 0 and indexes 27 through 167 have none.
 */
public final class SwatchPalette {
    
    private SwatchPalette() {
    }

    /**
     * Package-private and uncached: the array is fetched on every call. An index past its end
     * makes the calling getter throw ArrayIndexOutOfBoundsException.
     */
    static Color2[] loadSwatches() {
        return SwatchSource.getSwatches();
    }

    /**
     * Index 1 is the lowest index any getter reads.
     */
    public static Color2 getSwatch1() {
        return loadSwatches()[1].copy();
    }

    public static Color2 getSwatch2() {
        return loadSwatches()[2].copy();
    }

    public static Color2 getSwatch3() {
        return loadSwatches()[3].copy();
    }

    public static Color2 getSwatch4() {
        return loadSwatches()[4].copy();
    }

    public static Color2 getSwatch5() {
        return loadSwatches()[5].copy();
    }

    public static Color2 getSwatch6() {
        return loadSwatches()[6].copy();
    }

    public static Color2 getSwatch7() {
        return loadSwatches()[7].copy();
    }

    public static Color2 getSwatch8() {
        return loadSwatches()[8].copy();
    }

    public static Color2 getSwatch9() {
        return loadSwatches()[9].copy();
    }

    public static Color2 getSwatch10() {
        return loadSwatches()[10].copy();
    }

    public static Color2 getSwatch11() {
        return loadSwatches()[11].copy();
    }

    public static Color2 getSwatch12() {
        return loadSwatches()[12].copy();
    }

    public static Color2 getSwatch13() {
        return loadSwatches()[13].copy();
    }

    public static Color2 getSwatch14() {
        return loadSwatches()[14].copy();
    }

    public static Color2 getSwatch15() {
        return loadSwatches()[15].copy();
    }

    public static Color2 getSwatch16() {
        return loadSwatches()[16].copy();
    }

    public static Color2 getSwatch17() {
        return loadSwatches()[17].copy();
    }

    public static Color2 getSwatch18() {
        return loadSwatches()[18].copy();
    }

    public static Color2 getSwatch19() {
        return loadSwatches()[19].copy();
    }

    public static Color2 getSwatch20() {
        return loadSwatches()[20].copy();
    }

    public static Color2 getSwatch21() {
        return loadSwatches()[21].copy();
    }

    public static Color2 getSwatch22() {
        return loadSwatches()[22].copy();
    }

    public static Color2 getSwatch23() {
        return loadSwatches()[23].copy();
    }

    public static Color2 getSwatch24() {
        return loadSwatches()[24].copy();
    }

    public static Color2 getSwatch25() {
        return loadSwatches()[25].copy();
    }

    public static Color2 getSwatch26() {
        return loadSwatches()[26].copy();
    }

    /**
     * Jumps from index 26 to 168, so this getter needs an array of at least 169 entries.
     */
    public static Color2 getSwatch168() {
        return loadSwatches()[168].copy();
    }

    public static Color2 getSwatch169() {
        return loadSwatches()[169].copy();
    }

    public static Color2 getSwatch170() {
        return loadSwatches()[170].copy();
    }

    public static Color2 getSwatch171() {
        return loadSwatches()[171].copy();
    }

    public static Color2 getSwatch172() {
        return loadSwatches()[172].copy();
    }

    public static Color2 getSwatch173() {
        return loadSwatches()[173].copy();
    }

    /**
     * The highest index served; it needs an array of at least 175 entries.
     */
    public static Color2 getSwatch174() {
        return loadSwatches()[174].copy();
    }
}
