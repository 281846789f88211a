/*
 * Converts PageSize2 values to and from eight page-size keywords. toKeyword emits "A5", "A4",
 * "A3", "B5" and "B4" with an uppercase letter. The keyword list is all lowercase, and tryParse
 * searches it with the toLowerInvariant form of its input, so an emitted keyword is matched in
 * that converted form rather than as written.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.PageSize2;

class PageSizeConverter extends EnumConverter<PageSize2> {

    /**
     * Positions 0 to 7 here line up with tryParse's cases, so adding a size means extending this
     * list and both switches together.
     */
    private static final StringIndex keywords = new StringIndex("a5", "a4", "a3", "b5", "b4", "letter", "legal", "ledger");

    @Override
    public String toKeyword(PageSize2 value) {

        // Example: a value whose code is 5 returns "letter"; a negative code or one beyond 7
        // throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "A5";
            case 1:
                return "A4";
            case 2:
                return "A3";
            case 3:
                return "B5";
            case 4:
                return "B4";
            case 5:
                return "letter";
            case 6:
                return "legal";
            case 7:
                return "ledger";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, PageSize2[] result) {

        // A keyword not in the list returns false without writing result[0].
        switch (keywords.indexOf(StringHelper.toLowerInvariant(keyword))) {
            case 0:
                result[0] = PageSize2.A5;
                return true;
            case 1:
                result[0] = PageSize2.A4;
                return true;
            case 2:
                result[0] = PageSize2.A3;
                return true;
            case 3:
                result[0] = PageSize2.B5;
                return true;
            case 4:
                result[0] = PageSize2.B4;
                return true;
            case 5:
                result[0] = PageSize2.LETTER;
                return true;
            case 6:
                result[0] = PageSize2.LEGAL;
                return true;
            case 7:
                result[0] = PageSize2.LEDGER;
                return true;
            default:
                return false;
        }
    }
}
