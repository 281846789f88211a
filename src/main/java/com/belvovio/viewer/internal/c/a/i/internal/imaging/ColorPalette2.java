/*
 * Holds an indexed color palette as an array of Color2 entries plus an integer id and a visibility
 * flag, and builds instances only through three static factories. createGrayscale fills evenly
 * spaced gray levels, createEmpty yields an invisible palette with no entries, and
 * createFromEntries adopts a caller's array. setEntry replaces one slot, while getEntries hands
 * out the live array, so a write through either is seen by every holder of the palette.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.drawing6.Color2;

public final class ColorPalette2 {
    /**
     * createGrayscale stamps MODE_0 as the palette id.
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int FLAG_1 = 0x1;
    public static final int FLAG_2 = 0x2;
    public static final int FLAG_4 = 0x4;
    public static final int FLAG_16 = 0x10;
    public static final int FLAG_128 = 0x80;
    public static final int FLAG_262144 = 0x40000;    
    private int paletteId;
    /**
     * Starts true; only createEmpty turns it off, and nothing in this class sets it back.
     */
    private boolean visible = true;
    /**
     * Starts as a zero-length array, so a palette from createEmpty has no entries rather than a
     * null array.
     */
    private Color2[] entries = new Color2[0];
    /**
     * Sixteen fixed int values; the same sixteen also open PALETTE_256.
     */
    public static final int[] PALETTE_16 =
            new int[]{-16777216, -8388608, -16744448, -8355840, -16777088, -8388480, -16744320, -8355712,
                    -4144960, -65536, -16711936, -256, -16776961, -65281, -16711681, -1};
    /**
     * Starts with the same sixteen values as PALETTE_16, followed by a run of zeros and then the
     * remaining fixed values.
     */
    public static final int[] PALETTE_256 =
            new int[]{-16777216, -8388608, -16744448, -8355840, -16777088, -8388480, -16744320, -8355712,
                    -4144960, -65536, -16711936, -256, -16776961, -65281, -16711681, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -16777216, -16777165, -16777114, -16777063, -16777012, -16776961,
                    -16764160, -16764109, -16764058, -16764007, -16763956, -16763905, -16751104, -16751053, -16751002,
                    -16750951, -16750900, -16750849, -16738048, -16737997, -16737946, -16737895, -16737844, -16737793,
                    -16724992, -16724941, -16724890, -16724839, -16724788, -16724737, -16711936, -16711885, -16711834,
                    -16711783, -16711732, -16711681, -13434880, -13434829, -13434778, -13434727, -13434676, -13434625,
                    -13421824, -13421773, -13421722, -13421671, -13421620, -13421569, -13408768, -13408717, -13408666,
                    -13408615, -13408564, -13408513, -13395712, -13395661, -13395610, -13395559, -13395508, -13395457,
                    -13382656, -13382605, -13382554, -13382503, -13382452, -13382401, -13369600, -13369549, -13369498,
                    -13369447, -13369396, -13369345, -10092544, -10092493, -10092442, -10092391, -10092340, -10092289,
                    -10079488, -10079437, -10079386, -10079335, -10079284, -10079233, -10066432, -10066381, -10066330,
                    -10066279, -10066228, -10066177, -10053376, -10053325, -10053274, -10053223, -10053172, -10053121,
                    -10040320, -10040269, -10040218, -10040167, -10040116, -10040065, -10027264, -10027213, -10027162,
                    -10027111, -10027060, -10027009, -6750208, -6750157, -6750106, -6750055, -6750004, -6749953, -6737152,
                    -6737101, -6737050, -6736999, -6736948, -6736897, -6724096, -6724045, -6723994, -6723943, -6723892,
                    -6723841, -6711040, -6710989, -6710938, -6710887, -6710836, -6710785, -6697984, -6697933, -6697882,
                    -6697831, -6697780, -6697729, -6684928, -6684877, -6684826, -6684775, -6684724, -6684673, -3407872,
                    -3407821, -3407770, -3407719, -3407668, -3407617, -3394816, -3394765, -3394714, -3394663, -3394612,
                    -3394561, -3381760, -3381709, -3381658, -3381607, -3381556, -3381505, -3368704, -3368653, -3368602,
                    -3368551, -3368500, -3368449, -3355648, -3355597, -3355546, -3355495, -3355444, -3355393, -3342592,
                    -3342541, -3342490, -3342439, -3342388, -3342337, -65536, -65485, -65434, -65383, -65332, -65281, -52480,
                    -52429, -52378, -52327, -52276, -52225, -39424, -39373, -39322, -39271, -39220, -39169, -26368, -26317,
                    -26266, -26215, -26164, -26113, -13312, -13261, -13210, -13159, -13108, -13057, -256, -205, -154, -103, -52,
                    -1};

    /**
     * Returns null rather than throwing when colorCount is outside 0 to 256; a colorCount of zero
     * gives a palette with an empty entries array.
     */
    public static ColorPalette2 createGrayscale(int colorCount) {
        ColorPalette2 gamePalette = new ColorPalette2();
        if (colorCount < 0 || colorCount > 256) {
            return null;
        }

        gamePalette.entries = new Color2[colorCount];
        gamePalette.paletteId = MODE_0;
        // With 256 entries the index itself is the gray level, 0 to 255, the same levels the
        // scaling below would give, since i * 255 / 255 equals i.
        if (colorCount == 256) {
            for (int i = 0; i < 256; i++) {
                gamePalette.entries[i] = Color2.fromArgb(0xFF, i, i, i);
            }
        } else {
            for (int i = 0; i < colorCount; i++) {
                // Spreads the levels evenly from 0 to 255 using integer division: for colorCount
                // 4, i = 0..3 gives 0, 85, 170 and 255. Math.max keeps colorCount 1 from dividing
                // by zero and gives a single black entry.
                int c = i * 255 / Math.max(1, colorCount - 1);
                gamePalette.entries[i] = Color2.fromArgb(0xFF, c, c, c);
            }
        }

        return gamePalette;
    }

    private ColorPalette2() {
    }

    /**
     * Keeps the passed array itself, not a copy, so the caller and the palette share it.
     */
    private ColorPalette2(int paletteId, Color2[] entries) {
        this.paletteId = paletteId;
        this.entries = entries;
    }

    /**
     * Returns the internal array, so changing its elements changes the palette.
     */
    public Color2[] getEntries() {
        return this.entries;
    }

    public int getPaletteId() {
        return paletteId;
    }

    boolean isVisible() {
        return visible;
    }
    /**
     * The palette keeps the zero-length entries array and is marked not visible.
     */
    public static ColorPalette2 createEmpty() {
        ColorPalette2 palette = new ColorPalette2();
        palette.visible = false;
        return palette;
    }public static ColorPalette2 createFromEntries(int paletteId, Color2[] entries) {
        return (new ColorPalette2(paletteId, entries));
    }
    /**
     * Rejects an index outside 0 to entries.length - 1 with ArrayIndexOutOfBoundsException before
     * touching the array; a null color fails with NullPointerException on the copy call.
     */
    void setEntry(int index, Color2 color) {
        if (index < 0 || index >= entries.length) {
            throw new ArrayIndexOutOfBoundsException();
        } else {
            // Stores what color.copy() returns rather than the argument itself.
            entries[index] = color.copy();
        }
    }
}
