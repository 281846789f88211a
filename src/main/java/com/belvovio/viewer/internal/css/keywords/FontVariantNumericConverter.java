/*
 * Translates FontVariantNumeric values to CSS font-variant-numeric keywords and back. format
 * switches on the value's numeric code 0 to 8 and returns the matching keyword, throwing
 * ArgumentException otherwise. parse normalizes the input text, looks up its position in the
 * static keyword index and writes the matching constant into the first slot of the caller's array,
 * returning whether it matched.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.engine.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.FontVariantNumeric;

class FontVariantNumericConverter extends EnumConverter<FontVariantNumeric>
{
    /**
     * Positions are the parse case numbers and match format's codes, e.g. "diagonal-fractions" is
     * index 5 and format returns it for code 5; inserting an entry shifts every later keyword.
     */
    private static final StringIndex keywords = new StringIndex(
    "normal",
    "lining-nums",
    "oldstyle-nums",
    "proportional-nums",
    "tabular-nums",
    "diagonal-fractions",
    "stacked-fractions",
    "ordinal",
    "slashed-zero");

    @Override
    public String format(FontVariantNumeric value)
    {
        // A null value throws here, since getValue is called without a check.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "lining-nums";
            case 2:
                return "oldstyle-nums";
            case 3:
                return "proportional-nums";
            case 4:
                return "tabular-nums";
            case 5:
                return "diagonal-fractions";
            case 6:
                return "stacked-fractions";
            case 7:
                return "ordinal";
            case 8:
                return "slashed-zero";
            default:
                // Reached for any code outside 0 to 8.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, FontVariantNumeric[] values)
    {
        // Only values[0] is written, and only on a match, so an empty array fails only when a
        // keyword is found.
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                values[0] = FontVariantNumeric.NORMAL;
                return true;
            case 1:
                values[0] = FontVariantNumeric.LINING_NUMS;
                return true;
            case 2:
                values[0] = FontVariantNumeric.OLDSTYLE_NUMS;
                return true;
            case 3:
                values[0] = FontVariantNumeric.PROPORTIONAL_NUMS;
                return true;
            case 4:
                values[0] = FontVariantNumeric.TABULAR_NUMS;
                return true;
            case 5:
                values[0] = FontVariantNumeric.DIAGONAL_FRACTIONS;
                return true;
            case 6:
                values[0] = FontVariantNumeric.STACKED_FRACTIONS;
                return true;
            case 7:
                values[0] = FontVariantNumeric.ORDINAL;
                return true;
            case 8:
                values[0] = FontVariantNumeric.SLASHED_ZERO;
                return true;
        }
        // Unmatched text leaves the array unchanged, so the caller must check this result first.
        return false;
    }
}
