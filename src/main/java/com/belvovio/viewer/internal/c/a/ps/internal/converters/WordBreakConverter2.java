/*
 * Converts word-break values to and from normal, break-all and keep-all. format switches on
 * getValue() codes 0 to 2. parse looks up the lowered text in the static keywords table, which is
 * set in the static block at the end of the class, and maps positions 0 to 2 to the constants in
 * the same order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.css.WordBreak;

class WordBreakConverter2 extends AbstractKeywordConverter<WordBreak> {
    private static final FunctionNameTable keywords;

    @Override
    public String format(WordBreak value) {
        switch (value.getValue()) {
            case 0:
                return "normal";

            case 1:
                return "break-all";

            case 2:
                return "keep-all";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, WordBreak[] values) {
        // For example, "keep-all" is found at position 2 and stores KEEP_ALL; any other index
        // returns false and leaves values[0] as it was.
        switch (keywords.indexOf(StringFormatter.toLower(text))) {
            case 0:
                values[0] = WordBreak.NORMAL;
                return true;

            case 1:
                values[0] = WordBreak.BREAK_ALL;
                return true;

            case 2:
                values[0] = WordBreak.KEEP_ALL;
                return true;

            default:
                return false;
        }
    }

    static {
        keywords = new FunctionNameTable("normal",
                "break-all",
                "keep-all");
    }
}
