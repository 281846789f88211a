/*
 * Base for the lexers. It reads the source one character at a time into a growable buffer, and
 * nextToken lets the subclass's scan set token before working out where that token's text starts
 * and ends in the buffer. The constructor reads the first character into current, so the last
 * buffered character is always the lookahead when a token begins. dispose releases the reader and
 * may be called more than once.
 */
package com.belvovio.viewer.internal.c.a.i.internal.scanner;

import com.belvovio.viewer.internal.c.a.i.internal.lo.CssRule;
import com.belvovio.viewer.internal.html.engine.core.internal.io5.TextReader;
import com.belvovio.viewer.internal.c.a.i.internal.lexers.UnitLexer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

import java.util.Arrays;

public abstract class CharScanner implements com.belvovio.viewer.internal.sync.Disposable {

    private TextReader reader;
    private final String source;
    protected int current;
    /**
     * Holds every character read so far, not only the current token; length counts the filled
     * slots.
     */
    private char[] buffer = new char[128];
    private int length;
    protected int token;
    private int tokenStart;
    private int tokenEnd;
    private final boolean skipSpaces;

    protected static final int EOF = -1;

    protected CharScanner(String source, boolean skipSpaces) {
        this.source = source;
        this.skipSpaces = skipSpaces;
        this.reader = new TextReader(this.source);
        this.current = advance();
    }

    protected CharScanner(CssRule rule) {
        this(rule.getText(), false);
    }

    public String getSource() {
        return source;
    }

    public static CharScanner create(CssRule rule) {
        return new UnitLexer(rule);
    }

    public char[] getBuffer() {
        return this.buffer;
    }

    public String getText() {
        return StringHelper.fromChars(this.buffer, tokenStart, tokenEnd - tokenStart);
    }

    public int nextToken() {
        // current was already buffered at index length - 1, so the token starts there. After scan,
        // getExtraLength trims the lookahead and any suffix from the end.
        tokenStart = length - 1;
        scan();
        tokenEnd = length - getExtraLength();
        return token;
    }

    @Override
    public void dispose() {
        if (reader != null) {
            reader.dispose();
            reader = null;
        }
    }

    protected int advance() {
        current = reader.read();

        // With skipSpaces on, spaces never reach current or the buffer.
        if (skipSpaces && current == ' ') {
            do {
                current = reader.read();
            } while (current == ' ');
        }
        // EOF is returned but never stored, so length stops growing at the end of input.
        if (current == -1) {
            return current;
        }

        if (length == buffer.length) {
            // The capacity doubles each time the buffer fills: 128, then 256, then 512 slots.
            buffer = Arrays.copyOf(buffer, buffer.length + buffer.length);
        }
        buffer[length++] = (char) current;
        return current;
    }

    protected abstract void scan();

    protected int getExtraLength() {
        return 0;
    }

    /**
     * Reads until EOF, buffering every character on the way.
     */
    protected void skipToEnd() {
        do {
            advance();
        } while (current != -1);
    }
}
