/*
 * Maps PunctuationMode values to and from five keywords: normal, spell-out, digits,
 * literal-punctuation and no-punctuation. format chooses the keyword by getValue code. tryParse
 * normalizes the text with StringHelper, looks up its position in KEYWORDS and stores the matching
 * constant in the caller's one-element array.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.html.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.PunctuationMode;

class PunctuationModeConverter extends EnumConverter<PunctuationMode> {

    /**
     * Positions 0 to 4 in this list are tryParse's case numbers, so an added keyword needs both an
     * entry and a matching case.
     */
    private static final StringIndex KEYWORDS =
            new StringIndex(
                    "normal",
                    "spell-out",
                    "digits",
                    "literal-punctuation",
                    "no-punctuation");

    @Override
    public String format(PunctuationMode value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "spell-out";
            case 2:
                return "digits";
            case 3:
                return "literal-punctuation";
            case 4:
                return "no-punctuation";
            default:
                // Only codes 0 to 4 have a keyword, and anything else ends here with an exception
                // naming the value argument.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, PunctuationMode[] result) {
        // result[0] is written only on a match, and the array must have at least one slot; for
        // example, text normalizing to "literal-punctuation" is position 3 and stores
        // PunctuationMode.LITERAL_PUNCTUATION, while an unmatched index returns false.
        switch (KEYWORDS.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = PunctuationMode.NORMAL;
                return true;
            case 1:
                result[0] = PunctuationMode.SPELL_OUT;
                return true;
            case 2:
                result[0] = PunctuationMode.DIGITS;
                return true;
            case 3:
                result[0] = PunctuationMode.LITERAL_PUNCTUATION;
                return true;
            case 4:
                result[0] = PunctuationMode.NO_PUNCTUATION;
                return true;
            default:
                return false;
        }
    }
}
