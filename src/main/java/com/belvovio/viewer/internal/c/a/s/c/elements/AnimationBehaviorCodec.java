/*
 * Converts animation behavior keywords to integer codes and back through one shared StringIndex
 * table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AnimationBehaviorCodec {
    private static final StringIndex BEHAVIOR_KEYS = new StringIndex(1, new String[]{"none", "scroll", "alternate", "slide"});

    public static int codeOf(String str) {
        // A string the table does not contain yields 0 rather than the index lookup.
        return BEHAVIOR_KEYS.contains(str) ? BEHAVIOR_KEYS.indexOf(str) : 0;
    }

    public static String nameOf(int code) {
        return BEHAVIOR_KEYS.nameAt(code);
    }
}
