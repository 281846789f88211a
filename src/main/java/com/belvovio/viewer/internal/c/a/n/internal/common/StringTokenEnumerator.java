/*
 * Walks a string left to right and groups each maximal run of characters that CharUtil.isWordChar
 * classes the same way into one Token. hasNext does all the work: it consumes the next run and
 * stores it in current. next and getCurrent only return that token, so callers call hasNext once
 * before each next. A second hasNext call skips a token.
 */
package com.belvovio.viewer.internal.c.a.n.internal.common;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.CharUtil;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.shaded.vendor.core.system.collections.Generic.IGenericEnumerator;

/**
 * <p>Splits a string into consecutive runs of word and non-word characters.</p>
 */
public class StringTokenEnumerator implements IGenericEnumerator {
    private String text;
    /**
     * Index of the last character consumed; -1 means nothing has been read yet.
     */
    private int position = -1;
    private int length;
    private Token current;

    public StringTokenEnumerator(String text) {
        this.text = text;
        this.length = text.length();
    }

    @Override
    public void dispose() {
        this.text = null;
    }

    @Override
    public boolean hasNext() {
        // Stops once the final character has been consumed; for an empty string length - 1 is -1,
        // equal to the start position, so it returns false at once.
        if (position == length - 1) {
            return false;
        }

        this.position++;

        char ch = this.text.charAt(this.position);

        // The first character decides whether this token is a word run or a non-word run.
        current = new Token(CharUtil.isWordChar(ch));

        current.appendChar(ch);

        // Keeps consuming while the look-ahead character has the same word class as the token;
        // fillNextChar returns false at the end of the text, which ends the loop.
        for (char[] next = {0};
             fillNextChar(next)
                     && (current.isWord() && CharUtil.isWordChar(next[0])
                     || !current.isWord() && !CharUtil.isWordChar(next[0]));
                ) {
            position++;
            current.appendChar(next[0]);
        }

        return true;
    }

    private boolean fillNextChar(char[] buf) {

        // Peeks at the character after position without moving it; only the loop in hasNext
        // advances position.
        int pos = position + 1;

        if (pos < length) {
            buf[0] = text.charAt(pos);
            return true;
        }
        buf[0] = '\0';
        return false;
    }

    @Override
    public void reset() {
        this.position = -1;
        this.current = null;
    }

    public Token getCurrent() {
        return current;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Does not advance: returns the token built by the latest hasNext, or null before the
        // first call or after reset.
        return getCurrent();
    }

    public static class Token {
        private boolean word;
        private MessageBuilder buffer = new MessageBuilder();

        public Token(boolean isWord) {
            this.word = isWord;
        }

        public void appendChar(char char0) {
            buffer.append(char0);
        }

        public boolean isWord() {
            return this.word;
        }

        public String getText() {
            return buffer.toString();
        }
    }
}
