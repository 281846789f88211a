/*
 * Maps action keywords to integer codes and back through one static StringIndex table that both
 * methods share.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ActionTypes {

    /**
     * Returns the keyword's index in the table, or 0 for any string the table does not contain, so
     * unknown input never fails.
     */
    public static int parseAction(String s) {
        return actionValues.contains(s) ? actionValues.indexOf(s) : 0;
    }

    public static String actionName(int index) {
        return ActionTypes.actionValues.nameAt(index);
    }

    private static final StringIndex actionValues = new StringIndex(1,
            new String[] {"none",
                    "previous-page",
                    "next-page",
                    "first-page",
                    "last-page",
                    "hide",
                    "stop",
                    "execute",
                    "show",
                    "verb",
                    "fade-out",
                    "sound"}
    );
}
