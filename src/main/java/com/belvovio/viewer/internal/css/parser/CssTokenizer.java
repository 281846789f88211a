/*
 * Base for hand-written CSS lexers over a string. readChar pulls characters from a TextReader into
 * a growable buffer, optionally skipping spaces, and keeps the last one in current. nextToken
 * marks where a token starts and lets the subclass's scanToken advance. It then records the
 * token's end minus any lookahead, so getTokenText can slice the token out of the buffer.
 */
package com.belvovio.viewer.internal.css.parser;

import com.belvovio.viewer.internal.css.util.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.codec.read.CssRule;
import com.belvovio.viewer.internal.css.units.CssDimensionLexer;
import com.belvovio.viewer.internal.css.io.TextReader;

import java.util.Arrays;

public abstract class CssTokenizer implements Disposable {

    private TextReader reader;
    private String source;
    private boolean skipSpaces;
    protected int current;

    /**
     * Gets input text source.
     *
     * @return Input text source.
     */
    public String getSource() {
        return this.source;
    }

    /**
     * Holds every character read so far except end of input; the token offsets index into it.
     */
    private char[] buffer = new char[128];
    private int bufferLength;
    protected int tokenType;

    private int tokenStart;
    private int tokenEnd;

    /**
     * Initializes a new instance of the class.
     *
     * @param source     Input text source.
     * @param skipSpaces Enables or disables ignoring of spaces.
     */
    protected CssTokenizer(String source, boolean skipSpaces) {
        this.source = source;
        this.skipSpaces = skipSpaces;
        this.reader = new TextReader(this.source);
        // Reads one character ahead, so current is already set before the first nextToken.
        this.current = this.readChar();
    }

    protected CssTokenizer(CssRule token) {
        this(token.getText(), false);
    }

    public static CssTokenizer create(CssRule token) {
        return new CssDimensionLexer(token);
    }

    /**
     * Gets text of the current token.
     *
     * @return Text of the current token.
     */
    public String getTokenText() {

        return Strings.fromChars(this.buffer, tokenStart, tokenEnd - tokenStart);
    }

    /**
     * Reads next token.
     *
     * @return The next token.
     */
    public int nextToken() {
        // The current character is already the last buffer entry, so the token starts one slot
        // back.
        this.tokenStart = this.bufferLength - 1;

        this.scanToken();
        // Subclasses that read past the token report that count through getLookaheadLength, so
        // those characters are left out of the text.
        this.tokenEnd = this.bufferLength - this.getLookaheadLength();
        return this.tokenType;
    }

    /**
     * Releases all resources used by this object.
     */
    @Override
    public void dispose() {
        if (this.reader != null) {
            this.reader.dispose();
            this.reader = null;
        }
    }

    protected int readChar() {
        this.current = this.reader.read();
        // With skipSpaces on, runs of spaces are consumed and never stored in the buffer.
        if (this.skipSpaces && this.current == ' ') {
            do {
                this.current = this.reader.read();
            } while (this.current == ' ');
        }

        // End of input (-1) is returned without touching the buffer.
        if (this.current == -1) {
            return this.current;
        }

        if (this.bufferLength == this.buffer.length) {

            // Doubles the capacity when the buffer is full, for example from 128 to 256.
            this.buffer = Arrays.copyOf(this.buffer, this.buffer.length + this.buffer.length);
        }

        this.buffer[this.bufferLength++] = (char) this.current;
        return this.current;
    }

    protected abstract void scanToken();

    protected int getLookaheadLength() {
        return 0;
    }

    /**
     * Reads until end of input, leaving current at -1.
     */
    protected void skipToEnd() {
        do {
            this.readChar();
        } while (this.current != -1);
    }
}
