/*
 * Converts TextAlign values to and from seven alignment keywords, including "distribute-letter",
 * "distribute-space" and "line-edge". toKeyword's codes 0 to 6 follow the same order as the
 * keyword list. tryParse uses the list position of its input to pick the constant, so both
 * switches must change together when an alignment is added.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.TextAlign;

class TextAlignConverter extends EnumConverter<TextAlign> {

    /**
     * Order is significant: the entry at position n is matched by tryParse's case n.
     */
    private static final StringIndex keywords = new StringIndex("auto", "left", "center", "right", "distribute-letter", "distribute-space", "line-edge");

    @Override
    public String toKeyword(TextAlign value) {

        // Example: code 4 returns "distribute-letter"; a code below 0 or of 7 or more throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "left";
            case 2:
                return "center";
            case 3:
                return "right";
            case 4:
                return "distribute-letter";
            case 5:
                return "distribute-space";
            case 6:
                return "line-edge";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, TextAlign[] result) {

        // The lowercase list is searched with the toLowerInvariant form of keyword. Unmatched
        // input returns false and leaves result[0] unchanged.
        switch (keywords.indexOf(StringHelper.toLowerInvariant(keyword))) {
            case 0:
                result[0] = TextAlign.AUTO;
                return true;
            case 1:
                result[0] = TextAlign.LEFT;
                return true;
            case 2:
                result[0] = TextAlign.CENTER;
                return true;
            case 3:
                result[0] = TextAlign.RIGHT;
                return true;
            case 4:
                result[0] = TextAlign.DISTRIBUTE_LETTER;
                return true;
            case 5:
                result[0] = TextAlign.DISTRIBUTE_SPACE;
                return true;
            case 6:
                result[0] = TextAlign.LINE_EDGE;
                return true;
            default:
                return false;
        }
    }
}
