/*
 * Splits text into quoted-literal runs and plain runs using QuoteAwareScanner, then reports each
 * piece in order to two callbacks: literal runs and the plain text around recognised tokens go to
 * TextHandler, and tokens found in the shared TokenTable go to TokenHandler. A TokenHandler that
 * returns false stops all further scanning. When startIndex is non-zero, only tokens whose size
 * equals it are reported as tokens; any other token's text is passed on as plain text.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;
import com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

class TextSegmenter {
    private final int startIndex;
    private final TextHandler textHandler;
    private final TokenHandler tokenHandler;

    TextSegmenter(TextHandler textHandler, TokenHandler tokenHandler) {
        this(0, textHandler, tokenHandler);
    }

    TextSegmenter(int startIndex, TextHandler textHandler, TokenHandler tokenHandler) {
        this.startIndex = startIndex;
        this.textHandler = textHandler;
        this.tokenHandler = tokenHandler;
    }

    final void processText(String text) {
        // One-element arrays let the anonymous acceptor update the buffer and the current run
        // kind; for the input a"b c"d the runs are a (plain), b c (literal) and d (plain), since
        // the scanner drops the quotes.
        final TextBuilder[] buffer = new TextBuilder[]{new TextBuilder()};
        final boolean[] lastLiteral = new boolean[]{false};
        new QuoteAwareScanner(new CharScanner.CharAcceptor() {
            @Override
            public boolean accept(char c, boolean literal) {
                if (literal == lastLiteral[0]) {
                    buffer[0].appendChar(c);
                    return true;
                }
                // A change of run kind flushes the collected run first; a false result from the
                // handlers ends the scan.
                if (buffer[0].getLength() > 0) {
                    if (!flushSegment(lastLiteral[0], buffer[0])) {
                        return false;
                    }
                    buffer[0].setLength(0);
                }
                lastLiteral[0] = literal;
                buffer[0].appendChar(c);
                return true;
            }
        }).scanString(text);
        // Flushes the last run; its stop result is not needed because the scan is already over.
        if (buffer[0].getLength() > 0) {
            flushSegment(lastLiteral[0], buffer[0]);
        }
    }

    private boolean flushSegment(boolean literal, TextBuilder segment) {
        if (literal) {
            textHandler.handleText(segment.toString());
            return true;
        }
        return scanTokens(segment.toString());
    }

    /**
     * Example: a plain run xy followed by a 3-character token and nothing else gives
     * handleText(xy), then the token, then segStart 5; the next search finds nothing, emits no
     * text and returns true.
     */
    private boolean scanTokens(String text) {
        int segStart = 0;
        while (true) {
            int prevStart = segStart;
            int[] position = new int[]{segStart};
            FontRequest token = TokenTableHolder.getInstance().findNextToken(text, position);
            int pos = position[0];
            int textLen = pos - prevStart;
            if (textLen > 0) {
                textHandler.handleText(StringHelper.substring(text, prevStart, textLen));
            }
            if (token == null) {
                return true;
            }
            if (startIndex == 0 || token.getSize() == startIndex) {
                if (!tokenHandler.handleToken(token)) {
                    return false;
                }
            } else {
                // Uses the input's own characters, so a token passed on as text keeps its original
                // casing.
                textHandler.handleText(StringHelper.substring(text, pos, token.getStyleName().length()));
            }
            segStart = pos + token.getStyleName().length();
        }
    }

    abstract static class TokenHandler extends Delegate {
        public abstract boolean handleToken(FontRequest token);
    }

    abstract static class TextHandler extends Delegate {
        public abstract void handleText(String text);
    }
}
