package com.belvovio.viewer.internal.c.a.ps.internal.imaging;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;

/**
 * Represents a color table (palette).
 */
public final class ColorTable {
    /**
     * No flags.
     */
    public static final int NONE = 0;
    public static final int FLAG_A = 1;
    public static final int FLAG_B = 2;
    public static final int FLAG_C = 4;
    public static final int FLAG_E = 1;
    public static final int FLAG_F = 16;
    public static final int FLAG_G = 128;
    public static final int FLAG_H = 0x40000;

    /**
     * An empty array rather than null, so a table built by the no-argument constructor reports
     * zero entries.
     */
    private ArgbColor[] entries = new ArgbColor[0];
    /**
     * This is a bit set built from the FLAG_ constants. Grayscale tables use NONE (0).
     */
    private int flags;
    /**
     * This is true for every factory except createUninitialized, which is the only place that
     * clears it.
     */
    private boolean initialized = true;
    /**
     * Array of 16-color palette.
     */
    public static final int[] PALETTE_16 = {
        0xFF000000,
        0xFF800000,
        0xFF008000,
        0xFF808000,
        0xFF000080,
        0xFF800080,
        0xFF008080,
        0xFF808080,
        0xFFC0C0C0,
        0xFFFF0000,
        0xFF00FF00,
        0xFFFFFF00,
        0xFF0000FF,
        0xFFFF00FF,
        0xFF00FFFF,
        0xFFFFFFFF
        };
    /**
     * Array of 256-color palette: the 16 standard colors, unused entries and the 216-color web palette.
     */
    public static final int[] PALETTE_256 = {
            // 1-16
            0xFF000000, 0xFF800000, 0xFF008000, 0xFF808000, 0xFF000080,
                    0xFF800080, 0xFF008080, 0xFF808080, 0xFFC0C0C0, 0xFFFF0000,
                    0xFF00FF00, 0xFFFFFF00, 0xFF0000FF, 0xFFFF00FF, 0xFF00FFFF, 
                    0xFFFFFFFF,
            // 17-40
            0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
                    0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 
                    0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 
                    0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 
                    0x00000000, 0x00000000, 0x00000000, 0x00000000,
            // 41-256
            0xFF000000, 0xFF000033, 0xFF000066, 0xFF000099, 0xFF0000CC, 
                    0xFF0000FF, 0xFF003300, 0xFF003333, 0xFF003366, 0xFF003399,
                    0xFF0033CC, 0xFF0033FF, 0xFF006600, 0xFF006633, 0xFF006666, 
                    0xFF006699, 0xFF0066CC, 0xFF0066FF, 0xFF009900, 0xFF009933, 
                    0xFF009966, 0xFF009999, 0xFF0099CC, 0xFF0099FF, 0xFF00CC00,
                    0xFF00CC33, 0xFF00CC66, 0xFF00CC99, 0xFF00CCCC, 0xFF00CCFF, 
                    0xFF00FF00, 0xFF00FF33, 0xFF00FF66, 0xFF00FF99, 0xFF00FFCC,
                    0xFF00FFFF, 0xFF330000, 0xFF330033, 0xFF330066, 0xFF330099, 
                    0xFF3300CC, 0xFF3300FF, 0xFF333300, 0xFF333333, 0xFF333366, 
                    0xFF333399, 0xFF3333CC, 0xFF3333FF, 0xFF336600, 0xFF336633,
                    0xFF336666, 0xFF336699, 0xFF3366CC, 0xFF3366FF, 0xFF339900, 
                    0xFF339933, 0xFF339966, 0xFF339999, 0xFF3399CC, 0xFF3399FF, 
                    0xFF33CC00, 0xFF33CC33, 0xFF33CC66, 0xFF33CC99, 0xFF33CCCC,
                    0xFF33CCFF, 0xFF33FF00, 0xFF33FF33, 0xFF33FF66, 0xFF33FF99, 
                    0xFF33FFCC, 0xFF33FFFF, 0xFF660000, 0xFF660033, 0xFF660066, 
                    0xFF660099, 0xFF6600CC, 0xFF6600FF, 0xFF663300, 0xFF663333,
                    0xFF663366, 0xFF663399, 0xFF6633CC, 0xFF6633FF, 0xFF666600, 
                    0xFF666633, 0xFF666666, 0xFF666699, 0xFF6666CC, 0xFF6666FF, 
                    0xFF669900, 0xFF669933, 0xFF669966, 0xFF669999, 0xFF6699CC,
                    0xFF6699FF, 0xFF66CC00, 0xFF66CC33, 0xFF66CC66, 0xFF66CC99, 
                    0xFF66CCCC, 0xFF66CCFF, 0xFF66FF00, 0xFF66FF33, 0xFF66FF66, 
                    0xFF66FF99, 0xFF66FFCC, 0xFF66FFFF, 0xFF990000, 0xFF990033,
                    0xFF990066, 0xFF990099, 0xFF9900CC, 0xFF9900FF, 0xFF993300, 
                    0xFF993333, 0xFF993366, 0xFF993399, 0xFF9933CC, 0xFF9933FF, 
                    0xFF996600, 0xFF996633, 0xFF996666, 0xFF996699, 0xFF9966CC,
                    0xFF9966FF, 0xFF999900, 0xFF999933, 0xFF999966, 0xFF999999, 
                    0xFF9999CC, 0xFF9999FF, 0xFF99CC00, 0xFF99CC33, 0xFF99CC66, 
                    0xFF99CC99, 0xFF99CCCC, 0xFF99CCFF, 0xFF99FF00, 0xFF99FF33,
                    0xFF99FF66, 0xFF99FF99, 0xFF99FFCC, 0xFF99FFFF, 0xFFCC0000, 
                    0xFFCC0033, 0xFFCC0066, 0xFFCC0099, 0xFFCC00CC, 0xFFCC00FF, 
                    0xFFCC3300, 0xFFCC3333, 0xFFCC3366, 0xFFCC3399, 0xFFCC33CC,
                    0xFFCC33FF, 0xFFCC6600, 0xFFCC6633, 0xFFCC6666, 0xFFCC6699, 
                    0xFFCC66CC, 0xFFCC66FF, 0xFFCC9900, 0xFFCC9933, 0xFFCC9966,
                    0xFFCC9999, 0xFFCC99CC, 0xFFCC99FF, 0xFFCCCC00, 0xFFCCCC33, 
                    0xFFCCCC66, 0xFFCCCC99, 0xFFCCCCCC, 0xFFCCCCFF, 0xFFCCFF00,
                    0xFFCCFF33, 0xFFCCFF66, 0xFFCCFF99, 0xFFCCFFCC, 0xFFCCFFFF, 
                    0xFFFF0000, 0xFFFF0033, 0xFFFF0066, 0xFFFF0099, 0xFFFF00CC, 
                    0xFFFF00FF, 0xFFFF3300, 0xFFFF3333, 0xFFFF3366, 0xFFFF3399,
                    0xFFFF33CC, 0xFFFF33FF, 0xFFFF6600, 0xFFFF6633, 0xFFFF6666, 
                    0xFFFF6699, 0xFFFF66CC, 0xFFFF66FF, 0xFFFF9900, 0xFFFF9933,
                    0xFFFF9966, 0xFFFF9999, 0xFFFF99CC, 0xFFFF99FF, 0xFFFFCC00, 
                    0xFFFFCC33, 0xFFFFCC66, 0xFFFFCC99, 0xFFFFCCCC, 0xFFFFCCFF,
                    0xFFFFFF00, 0xFFFFFF33, 0xFFFFFF66, 0xFFFFFF99, 0xFFFFFFCC, 
                    0xFFFFFFFF
    };

