/*
 * Keeps a palette as two parallel arrays indexed alike: ArgbColor entries and one alpha byte per
 * entry. The constructors store the given arrays as they are, except when a count shorter than the
 * color array asks for a trimmed copy. The static factories build fresh arrays from an ItemsRecord
 * or a ColorPalette and return null for a null argument.
 */
package com.belvovio.viewer.internal.c.a.s.c.model;

import com.belvovio.viewer.internal.c.a.s.c.records4.ColorRecord;
import com.belvovio.viewer.internal.c.a.s.c.records4.ItemsRecord;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.palette.ColorPalette;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ColorPalette2 {
    private byte[] alphas;
    private ArgbColor[] colors;

    public final byte[] getAlphas() {
        return this.alphas;
    }

    public final ArgbColor[] getColors() {
        return this.colors;
    }

    public final int getColorCount() {
        return this.colors.length;
    }

    public ColorPalette2(ArgbColor[] colors) {
        this.colors = colors;
        // Alphas start as all zero, one per color.
        this.alphas = new byte[colors.length];
    }

    public ColorPalette2(ArgbColor[] colors, byte[] alphas) {
        this.colors = colors;
        this.alphas = alphas;
    }

    public ColorPalette2(ArgbColor[] colors, byte[] alphas, int count) {
        // A count at or past the array length shares the caller's arrays. A smaller count copies
        // the first count entries, so 8 colors with count 3 yields two 3-entry arrays.
        if (count >= colors.length) {
            this.colors = colors;
            this.alphas = alphas;
        } else {
            ArgbColor[] copiedColors = (ArgbColor[])SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(ArgbColor.class), count));
            byte[] copiedAlphas = new byte[count];

            for(int index = 0; index < count; ++index) {
                colors[index].copyTo(copiedColors[index]);
                copiedAlphas[index] = alphas[index];
            }

            this.colors = copiedColors;
            this.alphas = copiedAlphas;
        }
    }

    public static ColorPalette2 fromStyleRecord(ItemsRecord record) {
        if (record == null) {
            return null;
        } else {
            ArgbColor[] colors = (ArgbColor[])SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(ArgbColor.class), record.getHeight()));
            byte[] alphas = new byte[record.getHeight()];

            // Each ColorRecord at index i fills colors[i], and its getRed byte becomes alphas[i].
            for(int index = 0; index < (record.getHeight() & 0xffff); ++index) {
                ColorRecord item = record.getItems()[index];
                item.toColor().copyTo(colors[index]);
                alphas[index] = item.getRed();
            }

            return new ColorPalette2(colors, alphas);
        }
    }

    public static ColorPalette2 fromIndexedRecord(ColorPalette palette) {
        if (palette == null) {
            return null;
        } else {
            ArgbColor[] colors = (ArgbColor[])SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(ArgbColor.class), palette.getCount()));
            byte[] alphas = new byte[palette.getCount()];

            for(int index = 0; index < (palette.getCount() & 0xffff); ++index) {
                ArgbColor.fromInt(palette.getEntries()[index].getArgb()).copyTo(colors[index]);
            }

            // Only the colors are passed on, so the one-argument constructor gives every entry an
            // alpha of zero.
            return new ColorPalette2(colors);
        }
    }
}
