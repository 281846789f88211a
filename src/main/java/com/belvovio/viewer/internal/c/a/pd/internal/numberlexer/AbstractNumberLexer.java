/*
 * Base for small hand-written scanners that read one string a character at a time. They keep a
 * one-character lookahead in currentChar and copy every character read into a growing buffer.
 * nextToken marks where the token begins, lets the subclass's scanToken advance and set tokenType,
 * then trims getPendingLength characters off the end so getText returns only the token text.
 * create always builds a UnitScanner over the block's text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.numberlexer;

import com.belvovio.viewer.internal.c.a.pd.internal.cssblock.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.SourceReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public abstract class AbstractNumberLexer implements Disposable {
    protected static final int EOF = -1;
    private SourceReader reader;
    /**
     * Holds every character read except EOF and skipped spaces. It starts at 128 and doubles
     * whenever it is full, so tokenStart and tokenEnd stay valid indices into it.
     */
    private char[] buffer = new char[128];
    private int bufferLength;
    private String source;
    private boolean skipSpaces;

    protected int currentChar;
    protected int tokenType;
    private int tokenStart;
    private int tokenEnd;

    protected AbstractNumberLexer(String source, boolean skipSpaces) {
        this.source = source;
        this.skipSpaces = skipSpaces;

        reader = new SourceReader(getSource());
        // Reads the first character up front, so scanToken always starts with the lookahead
        // already in currentChar and in the buffer.
        this.currentChar = this.advance();
    }

    protected AbstractNumberLexer(DefaultBlock block) {
        this(block.getText(), false);
    }

    public static AbstractNumberLexer create(DefaultBlock source) {
        return new UnitScanner(source);
    }

    public String getSource() {
        return source;
    }

    public char[] getBuffer() {
        return buffer;
    }

    protected int advance() {
        this.currentChar = reader.read();
        // With skipSpaces set, every run of spaces is dropped, so neither currentChar nor the
        // buffer ever holds a space.
        if (skipSpaces && this.currentChar == ' ') {
            while ((this.currentChar = reader.read()) == ' ') {
            }
        }

        if (this.currentChar == EOF)
            return this.currentChar;

        if (bufferLength == buffer.length) {
            char[] temp = new char[buffer.length + buffer.length];
            System.arraycopy(buffer, 0, temp, 0, buffer.length);
            buffer = temp;
        }

        buffer[bufferLength++] = (char) this.currentChar;
        return this.currentChar;
    }

    public String getText() {
        return StringHelper.newString(getBuffer(), this.tokenStart, this.tokenEnd - this.tokenStart);
    }

    public int nextToken() {
        // The lookahead is already the last buffered character, so the token starts one slot
        // before bufferLength.
        this.tokenStart = bufferLength - 1;
        this.scanToken();
        this.tokenEnd = bufferLength - getPendingLength();

        return this.tokenType;
    }

    protected abstract void scanToken();

    protected int getPendingLength() {
        return 0;
    }

    protected void consumeRest() {
        do {
            advance();
        }
        while (this.currentChar != EOF);
    }

    //Override Disposable.Dispose method to dispose of resources
    @Override
    public void dispose() {
        if (reader != null) {
            reader.dispose();
            reader = null;
        }
    }
}
