/*
 * Pairs an integer code with a label and keeps a static registry list of kinds; nameOf reads a
 * label by list position and iterator walks the list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

final class TokenKind {
    static final int TOKEN_NONE = 0;
    static final int TOKEN_EMPTY = 0;
    static final int TOKEN_WORD = 1;
    static final int TOKEN_SPACE = 2;
    static final int TOKEN_NUMBER = 3;
    static final int TOKEN_SYMBOL = 4;

    private static final GenericList<TokenKind> registry = new GenericList<TokenKind>();
    private final int code;
    private final String label;

    /**
     * The constructor does not add the new kind to the registry.
     */
    TokenKind(int value, final String label) {
        this.code = value;
        this.label = label;
    }

    int getCode() {
        return this.code;
    }

    String getLabel() {
        return this.label;
    }

    /**
     * The lookup is by list position, not by code, so the label matches a code only if kinds were
     * registered in code order starting at 0.
     */
    static String nameOf(int index) {
        return registry.get(index).label;
    }

    static ElementIterator<TokenKind> iterator() {
        return registry.iterator();
    }
}
