/*
 * Enum-like type whose named numeric values are registered with EnumHelper once, when the class is
 * initialized, with Byte as the backing type.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class AnimationNodeType extends EnumHelper {

    static {
        // Each name maps to the number beside it, from -1 for NotDefined up to 8 for TimingRoot,
        // so the numbers rather than the order of the calls decide the values.
        EnumHelper.register(new SimpleEnumInfo(AnimationNodeType.class, Byte.class) {
            {
                addValue("NotDefined", -1L);
                addValue("ClickEffect", 0L);
                addValue("WithEffect", 1L);
                addValue("AfterEffect", 2L);
                addValue("MainSequence", 3L);
                addValue("InteractiveSequence", 4L);
                addValue("ClickParagraph", 5L);
                addValue("WithGroup", 6L);
                addValue("AfterGroup", 7L);
                addValue("TimingRoot", 8L);
            }
        });
    }

    /**
     * A private constructor with no other constructor means instances can only be made inside this
     * class; the type exists for its static registration.
     */
    private AnimationNodeType() {
    }

}
