/*
 * Parses font-variant-alternates keywords into FontVariantAlternates constants and formats them
 * back, giving AbstractKeywordConverter the typed tryParse and format it dispatches to.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.embedded.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.enums.FunctionNameTable;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.values.FontVariantAlternates;

class FontVariantAlternatesConverter extends AbstractKeywordConverter<FontVariantAlternates> {

    /**
     * Eight entries at indices 0 to 7; tryParse's case labels assume exactly this order, so adding
     * a keyword means adding a case at its new index and shifting any later ones.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "normal",
            "stylistic",
            "historical-forms",
            "styleset",
            "character-variant",
            "swash",
            "ornaments",
            "annotation"
    );

    @Override
    public String format(FontVariantAlternates value) {
        // Chooses by getValue() alone; value 4 gives "character-variant", value 7 gives
        // "annotation", and a value outside 0 to 7 throws ArgumentException("value").
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "stylistic";
            case 2:
                return "historical-forms";
            case 3:
                return "styleset";
            case 4:
                return "character-variant";
            case 5:
                return "swash";
            case 6:
                return "ornaments";
            case 7:
                return "annotation";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String input, FontVariantAlternates[] result) {
        // After normalization, "swash" matches index 5 and yields SWASH, while "styleset" matches
        // index 3 and yields STYLESET.
        switch (keywords.indexOf(StringFormatter.normalize(input))) {
            case 0:
                result[0] = FontVariantAlternates.NORMAL;
                return true;
            case 1:
                result[0] = FontVariantAlternates.STYLISTIC;
                return true;
            case 2:
                result[0] = FontVariantAlternates.HISTORICAL_FORMS;
                return true;
            case 3:
                result[0] = FontVariantAlternates.STYLESET;
                return true;
            case 4:
                result[0] = FontVariantAlternates.CHARACTER_VARIANT;
                return true;
            case 5:
                result[0] = FontVariantAlternates.SWASH;
                return true;
            case 6:
                result[0] = FontVariantAlternates.ORNAMENTS;
                return true;
            case 7:
                result[0] = FontVariantAlternates.ANNOTATION;
                return true;
            // No matching index returns false without writing result[0]; through parse this
            // becomes an ArgumentException.
            default:
                return false;
        }
    }
}
