/*
 * Maps boolean token strings to their positions in a shared StringIndex and back, sending unknown
 * tokens to index 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BooleanTokens
{
    private static final StringIndex TOKENS;
    
    public static int toIndex(final String token) {
        // Checking contains first keeps an unknown token from reaching indexOf.
        return BooleanTokens.TOKENS.contains(token) ? BooleanTokens.TOKENS.indexOf(token) : 0;
    }
    
    public static String toToken(final int value) {
        return BooleanTokens.TOKENS.nameAt(value);
    }
    
    static {
        TOKENS = new StringIndex(1, new String[] { "t", "f", "true", "false", "" });
    }
}
