/*
 * Converts display values to and from 24 keywords covering block, table, ruby and grid layouts,
 * plus "none". toKeyword chooses a keyword by the value's number. parseKeyword resolves the
 * normalized text through a static token map and writes the matching constant to the first slot of
 * the caller's array. Both typed methods throw ArgumentException2 on anything they do not
 * recognize, and the two BitFlags overrides cast and delegate so the base converter type can call
 * them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.DisplayValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class DisplayConverter extends KeywordConverter {
    /**
     * The index order here drives the parse cases; indices 0 to 20 hold the same keywords as
     * toKeyword's numbers 0 to 20, for example "table-cell" at 14.
     */
    private static final StringIndexMap displayTokens =
            new StringIndexMap("inline", "block", "list-item", "inline-block", "run-in", "compact", "table",
                    "inline-table", "table-row-group", "table-header-group", "table-footer-group", "table-row",
                    "table-column-group", "table-column", "table-cell", "table-caption", "ruby", "ruby-base",
                    "ruby-text", "ruby-base-group", "ruby-text-group", "grid", "inline-grid",
                    "none");

    public String toKeyword(DisplayValue value) {
        // The number alone picks the keyword; a null value throws NullPointerException at
        // getValue() before any case runs.
        switch (value.getValue()) {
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
            // Numbers 21, 22 and 23 give "none", "grid" and "inline-grid", whereas the token map
            // holds "grid", "inline-grid" and "none" at indices 21, 22 and 23.
            case 21:
                return "none";
            case 22:
                return "grid";
            case 23:
                return "inline-grid";
            default:
                // Any number outside 0 to 23 reaches this default and throws.
                throw new ArgumentException2("value");
        }
    }

    // The token list puts "none" last, so its indices differ from the value numbering from 21 on.
    public boolean parseKeyword(String text, DisplayValue[] tokens) {
        // Traced: "none" is found at index 23 and sets NONE, and "grid" is found at index 21 and
        // sets GRID; any index outside 0 to 23 falls to the default and throws.
        switch (displayTokens.indexOf(Strings.normalize(text))) {
            // Each matched case fills only tokens[0] and returns true, so the array must have at
            // least one slot.
            case 0:
                tokens[0] = DisplayValue.INLINE;
                return true;
            case 1:
                tokens[0] = DisplayValue.BLOCK;
                return true;
            case 2:
                tokens[0] = DisplayValue.LIST_ITEM;
                return true;
            case 3:
                tokens[0] = DisplayValue.INLINE_BLOCK;
                return true;
            case 4:
                tokens[0] = DisplayValue.RUN_IN;
                return true;
            case 5:
                tokens[0] = DisplayValue.COMPACT;
                return true;
            case 6:
                tokens[0] = DisplayValue.TABLE;
                return true;
            case 7:
                tokens[0] = DisplayValue.INLINE_TABLE;
                return true;
            case 8:
                tokens[0] = DisplayValue.TABLE_ROW_GROUP;
                return true;
            case 9:
                tokens[0] = DisplayValue.TABLE_HEADER_GROUP;
                return true;
            case 10:
                tokens[0] = DisplayValue.TABLE_FOOTER_GROUP;
                return true;
            case 11:
                tokens[0] = DisplayValue.TABLE_ROW;
                return true;
            case 12:
                tokens[0] = DisplayValue.TABLE_COLUMN_GROUP;
                return true;
            case 13:
                tokens[0] = DisplayValue.TABLE_COLUMN;
                return true;
            case 14:
                tokens[0] = DisplayValue.TABLE_CELL;
                return true;
            case 15:
                tokens[0] = DisplayValue.TABLE_CAPTION;
                return true;
            case 16:
                tokens[0] = DisplayValue.RUBY;
                return true;
            case 17:
                tokens[0] = DisplayValue.RUBY_BASE;
                return true;
            case 18:
                tokens[0] = DisplayValue.RUBY_TEXT;
                return true;
            case 19:
                tokens[0] = DisplayValue.RUBY_BASE_GROUP;
                return true;
            case 20:
                tokens[0] = DisplayValue.RUBY_TEXT_GROUP;
                return true;
            case 21:
                tokens[0] = DisplayValue.GRID;
                return true;
            case 22:
                tokens[0] = DisplayValue.INLINE_GRID;
                return true;
            case 23:
                tokens[0] = DisplayValue.NONE;
                return true;
            default:
                // Unmatched text throws with the name "token" rather than returning false.
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parseKeyword(String text, BitFlags[] values) {
        // The cast requires the array's runtime type to be DisplayValue[] or a subtype; otherwise
        // ClassCastException is thrown.
        return parseKeyword(text, (DisplayValue[]) values);
    }

    @Override
    public String toKeyword(BitFlags value) {
        // Passing a BitFlags that is not a DisplayValue throws ClassCastException here.
        return toKeyword((DisplayValue) value);
    }
}
