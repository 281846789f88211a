package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Defines the way to arrange table cells inside, if many pages are used to print the document.
 */
public final class TableDivision extends EnumHelper {

    static {
        // None holds 0, so a zero value leaves cells unordered. Rows is 1 and Columns is 2, and no
        // value is registered for arranging both.
        register(new SimpleEnumInfo(TableDivision.class, Integer.class) {
            {
                /**
                 * No order, table cells will fill free space.
                 */
                addConstant("None", 0L);

                /**
                 * Arranges rows, but not columns.
                 */
                addConstant("Rows", 1L);

                /**
                 * Arranges columns, but not rows.
                 */
                addConstant("Columns", 2L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link TableDivision} class.
     */
    private TableDivision() {
    }
}
