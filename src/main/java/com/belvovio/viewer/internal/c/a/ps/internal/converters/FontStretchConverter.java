/*
 * Handles font-stretch keywords, turning them into FontStretch constants and turning constants
 * back into text; AbstractKeywordConverter's parse calls tryParse and throws ArgumentException
 * when it reports no match.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.embedded.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.enums.FunctionNameTable;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.values.FontStretch;

class FontStretchConverter extends AbstractKeywordConverter<FontStretch> {

    /**
     * Nine keywords at indices 0 to 8, normal first, then condensed forms before expanded forms;
     * tryParse's cases are keyed to these positions, so an inserted entry would shift every later
     * mapping.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "normal",
            "ultra-condensed",
            "extra-condensed",
            "condensed",
            "semi-condensed",
            "semi-expanded",
            "expanded",
            "extra-expanded",
            "ultra-expanded"
    );

    @Override
    public String format(FontStretch value) {
        // Switches on getValue(); for instance 3 returns "condensed" and 6 returns "expanded",
        // while anything outside 0 to 8 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "ultra-condensed";
            case 2:
                return "extra-condensed";
            case 3:
                return "condensed";
            case 4:
                return "semi-condensed";
            case 5:
                return "semi-expanded";
            case 6:
                return "expanded";
            case 7:
                return "extra-expanded";
            case 8:
                return "ultra-expanded";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String input, FontStretch[] result) {
        // Input passes through StringFormatter.normalize before the table lookup; "semi-expanded"
        // lands at index 5 and yields SEMI_EXPANDED.
        switch (keywords.indexOf(StringFormatter.normalize(input))) {
            case 0:
                result[0] = FontStretch.NORMAL;
                return true;
            case 1:
                result[0] = FontStretch.ULTRA_CONDENSED;
                return true;
            case 2:
                result[0] = FontStretch.EXTRA_CONDENSED;
                return true;
            case 3:
                result[0] = FontStretch.CONDENSED;
                return true;
            case 4:
                result[0] = FontStretch.SEMI_CONDENSED;
                return true;
            case 5:
                result[0] = FontStretch.SEMI_EXPANDED;
                return true;
            case 6:
                result[0] = FontStretch.EXPANDED;
                return true;
            case 7:
                result[0] = FontStretch.EXTRA_EXPANDED;
                return true;
            case 8:
                result[0] = FontStretch.ULTRA_EXPANDED;
                return true;
            // Any index without a case, such as the one for an unknown keyword, returns false and
            // leaves result[0] as it was.
            default:
                return false;
        }
    }
}