    /**
     * Initializes a new instance of the {@link ColorTable} with grayscale palette.
     *
     * @param colors The number of palette entries.
     * @return Colortable instance, or null if the number of entries is out of range.
     */
    public static ColorTable createGrayscale(int colors) {
        // The number of palette entries should be between 0 and 256.
        if (colors < 0 || colors > 256) {
            // An out-of-range count yields null rather than an exception, so callers must test the
            // result.
            return null;
        }
        ColorTable colorTable = new ColorTable();
        colorTable.entries = new ArgbColor[colors];
        colorTable.flags = ColorTable.NONE;

        // This branch gives the same values as the general formula would for 256, because i * 255
        // / 255 is i.
        if (colors == 256) {
            // With 256 entries each gray level equals its index: (0,0,0)...(255,255,255)
            for (int i = 0; i < 256; i++) {
                colorTable.entries[i] = ArgbColor.fromArgb(0xFF, i, i, i);
            }
        } else {
            // With 0 colors the loop does not run and the table has an empty entries array.
            for (int i = 0; i < colors; i++) {
                // Multiplying before dividing spreads the levels evenly from 0 to 255 with the
                // remainder dropped. For example, 16 colors give i * 17 (0, 17, ..., 255), 4
                // colors give 0, 85, 170, 255, and 3 colors give 0, 127, 255. The largest product
                // is 255 * 255, which fits in an int.
                int gray = i * 255 / Math.max(1, colors - 1);
                colorTable.entries[i] = ArgbColor.fromArgb(0xFF, gray, gray, gray);
            }
        }

        return colorTable;
    }

    private ColorTable() {}

    private ColorTable(int flags, ArgbColor[] values) {
        this.flags = flags;
        // The caller's array is kept as the same reference, so later writes through either
        // reference change this table. A null array is stored as null.
        this.entries = values;
    }

    /**
     * Gets palette's array of colors.
     *
     * @return Returns {@link ArgbColor} array.
     */
    public ArgbColor[] getEntries() {
        // This returns the internal array itself, so writes into it change this palette directly.
        return this.entries;
    }

    /**
     * Gets the flags.
     *
     * @return Returns the flags.
     */
    public int getFlags() {
        return this.flags;
    }

    /**
     * Returns True if the value of this instance is initialized; otherwise, False.
     *
     * @return Returns whether this color table is initialized.
     */
    boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Initializes a new instance of the {@link ColorTable} class.
     *
     * @return Returns an instance of uninitialized colortable.
     */
    public static ColorTable createUninitialized() {
        ColorTable colorTable = new ColorTable();
        // The table still has the empty entries array, so only the initialized state tells it
        // apart from an empty palette.
        colorTable.initialized = false;
        return colorTable;
    }

    /**
     * Initializes a new instance of the {@link ColorTable} class.
     *
     * @param flags  Flags.
     * @param values Color array.
     * @return ColorTable instance.
     */
    public static ColorTable create(int flags, ArgbColor[] values) {
        return new ColorTable(flags, values);
    }

    /**
     * Sets a copy of the specified color to the specified index.
     *
     * @param index    The index.
     * @param argbcolor The ARGB color.
     */
    void setEntry(int index, ArgbColor argbcolor) {
        // The index is checked before any write, so a bad index leaves the table unchanged.
        if (index < 0 || index >= this.entries.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // The table holds the result of copy(), not the caller's reference. A null color fails
        // here with a NullPointerException after the index check has passed.
        this.entries[index] = argbcolor.copy();
    }
}
