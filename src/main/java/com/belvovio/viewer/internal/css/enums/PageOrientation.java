/*
 * Registers the page orientations Auto, Landscape and Portrait with EnumHelper as values 0, 1 and
 * 2 during class initialization.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class PageOrientation extends EnumHelper {

    private PageOrientation() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(PageOrientation.class, Integer.class) {{
            addValue("Auto", 0L);
            addValue("Landscape", 1L);
            addValue("Portrait", 2L);
        }});
    }
}
