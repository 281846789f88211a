/*
 * Base class for CSS lexers. It reads characters from a CharReader, appends each one to a growing
 * buffer, and lets the subclass's scanToken decide where a token ends. nextToken records buffer
 * positions around scanToken so that getText can return the token's characters. The constructor
 * reads one character ahead, so each token begins with the character already held in current.
 */
package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.lexer.CssLexer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.CharReader;
import com.belvovio.viewer.internal.c.a.s.c.tree.TreeNode;

public abstract class CssTokenizer implements Disposable {
    private CharReader reader;

    private String sourceName;
    private char[] buffer = new char[128];
    private int bufferLength;
    protected int current;
    protected int tokenType;
    private int tokenStart;
    private int tokenEnd;

    private boolean skipSpaces;

    protected CssTokenizer(String sourceName, boolean skipSpaces) {
        this.sourceName = sourceName;
        this.skipSpaces = skipSpaces;
        reader = new CharReader(this.getSourceName());
        current = readChar();
    }

    protected CssTokenizer(TreeNode node) {
        this(node.getText(), false);
    }

    public final String getSourceName() {
        return sourceName;
    }

    public static CssTokenizer create(TreeNode node) {
        return new CssLexer(node);
    }

    protected final int readChar() {
        current = reader.read();

        // With skipSpaces set, runs of character 32 (space) are dropped before buffering, so
        // spaces never appear in token text.
        if (skipSpaces) {
            if (current == 32) {
                do {
                    current = reader.read();
                }
                while (current == 32);
            }
        }

        // End of input (-1) is returned without being buffered.
        if (current == -1) {
            return current;
        }

        // Doubles capacity when the buffer is full, for example from 128 to 256, so appending
        // stays amortized constant time.
        if (bufferLength == buffer.length) {
            char[] newBuffer = new char[buffer.length + buffer.length];
            System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
            buffer = newBuffer;
        }

        buffer[bufferLength++] = (char) current;
        return current;
    }

    public final String getText() {
        return StringUtil.fromChars(buffer, tokenStart, tokenEnd - tokenStart);
    }

    public final int nextToken() {
        // The minus one counts the look-ahead character, already buffered, as the token's first
        // character.
        tokenStart = bufferLength - 1;
        scanToken();
        // Subclasses that read past the token override lookaheadLength to exclude those
        // characters; for example, with bufferLength 10 and a look-ahead of 1, the token ends
        // before index 9.
        tokenEnd = bufferLength - lookaheadLength();
        return tokenType;
    }

    protected abstract void scanToken();

    protected int lookaheadLength() {
        return 0;
    }

    protected final void readToEnd() {
        do {
            readChar();
        } while (current != -1);
    }

    @Override
    public final void dispose() {
        // Clearing the field means a second call to dispose does nothing.
        if (reader != null) {
            reader.dispose();
            reader = null;
        }
    }
}
