/*
 * Converts display keywords to and from Display values. tryParse normalizes the input, looks it up
 * in displayNames and stores the Display constant for that index in value[0]. When the index is
 * not 0 to 23, it returns false and leaves value[0] unchanged. format goes the other way by
 * switching on the value's integer code. Codes 0 to 20 and table indexes 0 to 20 name the same
 * keywords, but the last three positions are ordered differently in format and in the table.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.render.ps.internal.style.Display;

class DisplayConverter extends AbstractKeywordConverter<Display> {

    /**
     * Each name's position is the index tryParse switches on, so inserting an entry shifts every
     * later keyword onto a different constant; "table-cell" at index 14 parses to TABLE_CELL.
     */
    private static final com.belvovio.viewer.internal.core.render.ps.internal.lookup.FunctionNameTable displayNames = new com.belvovio.viewer.internal.core.render.ps.internal.lookup.FunctionNameTable(
		"inline",
		"block",
		"list-item",
		"inline-block",
		"run-in",
		"compact",
		"table",
		"inline-table",
            "table-row-group", "table-header-group", "table-footer-group",
		"table-row", "table-column-group", "table-column", "table-cell", "table-caption", "ruby",
		"ruby-base", "ruby-text", "ruby-base-group", "ruby-text-group", "grid", "inline-grid", "none");

    /**
     * Throws ArgumentException for a code outside 0 to 23; for example, code 14 returns
     * "table-cell" and code 22 returns "grid".
     */
    @Override
    public String format(Display display) {
        switch (display.getValue()) {
            case 0:
                return "inline";
            case 1:
                return "block";
            case 2:
                return "list-item";
            case 3:
                return "inline-block";
            case 4:
                return "run-in";
            case 5:
                return "compact";
            case 6:
                return "table";
            case 7:
                return "inline-table";
            case 8:
                return "table-row-group";
            case 9:
                return "table-header-group";
            case 10:
                return "table-footer-group";
            case 11:
                return "table-row";
            case 12:
                return "table-column-group";
            case 13:
                return "table-column";
            case 14:
                return "table-cell";
            case 15:
                return "table-caption";
            case 16:
                return "ruby";
            case 17:
                return "ruby-base";
            case 18:
                return "ruby-text";
            case 19:
                return "ruby-base-group";
            case 20:
                return "ruby-text-group";
            // format gives code 21 "none", 22 "grid" and 23 "inline-grid", whereas the table holds
            // grid at 21, inline-grid at 22 and none at 23. format's output depends on this
            // switch's order, not on the table.
            case 21:
                return "none";
            case 22:
                return "grid";
            case 23:
                return "inline-grid";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, Display[] value) {
        // A match writes value[0], so the caller must pass an array with at least one slot; "none"
        // is found at index 23 and yields Display.NONE.
        switch (displayNames.indexOf(StringFormatter.normalizeKeyword(keyword))) {
            case 0:
                value[0] = Display.INLINE;
                break;
            case 1:
                value[0] = Display.BLOCK;
                break;
            case 2:
                value[0] = Display.LIST_ITEM;
                break;
            case 3:
                value[0] = Display.INLINE_BLOCK;
                break;
            case 4:
                value[0] = Display.RUN_IN;
                break;
            case 5:
                value[0] = Display.COMPACT;
                break;
            case 6:
                value[0] = Display.TABLE;
                break;
            case 7:
                value[0] = Display.INLINE_TABLE;
                break;
            case 8:
                value[0] = Display.TABLE_ROW_GROUP;
                break;
            case 9:
                value[0] = Display.TABLE_HEADER_GROUP;
                break;
            case 10:
                value[0] = Display.TABLE_FOOTER_GROUP;
                break;
            case 11:
                value[0] = Display.TABLE_ROW;
                break;
            case 12:
                value[0] = Display.TABLE_COLUMN_GROUP;
                break;
            case 13:
                value[0] = Display.TABLE_COLUMN;
                break;
            case 14:
                value[0] = Display.TABLE_CELL;
                break;
            case 15:
                value[0] = Display.TABLE_CAPTION;
                break;
            case 16:
                value[0] = Display.RUBY;
                break;
            case 17:
                value[0] = Display.RUBY_BASE;
                break;
            case 18:
                value[0] = Display.RUBY_TEXT;
                break;
            case 19:
                value[0] = Display.RUBY_BASE_GROUP;
                break;
            case 20:
                value[0] = Display.RUBY_TEXT_GROUP;
                break;
            // Indexes 21 to 23 follow the table, grid then inline-grid then none, rather than the
            // code order used in format.
            case 21:
                value[0] = Display.GRID;
                break;
            case 22:
                value[0] = Display.INLINE_GRID;
                break;
            case 23:
                value[0] = Display.NONE;
                break;
            default:
                return false;
        }
        return true;
    }

}
