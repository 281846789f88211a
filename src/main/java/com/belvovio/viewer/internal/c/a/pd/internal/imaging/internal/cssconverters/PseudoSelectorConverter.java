/*
 * Converts between PseudoSelector constants and the names of pseudo-classes and pseudo-elements
 * such as hover, before and first-line. format switches on the constant's numeric value, which
 * starts at 1, and tryParse looks the text up in the keyword table. A failed parse writes
 * PseudoSelector.None into result[0] before returning false, so every path through tryParse sets
 * the slot.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.imaging.internal.tiff.PseudoSelector;

class PseudoSelectorConverter extends EnumConverter<PseudoSelector> {
    /**
     * Positions 0 to 15 are tryParse's case labels and differ from format's values. "before" is
     * position 2 but value 4, "after" is position 3 and value 3, and "marker" is last here but
     * value 5.
     */
    private static final KeywordTable keywords = new KeywordTable(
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
    public String format(PseudoSelector value) {
        // Value 0 has no case and throws ArgumentException, as does any value above 16. For
        // example, the constant with value 4 formats as "before".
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
    public boolean tryParse(String text, PseudoSelector[] result) {
        // The text is passed to indexOf as given, with no StringUtils.normalize step like the one
        // in the other converters here.
        switch (keywords.indexOf(text)) {
        case 0:
            result[0] = PseudoSelector.FirstLine;
            return true;

        case 1:
            result[0] = PseudoSelector.FirstLetter;
            return true;

        case 2:
            result[0] = PseudoSelector.Before;
            return true;

        case 3:
            result[0] = PseudoSelector.After;
            return true;

        case 4:
            result[0] = PseudoSelector.First;
            return true;

        case 5:
            result[0] = PseudoSelector.Left;
            return true;

        case 6:
            result[0] = PseudoSelector.Right;
            return true;

        case 7:
            result[0] = PseudoSelector.Link;
            return true;

        case 8:
            result[0] = PseudoSelector.Visited;
            return true;

        case 9:
            result[0] = PseudoSelector.Focus;
            return true;

        case 10:
            result[0] = PseudoSelector.Active;
            return true;

        case 11:
            result[0] = PseudoSelector.Hover;
            return true;

        case 12:
            result[0] = PseudoSelector.Target;
            return true;

        case 13:
            result[0] = PseudoSelector.Default;
            return true;

        case 14:
            result[0] = PseudoSelector.Selection;
            return true;

        case 15:
            result[0] = PseudoSelector.Marker;
            return true;

        // Setting result[0] to None on a miss means callers see a defined value even when the
        // return is false.
        default:
            result[0] = PseudoSelector.None;
            return false;
        }
    }
}
