package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Influences how table columns and rows are resized to fit the page dimensions.
 */
public final class TableLayout extends EnumHelper {

    static {
        // Fixed holds 0 and Auto holds 1, so a zero value means fixed layout, where cell widths
        // act as minimums, not auto layout.
        register(new SimpleEnumInfo(TableLayout.class, Integer.class) {
            {
                /**
                 * The amount of width specified on cells should be considered the minimal amount of space to be used (subject to
                 * min-width, the content cannot shrink).
                 */
                addConstant("Fixed", 0L);

                /**
                 * The amount of width specified on cells is disregarded.
                 */
                addConstant("Auto", 1L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link TableLayout} class.
     */
    private TableLayout() {
    }
}
