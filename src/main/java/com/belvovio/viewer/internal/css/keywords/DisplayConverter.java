/*
 * Converts display keywords to and from Display values. format switches on the number from
 * getValue() and returns one of 24 keyword strings, throwing ArgumentException when no case
 * matches. tryParse normalizes the text, finds its position in the keyword table and writes the
 * constant for that position into slot 0 of the caller's array. EnumConverter.parse builds that
 * array through reflection on this class's type argument, and throws when tryParse returns false.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.Display;

class DisplayConverter extends EnumConverter<Display>
{
    /**
     * There are 24 keywords, and each position equals the tryParse case number, so "table-cell" at
     * index 14 gives TABLE_CELL. A new keyword needs both a table entry and a matching case in
     * each switch.
     */
    private static final StringIndex keywords = new StringIndex(
            "inline",
            "block",
            "list-item",
            "inline-block",
            "run-in",
            "compact",
            "table",
            "inline-table",
            "table-row-group",
            "table-header-group",
            "table-footer-group",
            "table-row",
            "table-column-group",
            "table-column",
            "table-cell",
            "table-caption",
            "ruby",
            "ruby-base",
            "ruby-text",
            "ruby-base-group",
            "ruby-text-group",
            "grid",
            "inline-grid",
            "none");

    @Override
    public String format(Display value)
    {
        // The case numbers here come from getValue() and are maintained apart from the table order
        // that tryParse uses. A change to either switch has to be checked against the other by
        // hand.
        switch (value.getValue())
        {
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
            case 21:
                return "none";
            case 22:
                return "grid";
            case 23:
                return "inline-grid";
        }

        // Reached for any number outside 0 to 23; a null value has already failed on getValue().
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, Display[] value)
    {
        // Any position outside 0 to 23, including the result for a word not in the table, falls
        // through to false.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0: value[0] = Display.INLINE; return true;
            case 1: value[0] = Display.BLOCK; return true;
            case 2: value[0] = Display.LIST_ITEM; return true;
            case 3: value[0] = Display.INLINE_BLOCK; return true;
            case 4: value[0] = Display.RUN_IN; return true;
            case 5: value[0] = Display.COMPACT; return true;
            case 6: value[0] = Display.TABLE; return true;
            case 7: value[0] = Display.INLINE_TABLE; return true;
            case 8: value[0] = Display.TABLE_ROW_GROUP; return true;
            case 9: value[0] = Display.TABLE_HEADER_GROUP; return true;
            case 10: value[0] = Display.TABLE_FOOTER_GROUP; return true;
            case 11: value[0] = Display.TABLE_ROW; return true;
            case 12: value[0] = Display.TABLE_COLUMN_GROUP; return true;
            case 13: value[0] = Display.TABLE_COLUMN; return true;
            case 14: value[0] = Display.TABLE_CELL; return true;
            case 15: value[0] = Display.TABLE_CAPTION; return true;
            case 16: value[0] = Display.RUBY; return true;
            case 17: value[0] = Display.RUBY_BASE; return true;
            case 18: value[0] = Display.RUBY_TEXT; return true;
            case 19: value[0] = Display.RUBY_BASE_GROUP; return true;
            case 20: value[0] = Display.RUBY_TEXT_GROUP; return true;
            case 21: value[0] = Display.GRID; return true;
            case 22: value[0] = Display.INLINE_GRID; return true;
            case 23: value[0] = Display.NONE; return true;
        }

        return false;
    }
}
