/*
 * Converts font-variant-caps keywords to FontVariantCaps constants and formats constants back into
 * keywords; parse in AbstractKeywordConverter depends on the boolean from tryParse here to decide
 * whether to throw.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.embedded.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.enums.FunctionNameTable;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.values.FontVariantCaps;

class FontVariantCapsConverter extends AbstractKeywordConverter<FontVariantCaps> {

    /**
     * Seven keywords at indices 0 to 6; the case labels in tryParse follow these positions one for
     * one.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "normal",
            "small-caps",
            "all-small-caps",
            "petite-caps",
            "all-petite-caps",
            "titling-caps",
            "unicase"
    );

    @Override
    public String format(FontVariantCaps value) {
        // Switches on getValue(); 2 returns "all-small-caps", 5 returns "titling-caps", and
        // anything outside 0 to 6 throws ArgumentException.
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
    public boolean tryParse(String input, FontVariantCaps[] result) {
        // Normalized input is looked up first, so "petite-caps" hits index 3 and gives
        // PETITE_CAPS, while "all-petite-caps" hits index 4 and gives ALL_PETITE_CAPS.
        switch (keywords.indexOf(StringFormatter.normalize(input))) {
            case 0:
                result[0] = FontVariantCaps.NORMAL;
                return true;
            case 1:
                result[0] = FontVariantCaps.SMALL_CAPS;
                return true;
            case 2:
                result[0] = FontVariantCaps.ALL_SMALL_CAPS;
                return true;
            case 3:
                result[0] = FontVariantCaps.PETITE_CAPS;
                return true;
            case 4:
                result[0] = FontVariantCaps.ALL_PETITE_CAPS;
                return true;
            case 5:
                result[0] = FontVariantCaps.TITLING_CAPS;
                return true;
            case 6:
                result[0] = FontVariantCaps.UNICASE;
                return true;
            // Unmatched input leaves result[0] unwritten and returns false.
            default:
                return false;
        }
    }
}
