/*
 * Converts white-space keywords to WhiteSpace values and back. tryParse lowercases the text, finds
 * its position in the five-entry keyword list and writes the constant for that position into
 * values[0]. format switches on the integer code to return the keyword and throws
 * ArgumentException for codes outside 0 to 4.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.WhiteSpace;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class WhiteSpaceConverter2 extends EnumConverter<WhiteSpace> {
    /**
     * List positions equal the format codes, so "pre-wrap" is both entry 3 and the keyword printed
     * for code 3.
     */
    private static final StringIndex whiteSpaceKeywords = new StringIndex("normal", "pre", "nowrap", "pre-wrap", "pre-line");

    @Override
    public String format(WhiteSpace value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "pre";
            case 2:
                return "nowrap";
            case 3:
                return "pre-wrap";
            case 4:
                return "pre-line";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, WhiteSpace[] values) {
        // "NoWrap" lowercases to "nowrap" at index 2 and yields NOWRAP. A miss returns false
        // without writing to values.
        switch (whiteSpaceKeywords.indexOf(StringHelper.toLower(text))) {
            case 0:
                values[0] = WhiteSpace.NORMAL;
                return true;
            case 1:
                values[0] = WhiteSpace.PRE;
                return true;
            case 2:
                values[0] = WhiteSpace.NOWRAP;
                return true;
            case 3:
                values[0] = WhiteSpace.PRE_WRAP;
                return true;
            case 4:
                values[0] = WhiteSpace.PRE_LINE;
                return true;
            default:
                return false;
        }
    }
}
