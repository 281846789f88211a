/*
 * Converts WordBreak values to and from "normal" and "break-word". Value 0 and table position 0
 * both stand for normal; 1 stands for break-word in both.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.vendor.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.css.WordBreak;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class WordBreakConverter extends AbstractKeywordConverter<WordBreak> {
    private static final FunctionNameTable keywords = new FunctionNameTable("normal",
            "break-word");

    @Override
    public String toKeyword(WordBreak value) {
        // Any other value throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "break-word";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * result[0] is set only when the normalized input matches one of the two keywords. Otherwise
     * false is returned.
     */
    @Override
    public boolean tryParse(String value, WordBreak[] result) {
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = WordBreak.NORMAL;
                return true;
            case 1:
                result[0] = WordBreak.BREAK_WORD;
                return true;
            default:
                return false;
        }
    }
}
