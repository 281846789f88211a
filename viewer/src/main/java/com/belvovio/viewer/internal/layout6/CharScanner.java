/*
 * Walks a string character by character and tells an acceptor whether each character is literal,
 * meaning inside double quotes or right after a backslash found outside quotes. Unescaped opening
 * and closing quotes are reported as not literal, and the scan stops as soon as the acceptor
 * returns false.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

class CharScanner {
    private final CharAcceptor acceptor;

    CharScanner(CharAcceptor acceptor) {
        this.acceptor = acceptor;
    }

    final void scanString(String text) {
        boolean sawEscape = false;
        boolean inLiteral = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!accept(c, sawEscape || (inLiteral && c != '"'))) {
                return;
            }
            // A backslash escapes only the next character and only outside quotes; a backslash
            // right after another one is itself escaped and escapes nothing further.
            sawEscape = !sawEscape && !inLiteral && c == '\\';
            if (c == '"') {
                inLiteral = !inLiteral;
            }
        }
    }

    protected boolean accept(char c, boolean literal) {
        return acceptor.accept(c, literal);
    }

    abstract static class CharAcceptor extends Delegate {
        public abstract boolean accept(char c, boolean literal);
    }
}
