/*
 * Converts WindowTabNone values to and from the keywords window, tab and none. format is keyed by
 * the getValue code, and tryParse is keyed by the keyword's position after StringHelper
 * normalization.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.html.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.WindowTabNone;

class WindowTabNoneConverter extends EnumConverter<WindowTabNone> {

    /**
     * List order sets tryParse's case numbers, so "none" must stay at position 2 to yield
     * WindowTabNone.NONE.
     */
    private static final StringIndex KEYWORDS =
            new StringIndex(
                    "window",
                    "tab",
                    "none");

    @Override
    public String format(WindowTabNone value) {
        switch (value.getValue()) {
            case 0:
                return "window";
            case 1:
                return "tab";
            case 2:
                return "none";
            default:
                // Only codes 0 to 2 have a keyword, and any other code is rejected here.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, WindowTabNone[] result) {
        // For example, text normalizing to "tab" is position 1 and stores WindowTabNone.TAB; any
        // other index returns false without writing result[0].
        switch (KEYWORDS.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = WindowTabNone.WINDOW;
                return true;
            case 1:
                result[0] = WindowTabNone.TAB;
                return true;
            case 2:
                result[0] = WindowTabNone.NONE;
                return true;
            default:
                return false;
        }
    }
}
