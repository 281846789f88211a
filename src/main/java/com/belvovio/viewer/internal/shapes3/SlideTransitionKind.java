/*
 * Registers the named integer values of a slide transition kind with EnumHelper, from "Any" = 0
 * through "InstantIVertical" = 8. The names are stored exactly as written here, so lookups by name
 * must use these spellings. The private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class SlideTransitionKind extends EnumHelper {

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(SlideTransitionKind.class, Integer.class) {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("GradualIDiogonal", 2L);
                addValue("GradualITransitional", 3L);
                addValue("GradualIVertical", 4L);
                addValue("GradualIHorisontal", 5L);
                addValue("RapidIVertical", 6L);
                addValue("RapidIHorisontal", 7L);
                addValue("InstantIVertical", 8L);
            }
        });
    }

    private SlideTransitionKind() {
    }

}
