/*
 * Converts pseudo-class and pseudo-element names to and from PseudoClass values. format maps
 * integer codes starting at 1 to names. parse looks up the raw input in a sixteen-entry table and
 * writes the matching constant into slot 0 of the caller's array. Unlike its sibling converters,
 * parse does not lowercase the input and it writes a value on failure too.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.selectors.PseudoClass;

class PseudoClassConverter extends AbstractKeywordConverter<PseudoClass> {
    /**
     * parse dispatches on the position in this list; for example, "focus" is index 9 and maps to
     * FOCUS. The indices run one below format's codes, and the two orders differ for "before",
     * "after" and "marker".
     */
    private final static FunctionNameTable keywords = new FunctionNameTable(
            "first-line",
            "first-letter",
            "before",
            "after",
            "first",
            "left",
            "right",
            "link",
            "visited",
            "focus",
            "active",
            "hover",
            "target",
            "default",
            "selection",
            "marker");

    @Override
    public String format(PseudoClass value) {
        // Codes start at 1, so code 0 or anything above 16 throws ArgumentException. Code 3 yields
        // "after" and code 4 yields "before". Code 5 yields "marker", although "marker" is the
        // last table entry.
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
    public boolean parse(String value, PseudoClass[] result) {
        // The text is looked up exactly as given, without StringFormatter.toLowerCase, so any case
        // folding is left to FunctionNameTable.indexOf.
        switch (keywords.indexOf(value)) {
            case 0:
                result[0] = PseudoClass.FIRST_LINE;
                return true;
            case 1:
                result[0] = PseudoClass.FIRST_LETTER;
                return true;
            case 2:
                result[0] = PseudoClass.BEFORE;
                return true;
            case 3:
                result[0] = PseudoClass.AFTER;
                return true;
            case 4:
                result[0] = PseudoClass.FIRST;
                return true;
            case 5:
                result[0] = PseudoClass.LEFT;
                return true;
            case 6:
                result[0] = PseudoClass.RIGHT;
                return true;
            case 7:
                result[0] = PseudoClass.LINK;
                return true;
            case 8:
                result[0] = PseudoClass.VISITED;
                return true;
            case 9:
                result[0] = PseudoClass.FOCUS;
                return true;
            case 10:
                result[0] = PseudoClass.ACTIVE;
                return true;
            case 11:
                result[0] = PseudoClass.HOVER;
                return true;
            case 12:
                result[0] = PseudoClass.TARGET;
                return true;
            case 13:
                result[0] = PseudoClass.DEFAULT;
                return true;
            case 14:
                result[0] = PseudoClass.SELECTION;
                return true;
            case 15:
                result[0] = PseudoClass.MARKER;
                return true;
            // An unmatched name writes NONE into result[0] before returning false, so the slot
            // always holds a value after this call.
            default:
                result[0] = PseudoClass.NONE;
                return false;
        }
    }
}
