/*
 * Token type for the text lexer, with byte kind codes and factory methods that build each kind.
 * Whitespace, text and string tokens use subclasses with extra state: a tab offset, a text value,
 * and a closed flag with a value. Newline, punctuation and entity tokens are plain Token
 * instances. The constructor is private, so tokens are made only through these factories or the
 * nested subclasses, and the factories never attach a parsing error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textlexer;

import com.belvovio.viewer.internal.c.a.pd.internal.lexer.BaseToken;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.LexerError;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class Token extends BaseToken {
    /**
     * Kind codes passed to BaseToken. TEXT has no label in toString.
     */
    public static final byte WHITESPACE = 1;
    public static final byte NEWLINE = 2;
    public static final byte STRING = 3;
    public static final byte PUNCTUATION = 4;
    public static final byte ENTITY = 5;
    public static final byte TEXT = 6;

    private Token(short kind, String content, int line, int column, int offset, int length, LexerError parsingError) {
        super(kind, content, line, column, offset, length, parsingError);
    }

    public static WhitespaceToken whitespace(String content, int line, int column, int offset, int length) {
        return new WhitespaceToken(content, line, column, offset, length, null);
    }

    public static Token newline(String content, int line, int column, int offset, int length) {
        return new Token(Token.NEWLINE, content, line, column, offset, length, null);
    }

    public static Token quoted(String content, int line, int column, int offset, int length) {
        return new QuotedToken(content, line, column, offset, length, null);
    }

    public static Token punctuation(String content, int line, int column, int offset, int length) {
        return new Token(Token.PUNCTUATION, content, line, column, offset, length, null);
    }

    public static TextToken text(String content, int line, int column, int offset, int length) {
        return new TextToken(content, line, column, offset, length, null);
    }

    public static Token entity(String content, int line, int column, int offset, int length) {
        return new Token(Token.ENTITY, content, line, column, offset, length, null);
    }

    /**
     * Empty content counts as a word.
     */
    public final boolean isWord() {
        for (int i = 0; i < getContent().length(); i++) {
            char n = getContent().charAt(i);
            if (!Char.isWordCharacter(n)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        String prefix = StringHelper.EMPTY;
        // TEXT and any unlisted kind leave the label empty.
        switch (getKind()) {
            case WHITESPACE:
                prefix = "whitespace-token";
                break;
            case NEWLINE:
                prefix = "newline-token";
                break;
            case STRING:
                prefix = "string-token";
                break;
            case PUNCTUATION:
                prefix = "punctuation-token";
                break;
            case ENTITY:
                prefix = "entity-token";
                break;
        }

        String n = getContent();
        if (n == null) {
            n = "<no text>";
        }

        return StringHelper.concat(new String[]{
                "<", prefix,
                ", ", IntParser.toString(getLine()),
                ", ", IntParser.toString(getColumn()),
                ">", n
        });
    }

    public static class WhitespaceToken extends Token {
        /**
         * Columns already consumed through advance, subtracted from the computed width.
         */
        private int tabOffset;

        public WhitespaceToken(String content, int line, int column, int offset, int length, LexerError parsingError) {
            super(Token.WHITESPACE, content, line, column, offset, length, parsingError);
        }

        // Width with tabs expanded to the next multiple of four columns.
        public final int getWidth() {
            int width = 0;
            for (int i = 0; i < getContent().length(); i++) {
                if ('\t' == getContent().charAt(i)) {
                    // A tab jumps to the next stop, with stops every four columns counted from
                    // column 1. At start column 3 with width 0, it adds 4 - (0 + 3 - 1) % 4 = 2,
                    // so the tab covers columns 3 and 4.
                    width += 4 - (width + getColumn() - 1) % 4;
                } else {
                    width++;
                }
            }

            return width - tabOffset;
        }

        /**
         * Calls accumulate. For example, advance(2) twice lowers getWidth by 4.
         */
        public final void advance(int offset) {
            tabOffset += offset;
        }
    }

    public static class TextToken extends Token {
        /**
         * Null until setText is called; it is not derived from content.
         */
        private String text;

        public TextToken(String content, int line, int column, int offset, int length, LexerError parsingError) {
            super(Token.TEXT, content, line, column, offset, length, parsingError);
        }

        public final String getText() {
            return text;
        }

        public final void setText(String value) {
            text = value;
        }
    }

    public static class QuotedToken extends Token {
        /**
         * These start as false and null and change only through their setters.
         */
        private boolean closed;
        private String value;

        public QuotedToken(String content, int line, int column, int offset, int length, LexerError parsingError) {
            super(Token.STRING, content, line, column, offset, length, parsingError);
        }

        public final boolean isClosed() {
            return closed;
        }

        public final void setClosed(boolean value) {
            closed = value;
        }

        public final String getValue() {
            return value;
        }

        public final void setValue(String value) {
            this.value = value;
        }
    }

}
