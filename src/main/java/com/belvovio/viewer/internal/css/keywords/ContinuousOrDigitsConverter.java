/*
 * Converts ContinuousOrDigits values to and from the keywords continuous and digits. format is
 * keyed by the getValue code, and tryParse is keyed by the keyword's position after StringHelper
 * normalization.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.html.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.ContinuousOrDigits;

class ContinuousOrDigitsConverter extends EnumConverter<ContinuousOrDigits> {

    private static final StringIndex KEYWORDS =
            new StringIndex(
                    "continuous",
                    "digits");

    @Override
    public String format(ContinuousOrDigits value) {
        // Code 0 formats as "digits", while "continuous" is position 0 in KEYWORDS, so format's
        // case numbers are separate from tryParse's list positions.
        switch (value.getValue()) {
            case 0:
                return "digits";
            case 1:
                return "continuous";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, ContinuousOrDigits[] result) {
        // For example, text normalizing to "digits" is position 1 and stores
        // ContinuousOrDigits.DIGITS; an unlisted position returns false and leaves result[0]
        // unchanged.
        switch (KEYWORDS.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = ContinuousOrDigits.CONTINUOUS;
                return true;
            case 1:
                result[0] = ContinuousOrDigits.DIGITS;
                return true;
            default:
                return false;
        }
    }
}
