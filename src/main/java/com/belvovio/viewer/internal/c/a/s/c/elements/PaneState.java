/*
 * Maps the pane state names split, frozen and frozenSplit to integer codes and back; parse returns
 * 0 for any name not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PaneState {
    private static final StringIndex PANE_STATES = new StringIndex(1, new String[]{"split", "frozen", "frozenSplit"});

    public static int parse(String value) {
        return PANE_STATES.contains(value) ? PANE_STATES.indexOf(value) : 0;
    }

    public static String format(int value) {
        return PANE_STATES.nameAt(value);
    }
}
