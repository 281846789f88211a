/*
 * Converts background repeat keywords to and from BackgroundRepeat values. format switches on the
 * value's integer code to choose a keyword. parse lowercases the input, looks up its position in
 * the keyword table and stores the matching constant in slot 0 of the caller's array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.styles.BackgroundRepeat;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class BackgroundRepeatConverter extends AbstractKeywordConverter<BackgroundRepeat>
{
    /**
     * The listing order fixes parse's case numbers: "repeat" is index 0 and "repeat-y" is index 2,
     * so "repeat-y" maps to REPEAT_Y.
     */
    private final static FunctionNameTable keywords = new FunctionNameTable(
        "repeat",
        "repeat-x",
        "repeat-y",
        "no-repeat");

    @Override
    public String format(BackgroundRepeat value)
    {
        // Code 0 gives "repeat-x" and code 2 gives "repeat". Any code outside 0 to 3 throws
        // ArgumentException.
        switch (value.getValue())
        {
            case 0: return "repeat-x";
            case 1: return "repeat-y";
            case 2: return "repeat";
            case 3: return "no-repeat";
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, BackgroundRepeat[] result)
    {
        // result needs at least one slot. An unmatched index returns false and leaves result[0]
        // unchanged.
        switch (keywords.indexOf(StringFormatter.toLowerCase(value)))
        {
            case 0: result[0] = BackgroundRepeat.REPEAT; return true;
            case 1: result[0] = BackgroundRepeat.REPEAT_X; return true;
            case 2: result[0] = BackgroundRepeat.REPEAT_Y; return true;
            case 3: result[0] = BackgroundRepeat.NO_REPEAT; return true;
            default: return false;
        }
    }
}
