/*
 * Maps PageOrientation values to the keywords "auto", "landscape" and "portrait" and back.
 * toKeyword's codes 0 to 2 yield the keywords in the same order as the list that tryParse switches
 * on.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.PageOrientation;

class PageOrientationConverter extends EnumConverter<PageOrientation> {

    private static final StringIndex keywords = new StringIndex("auto", "landscape", "portrait");

    @Override
    public String toKeyword(PageOrientation value) {

        // Codes outside 0 to 2 throw ArgumentException; there is no fallback keyword.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "landscape";
            case 2:
                return "portrait";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, PageOrientation[] result) {

        // The list holds lowercase entries and is searched with the toLowerInvariant form of the
        // input. An unmatched keyword returns false and leaves result[0] as it was.
        switch (keywords.indexOf(StringHelper.toLowerInvariant(keyword))) {
            case 0:
                result[0] = PageOrientation.AUTO;
                return true;
            case 1:
                result[0] = PageOrientation.LANDSCAPE;
                return true;
            case 2:
                result[0] = PageOrientation.PORTRAIT;
                return true;
            default:
                return false;
        }
    }
}
