/*
 * Converts between CSS keyword strings and InputMode constants. format keys on value(), while
 * parse keys on where the normalized text sits in the keyword table. The two orders differ: the
 * table is alphabetical, while format starts with "numeric".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.keywords.KeywordTable;
import com.belvovio.viewer.internal.imaging.internal.enums.InputMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

class InputModeConverter extends EnumConverter<InputMode>
{
    /**
     * Positions 0 to 4 are the parse case numbers. "digits" is position 2 here, yet format emits
     * "digits" for value() 1, so don't treat table position and value() as the same number when
     * editing.
     */
    private static final KeywordTable names = new KeywordTable(
        "alpha", "alphanumeric", "digits", "latin", "numeric");

    @Override
    public String format(InputMode value)
    {
        switch (value.value())
        {
            case 0:
                return "numeric";
            case 1:
                return "digits";
            case 2:
                return "alpha";
            case 3:
                return "latin";
            case 4:
                return "alphanumeric";
            default:
                // Any value() other than 0 to 4 throws ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, InputMode[] result)
    {
        // A match writes only result[0] and returns true. Unmatched text returns false with the
        // slot untouched.
        switch (names.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                result[0] = InputMode.ALPHA;
                return true;
            case 1:
                result[0] = InputMode.ALPHANUMERIC;
                return true;
            case 2:
                result[0] = InputMode.DIGITS;
                return true;
            case 3:
                result[0] = InputMode.LATIN;
                return true;
            case 4:
                result[0] = InputMode.NUMERIC;
                return true;
            default:
                return false;
        }
    }
}
