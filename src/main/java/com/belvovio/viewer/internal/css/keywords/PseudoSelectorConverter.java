/*
 * Converts LoadOptions2 values to pseudo-class and pseudo-element keywords and back. toKeyword
 * covers codes 1 to 16 only, so code 0, like any code past 16, throws ArgumentException. tryParse
 * differs from the sibling converters in two ways: it searches the list with the keyword exactly
 * as given, without toLowerInvariant, and on a miss it writes NONE into result[0] instead of
 * leaving it untouched.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.session.LoadOptions2;

class PseudoSelectorConverter extends EnumConverter<LoadOptions2> {

    /**
     * Sixteen entries, positions 0 to 15, each matched by one tryParse case. This order is not
     * toKeyword's code order: "marker" is last here but is code 5 in toKeyword.
     */
    private static final StringIndex keywords = new StringIndex("first-line", "first-letter", "before", "after", "first", "left", "right", "link", "visited", "focus", "active", "hover", "target", "default", "selection", "marker");

    @Override
    public String toKeyword(LoadOptions2 value) {

        // Example: code 3 returns "after" and code 4 returns "before", while in the list "before"
        // sits at position 2 and "after" at 3.
        switch (value.getValue()) {
            case 1:
                return "first-line";
            case 2:
                return "first-letter";
            case 3:
                return "after";
            case 4:
                return "before";
            case 5:
                return "marker";
            case 6:
                return "first";
            case 7:
                return "left";
            case 8:
                return "right";
            case 9:
                return "link";
            case 10:
                return "visited";
            case 11:
                return "focus";
            case 12:
                return "active";
            case 13:
                return "hover";
            case 14:
                return "target";
            case 15:
                return "default";
            case 16:
                return "selection";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, LoadOptions2[] result) {

        // keyword reaches indexOf as given, with no toLowerInvariant step as in the other
        // converters. Because the default branch also writes result[0], callers must pass an array
        // of length one or more even when parsing may fail.
        switch (keywords.indexOf(keyword)) {
            case 0:
                result[0] = LoadOptions2.FIRST_LINE;
                return true;
            case 1:
                result[0] = LoadOptions2.FIRST_LETTER;
                return true;
            case 2:
                result[0] = LoadOptions2.BEFORE;
                return true;
            case 3:
                result[0] = LoadOptions2.AFTER;
                return true;
            case 4:
                result[0] = LoadOptions2.FIRST;
                return true;
            case 5:
                result[0] = LoadOptions2.LEFT;
                return true;
            case 6:
                result[0] = LoadOptions2.RIGHT;
                return true;
            case 7:
                result[0] = LoadOptions2.LINK;
                return true;
            case 8:
                result[0] = LoadOptions2.VISITED;
                return true;
            case 9:
                result[0] = LoadOptions2.FOCUS;
                return true;
            case 10:
                result[0] = LoadOptions2.ACTIVE;
                return true;
            case 11:
                result[0] = LoadOptions2.HOVER;
                return true;
            case 12:
                result[0] = LoadOptions2.TARGET;
                return true;
            case 13:
                result[0] = LoadOptions2.DEFAULT;
                return true;
            case 14:
                result[0] = LoadOptions2.SELECTION;
                return true;
            case 15:
                result[0] = LoadOptions2.MARKER;
                return true;
            default:
                // Unknown keyword: the result is reset to the empty value
                result[0] = LoadOptions2.NONE;
                return false;
        }
    }
}
