/*
 * Registers a fixed name-to-number table with EnumHelper when the class loads: thirteen names
 * mapped to 0 through 12, with Integer as the value type.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ElementType2 extends EnumHelper {
    static {
        register(new SimpleEnumInfo(ElementType2.class, Integer.class) {
            {
                addValue("NotDefined", 0L);
                addValue("fText", 1L);
                addValue("fParagraph", 2L);
                addValue("fSection", 3L);
                addValue("fRuby", 4L);
                addValue("fTable", 5L);
                addValue("fTableColumn", 6L);
                addValue("fTableRow", 7L);
                addValue("fTableCell", 8L);
                addValue("fGraphic", 9L);
                addValue("fPresentation", 10L);
                addValue("fDrawingPage", 11L);
                addValue("fChart", 12L);
            }
        });
    }

    /**
     * The private constructor keeps other classes from creating instances; the class exists only
     * for its static registration.
     */
    private ElementType2() {
    }
}
