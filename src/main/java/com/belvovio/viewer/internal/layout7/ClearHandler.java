/*
 * Maps the 'clear' attribute of a style, compared in lower case, to a 'clear' entry in the item
 * list.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class ClearHandler extends StyleRule {
    private static final NameIndex CLEAR_VALUES = new NameIndex("left", "right", "all", "both");

    @Override
    protected final void applyStyle(TableStyleOptions style, ItemList8 items) {
        // 'all' and 'both' give the same CssValue.ALL. Any other value, including the empty
        // default for a missing attribute, matches no case and adds nothing.
        switch (CLEAR_VALUES.indexOf(StringUtil.toLower(style.getAttributeValue("clear", "")))) {
            case 0: // "left"
                items.addEntry(new NamedStyle2("clear", CssValue.LEFT));
                break;
            case 1: // "right"
                items.addEntry(new NamedStyle2("clear", CssValue.RIGHT));
                break;
            case 2: // "all"
            case 3: // "both"
                items.addEntry(new NamedStyle2("clear", CssValue.ALL));
                break;
        }
    }
}
