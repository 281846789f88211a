/*
 * Holds a palette as a Color2 array plus an int count and a modifiable flag; both constructors are
 * private, so the static factories are the only way in. createGrayscale fills a fresh array with
 * opaque grays spread from 0 to 255. createFixed returns an unmodifiable palette with the initial
 * entries, and create wraps a caller's count and array as given. getEntries exposes the backing
 * array itself and setEntry writes into it, so changes through either reach the same palette.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayFactory;

public final class ColorPalette2 {
    /**
     * MODE_1 and MODE_1_ALT share the value 1, so a stored value cannot tell them apart.
     */
    public static final int MODE_1 = 0x00000001;
    public static final int MODE_2 = 0x00000002;
    public static final int MODE_4 = 0x00000004;
    public static final int MODE_0 = 0x00000000;
    public static final int MODE_1_ALT = 0x00000001;
    public static final int MODE_3 = 0x00000003;
    public static final int MODE_8 = 0x00000008;
    public static final int MODE_16 = 0x00000010;
    public static final int MODE_32 = 0x00000020;
    public static final int MODE_64 = 0x00000040;
    public static final int MODE_128 = 0x00000080;
    public static final int MODE_256 = 0x00000100;
    public static final int MODE_4096 = 0x00001000;
    public static final int MODE_8192 = 0x00002000;
    public static final int MODE_65536 = 0x00010000;
    public static final int MODE_131072 = 0x00020000;
    public static final int MODE_262144 = 0x00040000;
    /**
     * Set from the flags argument of create; createGrayscale leaves it at 0.
     */
    private int count;
    /**
     * True for every palette except those built by createFixed.
     */
    private boolean modifiable = true;
    private Color2[] entries = ArrayFactory.create(Color2.class, 0);

    /**
     * Default 16-color palette
     */
    public static final int[] DEFAULT_16_COLORS = new int[]{
            0xff000000, // 0:  black
            0xff800000, // 1:  dark red
            0xff008000, // 2:  dark green
            0xff808000, // 3:  dark yellow (mustard)
            0xff000080, // 4:  dark blue
            0xff800080, // 5:  dark magenta/violet
            0xff008080, // 6:  dark turquoise
            0xff808080, // 7:  gray
            0xffc0c0c0, // 8:  light gray
            0xffff0000, // 9:  bright red
            0xff00ff00, // 10: bright green
            0xffffff00, // 11: bright yellow
            0xff0000ff, // 12: bright blue
            0xffff00ff, // 13: bright magenta/violet
            0xff00ffff, // 14: bright turquoise
            0xffffffff  // 15: white
    };

    /**
     * The 216 trailing entries start at index 40, ordered with red changing slowest and blue
     * fastest, each channel stepping through 00, 33, 66, 99, cc, ff. Channel steps r, g and b sit
     * at index 40 + 36r + 6g + b; for example 0xff3366cc has r=1, g=2, b=4 and is at 40 + 36 + 12
     * + 4 = 92.
     */
    public static final int[] PALETTE_256 = new int[]{
            // first 16 are the colors from DEFAULT_16_COLORS, then 24 empty entries
            0xff000000, 0xff800000, 0xff008000, 0xff808000, 0xff000080, 0xff800080, 0xff008080, 0xff808080, 0xffc0c0c0,
            0xffff0000, 0xff00ff00, 0xffffff00, 0xff0000ff, 0xffff00ff, 0xff00ffff, 0xffffffff, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,

            //last 216 are web-safe colors
            0xff000000, 0xff000033, 0xff000066, 0xff000099, 0xff0000cc, 0xff0000ff, 0xff003300, 0xff003333, 0xff003366,
            0xff003399, 0xff0033cc, 0xff0033ff, 0xff006600, 0xff006633, 0xff006666, 0xff006699, 0xff0066cc, 0xff0066ff,
            0xff009900, 0xff009933, 0xff009966, 0xff009999, 0xff0099cc, 0xff0099ff, 0xff00cc00, 0xff00cc33, 0xff00cc66,
            0xff00cc99, 0xff00cccc, 0xff00ccff, 0xff00ff00, 0xff00ff33, 0xff00ff66, 0xff00ff99, 0xff00ffcc, 0xff00ffff,
            0xff330000, 0xff330033, 0xff330066, 0xff330099, 0xff3300cc, 0xff3300ff, 0xff333300, 0xff333333, 0xff333366,
            0xff333399, 0xff3333cc, 0xff3333ff, 0xff336600, 0xff336633, 0xff336666, 0xff336699, 0xff3366cc, 0xff3366ff,
            0xff339900, 0xff339933, 0xff339966, 0xff339999, 0xff3399cc, 0xff3399ff, 0xff33cc00, 0xff33cc33, 0xff33cc66,
            0xff33cc99, 0xff33cccc, 0xff33ccff, 0xff33ff00, 0xff33ff33, 0xff33ff66, 0xff33ff99, 0xff33ffcc, 0xff33ffff,
            0xff660000, 0xff660033, 0xff660066, 0xff660099, 0xff6600cc, 0xff6600ff, 0xff663300, 0xff663333, 0xff663366,
            0xff663399, 0xff6633cc, 0xff6633ff, 0xff666600, 0xff666633, 0xff666666, 0xff666699, 0xff6666cc, 0xff6666ff,
            0xff669900, 0xff669933, 0xff669966, 0xff669999, 0xff6699cc, 0xff6699ff, 0xff66cc00, 0xff66cc33, 0xff66cc66,
            0xff66cc99, 0xff66cccc, 0xff66ccff, 0xff66ff00, 0xff66ff33, 0xff66ff66, 0xff66ff99, 0xff66ffcc, 0xff66ffff,
            0xff990000, 0xff990033, 0xff990066, 0xff990099, 0xff9900cc, 0xff9900ff, 0xff993300, 0xff993333, 0xff993366,
            0xff993399, 0xff9933cc, 0xff9933ff, 0xff996600, 0xff996633, 0xff996666, 0xff996699, 0xff9966cc, 0xff9966ff,
            0xff999900, 0xff999933, 0xff999966, 0xff999999, 0xff9999cc, 0xff9999ff, 0xff99cc00, 0xff99cc33, 0xff99cc66,
            0xff99cc99, 0xff99cccc, 0xff99ccff, 0xff99ff00, 0xff99ff33, 0xff99ff66, 0xff99ff99, 0xff99ffcc, 0xff99ffff,
            0xffcc0000, 0xffcc0033, 0xffcc0066, 0xffcc0099, 0xffcc00cc, 0xffcc00ff, 0xffcc3300, 0xffcc3333, 0xffcc3366,
            0xffcc3399, 0xffcc33cc, 0xffcc33ff, 0xffcc6600, 0xffcc6633, 0xffcc6666, 0xffcc6699, 0xffcc66cc, 0xffcc66ff,
            0xffcc9900, 0xffcc9933, 0xffcc9966, 0xffcc9999, 0xffcc99cc, 0xffcc99ff, 0xffcccc00, 0xffcccc33, 0xffcccc66,
            0xffcccc99, 0xffcccccc, 0xffccccff, 0xffccff00, 0xffccff33, 0xffccff66, 0xffccff99, 0xffccffcc, 0xffccffff,
            0xffff0000, 0xffff0033, 0xffff0066, 0xffff0099, 0xffff00cc, 0xffff00ff, 0xffff3300, 0xffff3333, 0xffff3366,
            0xffff3399, 0xffff33cc, 0xffff33ff, 0xffff6600, 0xffff6633, 0xffff6666, 0xffff6699, 0xffff66cc, 0xffff66ff,
            0xffff9900, 0xffff9933, 0xffff9966, 0xffff9999, 0xffff99cc, 0xffff99ff, 0xffffcc00, 0xffffcc33, 0xffffcc66,
            0xffffcc99, 0xffffcccc, 0xffffccff, 0xffffff00, 0xffffff33, 0xffffff66, 0xffffff99, 0xffffffcc, 0xffffffff
    };

    /**
     * Returns null for a count below 0 or above 256, for example -1 or 257. A count of 0 gives a
     * palette with an empty entry array.
     */
    public static ColorPalette2 createGrayscale(int iGradationCount) {
        ColorPalette2 oNewPalette = new ColorPalette2();
        int iIter = 0;
        if ((iGradationCount < 0) || iGradationCount > 256) {
            return null;
        }

        // Allocate the palette entries
        oNewPalette.entries = new Color2[iGradationCount];

        // Setup the ColorPalette definition
        if (oNewPalette.entries == null) {
            return null;
        }
        // Left at 0, so getCount reports 0 for grayscale palettes whatever the number of
        // gradations.
        oNewPalette.count = 0;

        if (iGradationCount == 256) {
            // shortcut to create 8bit grayscale palette without rounding errors
            for (iIter = 0; iIter < 256; iIter++) {
                // Entry i gets gray level i, for example entry 128 is (128, 128, 128), matching
                // what the general formula gives when it divides by 255.
                oNewPalette.entries[iIter] = Color2.fromArgb(255, iIter, iIter, iIter);
            }
            return oNewPalette;
        }

        // Contruct the gray Palette
        for (iIter = 0; iIter < iGradationCount; iIter++) {
            // Integer division truncates, and with 2 or more gradations the last entry lands on
            // 255; a single gradation gives 0. For example, 4 gradations give 0, 85, 170 and 255.
            // The largest product is 255*255, which fits in an int.
            int intensity = ((iIter * 255) / Math.max(1, iGradationCount - 1));
            // With 3 gradations the levels are 0, 127 and 255, since 255/2 truncates to 127; alpha
            // 255 makes every gray opaque.
            oNewPalette.entries[iIter] = Color2.fromArgb(255, intensity, intensity, intensity);
        }

        return oNewPalette;
    }

    private ColorPalette2() {
    }

    /**
     * Stores the caller's array reference as is, so later changes to that array show up in the
     * palette.
     */
    private ColorPalette2(int flags, Color2[] entries) {
        this.count = flags;
        this.entries = entries;
    }

    /**
     * Returns the backing array rather than a copy, so writes to it change this palette.
     */
    public Color2[] getEntries() {
        return entries;
    }

    public int getCount() {
        return count;
    }

    boolean isModifiable() {
        return modifiable;
    }

    public static ColorPalette2 createFixed() {
        ColorPalette2 colorPalette2 = new ColorPalette2();
        colorPalette2.modifiable = false;
        return colorPalette2;
    }

    public static ColorPalette2 create(int flags, Color2[] entries) {
        return new ColorPalette2(flags, entries);
    }

    /**
     * Accepts indexes 0 to entries.length - 1; on a 16-entry palette, index 16 or -1 throws
     * ArrayIndexOutOfBoundsException. It stores color.copy() rather than the caller's instance,
     * and a null color throws NullPointerException.
     */
    void setEntry(int paletteIndex, Color2 color) {
        // palette entry must be a non-negative integer less than the palette size
        if(paletteIndex >= 0 && paletteIndex < entries.length) {
            entries[paletteIndex] = color.copy();
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }
}
