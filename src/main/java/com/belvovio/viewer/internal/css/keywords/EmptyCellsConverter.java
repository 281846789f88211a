/*
 * Maps empty-cells keywords to EmptyCells values and back. tryParse lowercases the text, looks it
 * up in the keyword list and stores the constant chosen by list position in values[0]. format
 * turns the integer code back into a keyword and throws for unknown codes.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.EmptyCells;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class EmptyCellsConverter extends EnumConverter<EmptyCells> {
    /**
     * This list runs collapse, hidden, visible, but format handles codes 0 to 2 in the opposite
     * order, so a list position and a numeric code do not name the same keyword.
     */
    private static final StringIndex emptyCellsKeywords = new StringIndex("collapse", "hidden", "visible");

    @Override
    public String format(EmptyCells value) {
        switch (value.getValue()) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            case 2:
                return "collapse";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, EmptyCells[] values) {
        // values[0] is written only on a match; when the method returns false the caller's array
        // keeps its old content.
        switch (emptyCellsKeywords.indexOf(StringHelper.toLower(text))) {
            case 0:
                values[0] = EmptyCells.COLLAPSE;
                return true;
            case 1:
                values[0] = EmptyCells.HIDDEN;
                return true;
            case 2:
                values[0] = EmptyCells.VISIBLE;
                return true;
            default:
                return false;
        }
    }
}
