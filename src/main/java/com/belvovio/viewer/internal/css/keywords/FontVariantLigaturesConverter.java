/*
 * Converts FontVariantLigatures values to CSS font-variant-ligatures keywords and back. format
 * switches on the value's code 0 to 9 and returns the keyword, or throws ArgumentException for any
 * other code. parse normalizes the text, finds its position in the static keyword index and writes
 * the matching constant into the caller's one-element array. Each ligature keyword is paired with
 * a "no-" form at the next position, and both methods follow the list order.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.engine.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.FontVariantLigatures;

class FontVariantLigaturesConverter extends EnumConverter<FontVariantLigatures>
{
    /**
     * "normal" and "none" are separate entries at 0 and 1; each ligature kind then takes an even
     * index with its "no-" form right after, e.g. "historical-ligatures" 6 and
     * "no-historical-ligatures" 7.
     */
    private static final StringIndex keywords = new StringIndex(
    "normal",
    "none",
    "common-ligatures",
    "no-common-ligatures",
    "discretionary-ligatures",
    "no-discretionary-ligatures",
    "historical-ligatures",
    "no-historical-ligatures",
    "contextual",
    "no-contextual");

    @Override
    public String format(FontVariantLigatures value)
    {
        // Same numbering as the keyword list, so format and parse round-trip any code 0 to 9.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "none";
            case 2:
                return "common-ligatures";
            case 3:
                return "no-common-ligatures";
            case 4:
                return "discretionary-ligatures";
            case 5:
                return "no-discretionary-ligatures";
            case 6:
                return "historical-ligatures";
            case 7:
                return "no-historical-ligatures";
            case 8:
                return "contextual";
            case 9:
                return "no-contextual";
            default:
                // Codes outside 0 to 9 are rejected rather than formatted.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, FontVariantLigatures[] values)
    {
        // Returns a single constant per call; on a match only values[0] is written, so the array
        // needs at least one slot.
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                values[0] = FontVariantLigatures.NORMAL;
                return true;
            case 1:
                values[0] = FontVariantLigatures.NONE;
                return true;
            case 2:
                values[0] = FontVariantLigatures.COMMON_LIGATURES;
                return true;
            case 3:
                values[0] = FontVariantLigatures.NO_COMMON_LIGATURES;
                return true;
            case 4:
                values[0] = FontVariantLigatures.DISCRETIONARY_LIGATURES;
                return true;
            case 5:
                values[0] = FontVariantLigatures.NO_DISCRETIONARY_LIGATURES;
                return true;
            case 6:
                values[0] = FontVariantLigatures.HISTORICAL_LIGATURES;
                return true;
            case 7:
                values[0] = FontVariantLigatures.NO_HISTORICAL_LIGATURES;
                return true;
            case 8:
                values[0] = FontVariantLigatures.CONTEXTUAL;
                return true;
            case 9:
                values[0] = FontVariantLigatures.NO_CONTEXTUAL;
                return true;
        }
        // Any index without a case ends here with values left as passed in.
        return false;
    }
}
