/*
 * Converts cursor values to CSS cursor keywords and back. Both directions share one numbering: the
 * keyword list order matches format's cases, so value n formats to the keyword at index n.
 * tryParse lowercases the input, finds its index and stores the constant named after that keyword
 * in result[0]. Unknown values throw ArgumentException when formatting and return false when
 * parsing.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.engine.impl.internal.valueset.ContextPolicies;

/**
 * Converts cursor type values to and from their CSS keywords.
 */
class CursorTypeConverter extends com.belvovio.viewer.internal.css.keywords.EnumConverter<ContextPolicies> {
    /**
     * Kept in the same order as format's cases, unlike the alphabetical list in
     * CounterStyleTypeConverter. Inserting a keyword in the middle shifts every later index, so
     * the tryParse cases would need renumbering as well.
     */
    private static final StringIndex cursors = new StringIndex(
            "auto", "crosshair", "default", "pointer", "move", "e-resize", "ne-resize", "nw-resize", "n-resize", "se-resize", "sw-resize",
            "s-resize", "w-resize", "text", "wait", "progress", "help", "url");

    @Override
    public String format(ContextPolicies value) {
        // Any number below 0 or above 17 reaches the default branch and throws ArgumentException.
        // A new enum value needs a case here before it can be written.
        switch (value.getValue()) {
            case 0: {
                return "auto";
            }
            case 1: {
                return "crosshair";
            }
            case 2: {
                return "default";
            }
            case 3: {
                return "pointer";
            }
            case 4: {
                return "move";
            }
            case 5: {
                return "e-resize";
            }
            case 6: {
                return "ne-resize";
            }
            case 7: {
                return "nw-resize";
            }
            case 8: {
                return "n-resize";
            }
            case 9: {
                return "se-resize";
            }
            case 10: {
                return "sw-resize";
            }
            case 11: {
                return "s-resize";
            }
            case 12: {
                return "w-resize";
            }
            case 13: {
                return "text";
            }
            case 14: {
                return "wait";
            }
            case 15: {
                return "progress";
            }
            case 16: {
                return "help";
            }
            case 17: {
                // Returns the bare word "url" with no argument; this method only names the cursor
                // type.
                return "url";
            }
            default: {
                throw new ArgumentException("value");
            }
        }
    }

    @Override
    public boolean tryParse(String value, ContextPolicies[] result) {
        // Lowercasing makes the match case-insensitive: "Pointer" becomes "pointer" at index 3,
        // giving POINTER. Text not in the list finds no case, leaves result[0] unchanged and
        // returns false.
        switch (cursors.indexOf(StringHelper.toLowerInvariant(value))) {
            case 0: {
                result[0] = ContextPolicies.AUTO;
                return true;
            }
            case 1: {
                result[0] = ContextPolicies.CROSSHAIR;
                return true;
            }
            case 2: {
                result[0] = ContextPolicies.DEFAULT;
                return true;
            }
            case 3: {
                result[0] = ContextPolicies.POINTER;
                return true;
            }
            case 4: {
                result[0] = ContextPolicies.MOVE;
                return true;
            }
            case 5: {
                result[0] = ContextPolicies.E_RESIZE;
                return true;
            }
            case 6: {
                result[0] = ContextPolicies.NE_RESIZE;
                return true;
            }
            case 7: {
                result[0] = ContextPolicies.NW_RESIZE;
                return true;
            }
            case 8: {
                result[0] = ContextPolicies.N_RESIZE;
                return true;
            }
            case 9: {
                result[0] = ContextPolicies.SE_RESIZE;
                return true;
            }
            case 10: {
                result[0] = ContextPolicies.SW_RESIZE;
                return true;
            }
            case 11: {
                result[0] = ContextPolicies.S_RESIZE;
                return true;
            }
            case 12: {
                result[0] = ContextPolicies.W_RESIZE;
                return true;
            }
            case 13: {
                result[0] = ContextPolicies.TEXT;
                return true;
            }
            case 14: {
                result[0] = ContextPolicies.WAIT;
                return true;
            }
            case 15: {
                result[0] = ContextPolicies.PROGRESS;
                return true;
            }
            case 16: {
                result[0] = ContextPolicies.HELP;
                return true;
            }
            case 17: {
                result[0] = ContextPolicies.URL;
                return true;
            }
        }
        // Returning false without touching result[0] lets a caller keep whatever it placed in that
        // slot beforehand.
        return false;
    }
}
