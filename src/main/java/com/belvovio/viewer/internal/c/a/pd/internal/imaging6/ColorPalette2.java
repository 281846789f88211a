/*
 * Holds a fixed palette of packed ARGB entries behind the ColorTable interface and answers
 * nearest-colour queries through a lookup that init chooses once from the entries' alpha values.
 * All constructors funnel into init. The static factories build a palette from another table by
 * copying its entries, and index access is range-checked.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.pdf.internal.colorlookup.HashLookup;
import com.belvovio.viewer.internal.pdf.internal.palette.ColorTable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArrayUtil;

public final class ColorPalette2 implements ColorTable {


    private int[] colors;

    /**
     * Built from the same array as colors: a PaletteQuantizer when every entry has alpha 255,
     * otherwise a HashLookup.
     */
    private PaletteQuantizer lookup;

    /**
     * Reported as the caller gave it and not derived from the entries, so a palette with
     * translucent entries can still report false.
     */
    private boolean hasAlpha;

    public ColorPalette2(int[] colors, boolean hasAlpha) {
        init(colors, hasAlpha);
    }

    public ColorPalette2(int[] colors) {
        this(colors, false);
    }

    /**
     * Converts each colour to ARGB and always marks the palette as having no alpha.
     */
    public ColorPalette2(Color2[] source) {
        int[] result = new int[source.length];
        for (int i = 0; i < source.length; i++) {
            result[i] = source[i].toArgb();
        }

        init(result, false);
    }

    private void init(int[] colors, boolean hasAlpha) {
        boolean opaque = true;
        for (int argb : colors) {
            if (((argb >> 24) & 255) != 255) {
                opaque = false;
                break;
            }
        }


        // Fully opaque palettes use the plain lookup, others the hashed one.
        lookup = opaque ? (new PaletteQuantizer(colors)) : (new HashLookup(colors));

        // The array is kept without copying, so later edits by the caller show up in getArgb and
        // toColors.
        this.colors = colors;
        this.hasAlpha = hasAlpha;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public int[] toArray() {
        // Returns a copy, so callers cannot change the stored entries.
        int[] result = ArrayUtils.allocate(colors.length);
        System.arraycopy(colors, 0, result, 0, colors.length);
        return result;
    }

    @Override
    public Color2[] toColors() {
        Color2[] result = new Color2[colors.length];
        for (int i = 0; i < colors.length; i++) {
            result[i] = Color2.fromArgb(colors[i]);
        }

        return result;
    }

    @Override
    public boolean hasAlpha() {
        return hasAlpha;
    }


    /**
     * Returns null for a null source. Otherwise the entries are copied into a new array, so the
     * result does not share storage with the array that source returns.
     */
    public static ColorPalette2 fromSource(ColorTable source, boolean hasAlpha) {
        ColorPalette2 result = null;

        if (source != null) {
            int[] colors = ArrayUtils.allocate(source.getCount());
            ArrayUtil.wrap(source.toArray())
                    .copyTo(ArrayUtil.wrap(colors), 0);

            result = new ColorPalette2(colors, hasAlpha);
        }

        return result;
    }

    public static ColorPalette2 fromSourceAuto(ColorTable source) {
        return fromSource(source, source != null ? source.hasAlpha() : false);
    }

    @Override
    public int findNearest(int argb) {
        return lookup.findNearest(argb);
    }

    @Override
    public int findNearest(Color2 color) {
        return findNearest(color.toArgb());
    }

    @Override
    public int getArgb(int index) {
        // Valid indices run from 0 to getCount() - 1; for example, index 16 on a 16-entry palette
        // throws.
        if (index >= colors.length || index < 0) {
            throw new ArgumentOutOfRangeException2("index", "The specified index lies out of the entries length.");
        }

        return colors[index];
    }

    @Override
    public Color2 getColor(int index) {
        return Color2.fromArgb(getArgb(index));
    }
}
