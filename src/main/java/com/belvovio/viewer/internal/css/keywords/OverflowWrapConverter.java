/*
 * Converts the two overflow-wrap keywords to OverflowWrap values and back. tryParse lowercases the
 * text, finds its position in the keyword list and stores the matching constant in values[0].
 * format maps integer codes 0 and 1 to the same keywords in the same order and throws
 * ArgumentException otherwise.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.OverflowWrap;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class OverflowWrapConverter extends EnumConverter<OverflowWrap> {
    private static final StringIndex overflowWrapKeywords = new StringIndex("normal", "break-word");

    @Override
    public String format(OverflowWrap value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "break-word";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, OverflowWrap[] values) {
        // "Break-Word" lowercases to position 1 and yields BREAK_WORD. Unlisted text returns false
        // without writing to values.
        switch (overflowWrapKeywords.indexOf(StringHelper.toLower(text))) {
            case 0:
                values[0] = OverflowWrap.NORMAL;
                return true;
            case 1:
                values[0] = OverflowWrap.BREAK_WORD;
                return true;
            default:
                return false;
        }
    }
}
