/*
 * Converts comment status names to integer codes and back through one shared StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class CommentStatus {
    public static int toValue(String name) {
        // Names not in the table map to 0 instead of failing.
        return COMMENT_STATES.contains(name) ? COMMENT_STATES.indexOf(name)
                : 0;
    }

    public static String toName(int value) {
        return COMMENT_STATES.nameAt(value);
    }

    private static final StringIndex COMMENT_STATES = new StringIndex(1,
            new String[]{"active", "resolved", "closed"});
}
