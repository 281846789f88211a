/*
 * Converts CellAlignment values to and from seven keywords, normal through unicase. format turns
 * the integer from getValue() into its keyword and throws for unknown codes. tryParse maps a
 * normalized name's index in the keyword table to a CellAlignment constant, which it writes into
 * slot[0]. Both methods share the same keyword order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.imaging.internal.enums.CellAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class FontVariantCapsConverter extends StrokeStyle2<CellAlignment> {
    /**
     * Positions 0 to 6 here line up with both switches; for example, "all-petite-caps" is number 4
     * in each.
     */
    private static final KeywordTable keywords = new KeywordTable("normal", "small-caps", "all-small-caps", "petite-caps", "all-petite-caps", "titling-caps", "unicase");

    @Override
    public String format(CellAlignment value) {
        // A null value fails at getValue(), and a code outside 0 to 6 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "small-caps";
            case 2:
                return "all-small-caps";
            case 3:
                return "petite-caps";
            case 4:
                return "all-petite-caps";
            case 5:
                return "titling-caps";
            case 6:
                return "unicase";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String name, CellAlignment[] slot) {
        // A match stores the constant and returns true. Any other index returns false without
        // touching slot.
        switch (keywords.indexOf(StringUtils.normalize(name))) {
            case 0:
                slot[0] = CellAlignment.NORMAL;
                return true;
            case 1:
                slot[0] = CellAlignment.SMALL_CAPS;
                return true;
            case 2:
                slot[0] = CellAlignment.ALL_SMALL_CAPS;
                return true;
            case 3:
                slot[0] = CellAlignment.PETITE_CAPS;
                return true;
            case 4:
                slot[0] = CellAlignment.ALL_PETITE_CAPS;
                return true;
            case 5:
                slot[0] = CellAlignment.TITLING_CAPS;
                return true;
            case 6:
                slot[0] = CellAlignment.UNICASE;
                return true;
            default:
                return false;
        }
    }
}
