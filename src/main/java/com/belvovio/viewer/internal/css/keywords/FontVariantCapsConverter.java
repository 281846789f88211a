/*
 * Maps FontVariantCaps values to CSS font-variant-caps keywords and parses such keywords back.
 * format switches on the value's code 0 to 6 and throws ArgumentException for any other. parse
 * normalizes the text, takes its position in the static keyword index and writes the matching
 * constant into the caller's array, returning false when no case matches.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.engine.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.FontVariantCaps;

class FontVariantCapsConverter extends EnumConverter<FontVariantCaps>
{
    /**
     * Seven entries whose positions must stay in step with the cases in parse and format, e.g.
     * "all-petite-caps" is index 4 in both.
     */
    private static final StringIndex keywords = new StringIndex(
    "normal",
    "small-caps",
    "all-small-caps",
    "petite-caps",
    "all-petite-caps",
    "titling-caps",
    "unicase");

    @Override
    public String format(FontVariantCaps value)
    {
        // Code order mirrors the keyword list, so format of code 1 gives "small-caps", and parsing
        // that keyword gives SMALL_CAPS again.
        switch (value.getValue())
        {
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
                // Codes outside 0 to 6 are rejected instead of being mapped to "normal".
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, FontVariantCaps[] values)
    {
        // values must have at least one slot; only values[0] is set and only when a case matches.
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                values[0] = FontVariantCaps.NORMAL;
                return true;
            case 1:
                values[0] = FontVariantCaps.SMALL_CAPS;
                return true;
            case 2:
                values[0] = FontVariantCaps.ALL_SMALL_CAPS;
                return true;
            case 3:
                values[0] = FontVariantCaps.PETITE_CAPS;
                return true;
            case 4:
                values[0] = FontVariantCaps.ALL_PETITE_CAPS;
                return true;
            case 5:
                values[0] = FontVariantCaps.TITLING_CAPS;
                return true;
            case 6:
                values[0] = FontVariantCaps.UNICASE;
                return true;
        }
        // Covers any index without a case, including text absent from the list.
        return false;
    }
}
