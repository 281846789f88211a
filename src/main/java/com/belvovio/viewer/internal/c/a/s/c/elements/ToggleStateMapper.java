/*
 * Maps the names enabled and disabled to integer codes and back through one static table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ToggleStateMapper
{
    private static final StringIndex STATES;
    
    public static int parseToggleState(final String value) {
        // Any other name returns 0, because contains is tested before indexOf is used.
        return ToggleStateMapper.STATES.contains(value) ? ToggleStateMapper.STATES.indexOf(value) : 0;
    }
    
    public static String formatToggleState(final int value) {
        return ToggleStateMapper.STATES.nameAt(value);
    }
    
    static {
        STATES = new StringIndex(1, new String[] { "enabled", "disabled" });
    }
}
