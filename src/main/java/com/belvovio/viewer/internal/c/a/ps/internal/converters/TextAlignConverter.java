/*
 * Converts text alignment keywords to and from TextAlign values. format switches on the value's
 * integer code to choose one of seven keywords. parse lowercases the input, looks up its index in
 * the keyword table and writes the constant for that index into the caller's one-slot array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.styles.TextAlign;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class TextAlignConverter extends AbstractKeywordConverter<TextAlign>
{
    /**
     * Each keyword's index here equals its format code; for example, "center" is 2 and "line-edge"
     * is 6.
     */
    private final static FunctionNameTable keywords = new FunctionNameTable(
        "auto",
        "left",
        "center",
        "right",
        "distribute-letter",
        "distribute-space",
        "line-edge");

    @Override
    public String format(TextAlign value)
    {
        // The case labels are listed out of numeric order, which has no effect on dispatch. Codes
        // 0 to 6 each return one keyword, and any other code throws ArgumentException.
        switch (value.getValue())
        {
            case 1: return "left";
            case 3: return "right";
            case 2: return "center";
            case 0: return "auto";
            case 4: return "distribute-letter";
            case 5: return "distribute-space";
            case 6: return "line-edge";
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, TextAlign[] result)
    {
        // A match writes result[0] and returns true. Any other index returns false and leaves the
        // array unchanged.
        switch (keywords.indexOf(StringFormatter.toLowerCase(value)))
        {
            case 0: result[0] = TextAlign.AUTO; return true;
            case 1: result[0] = TextAlign.LEFT; return true;
            case 2: result[0] = TextAlign.CENTER; return true;
            case 3: result[0] = TextAlign.RIGHT; return true;
            case 4: result[0] = TextAlign.DISTRIBUTE_LETTER; return true;
            case 5: result[0] = TextAlign.DISTRIBUTE_SPACE; return true;
            case 6: result[0] = TextAlign.LINE_EDGE; return true;
            default: return false;
        }
    }
}
