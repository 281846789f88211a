/*
 * Converts FontVariantAlternates values to CSS font-variant-alternates keywords and back. format
 * switches on the value's numeric code, returning one of eight keywords or throwing
 * ArgumentException otherwise. parse normalizes the text, finds its index in the static keyword
 * list, and stores the corresponding constant in the first slot of the caller's array. Both
 * directions use the same 0 to 7 numbering, so a keyword survives a parse then format round trip.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.engine.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.FontVariantAlternates;

class FontVariantAlternatesConverter extends EnumConverter<FontVariantAlternates>
{
    /**
     * Each entry's position is the case number in parse, e.g. "swash" is index 5 and yields SWASH,
     * the same number format uses for "swash".
     */
    private static final StringIndex keywords = new StringIndex(
    "normal",
    "stylistic",
    "historical-forms",
    "styleset",
    "character-variant",
    "swash",
    "ornaments",
    "annotation");

    @Override
    public String format(FontVariantAlternates value)
    {
        // Dereferences value directly, so null input throws before the switch.
        switch (value.getValue())
        {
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
                // Any code above 7 or below 0 ends here.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, FontVariantAlternates[] values)
    {
        // One keyword per call; the result is a single constant written into values[0] only on a
        // match.
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                values[0] = FontVariantAlternates.NORMAL;
                return true;
            case 1:
                values[0] = FontVariantAlternates.STYLISTIC;
                return true;
            case 2:
                values[0] = FontVariantAlternates.HISTORICAL_FORMS;
                return true;
            case 3:
                values[0] = FontVariantAlternates.STYLESET;
                return true;
            case 4:
                values[0] = FontVariantAlternates.CHARACTER_VARIANT;
                return true;
            case 5:
                values[0] = FontVariantAlternates.SWASH;
                return true;
            case 6:
                values[0] = FontVariantAlternates.ORNAMENTS;
                return true;
            case 7:
                values[0] = FontVariantAlternates.ANNOTATION;
                return true;
        }
        // No match leaves values unchanged and reports failure to the caller.
        return false;
    }
}
