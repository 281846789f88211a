/*
 * Moves eight extra scheme colors between value lists, a color scheme and a palette record, and
 * reorders four accent slots by lightness. Each of the eight positions goes through the
 * extra-colors map and OperandCodes.fromIndex to find its scheme color.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.records.EscherContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.PaletteRecord;
import com.belvovio.viewer.internal.drawing8.ArgbColor;

class ThemeColorHelper {
    /**
     * Needs at least eight values. The loop sets each mapped color as opaque, then scheme colors 6
     * to 9 are overwritten with fixed RGB values, so those four keep the fixed values even if the
     * map points a loop index at them.
     */
    static void applyColorScheme(ItemList<Long> values, ExtraColorScheme owner) {
        ColorMap map = owner.getExtraColorsSource();
        ColorScheme scheme = owner.getColorScheme();

        for (int i = 0; i < 8; i++) {
            ((ColorFormat)scheme.getColor(map.getEntry(OperandCodes.fromIndex(i)))).setColorValue(
                    CommonUtil.colorWithAlpha(255, values.get_Item(i)).duplicate());
        }

        ((ColorFormat)scheme.getColor((byte) 6)).setColorValue(ArgbColor.fromRgb(155, 187, 89).duplicate());
        ((ColorFormat)scheme.getColor((byte) 7)).setColorValue(ArgbColor.fromRgb(128, 100, 162).duplicate());
        ((ColorFormat)scheme.getColor((byte) 8)).setColorValue(ArgbColor.fromRgb(75, 172, 198).duplicate());
        ((ColorFormat)scheme.getColor((byte) 9)).setColorValue(ArgbColor.fromRgb(247, 150, 70).duplicate());
    }

    /**
     * Does nothing for a null source. The record instance is 6 for a palette and 1 otherwise, and
     * positions whose color is null or of type -1 stay as the record has them.
     */
    static void writeColorScheme(ExtraColorScheme source, EscherContainer container, boolean palette) {
        if (source == null) {
            return;
        }

        PaletteRecord record = new PaletteRecord();
        record.getHeader().setInstance(palette ? (short) 6 : (short) 1);

        for (int i = 0; i < 8; i++) {
            Color4 color = source.getColorScheme().getColor(
                    source.getExtraColorsSource().getEntry(OperandCodes.fromIndex(i)));
            if (color == null) {
                continue;
            }

            if (color.getColorType() == (byte) -1) {
                continue;
            }

            record.getColors().set_Item(i, CommonUtil.colorToLong(((ColorFormat)color).getColorValue().duplicate()));
        }

        container.insertChildSorted(record);
    }

    /**
     * Uses the first four values. For example, lightness values of 200, 50, 120 and 90 sort the
     * indices to 1, 3, 2, 0, so index 1 gets 0, index 3 gets 2, index 2 gets 3 and index 0 gets 1:
     * the darkest gets 0 and the lightest gets 1.
     */
    static void sortAccentsByLuminance(ItemList<Long> values, ExtraColorScheme owner) {
        int[] indices = new int[] {0,1,2,3};
        double[] luminance = new double[4];

        // compute lightness for each accent.
        for (int i = 0; i < 4; i++) {
            luminance[i] = luminance(values.get_Item(i));
        }

        // sort color indices by lightness (bubble sort with xor swaps)
        for (int i = 0; i < 3; i++) {
            for (int j = 3; j > i; j--) {
                // The strict comparison leaves equal lightness values in their original order, and
                // the xor swap works because positions j and j-1 always differ.
                if (luminance[indices[j - 1]] > luminance[indices[j]]) {
                    indices[j] ^= indices[j - 1];
                    indices[j - 1] ^= indices[j];
                    indices[j] ^= indices[j - 1];
                }
            }
        }

        // replace available color scheme indices
        owner.getExtraColorsSource().setEntry(indices[0], (byte) 0);
        owner.getExtraColorsSource().setEntry(indices[1], (byte) 2);
        owner.getExtraColorsSource().setEntry(indices[2], (byte) 3);
        owner.getExtraColorsSource().setEntry(indices[3], (byte) 1);
    }

    private static double luminance(long value) {
        // obtain normalized channels
        double r = (value & 0xFF) / 255.0;
        double g = ((value >> 8) & 0xFF) / 255.0;
        double b = ((value >> 16) & 0xFF) / 255.0;

        // compute HSL lightness scaled to 0..255
        return (MathUtils.maxDouble(r, MathUtils.maxDouble(g, b)) + MathUtils.minDouble(r, MathUtils.minDouble(g, b))) *
                127.5;
    }
}
