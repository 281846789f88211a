/*
 * Base for the token states, each of which turns input at the lexer's position into a Token. Four
 * shared static instances back the for methods, so any state a subclass keeps is shared by every
 * lexer. isPunctuation classifies the ASCII punctuation set that StateSelector relies on.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textlexer;

import com.belvovio.viewer.internal.c.a.pd.internal.lexer.BaseToken;
import com.belvovio.viewer.internal.c.a.pd.internal.parser2.EntityParser;
import com.belvovio.viewer.internal.c.a.pd.internal.parser2.LinkDestinationParser;
import com.belvovio.viewer.internal.c.a.pd.internal.parser2.NewlineParser;
import com.belvovio.viewer.internal.c.a.pd.internal.parser2.TextParser;

public abstract class TokenState {
    /**
     * Created once at class load and reused for every lexer and every call.
     */
    private static final TokenState WHITESPACE_STATE = new NewlineParser();
    private static final TokenState TEXT_STATE = new TextParser();
    private static final TokenState PUNCTUATION_STATE = new EntityParser();
    private static final TokenState AUTOLINK_STATE = new LinkDestinationParser();

    protected abstract Token tokenize(AutoLinkToken lexer);

    public static BaseToken forWhitespace(AutoLinkToken lexer) {
        return WHITESPACE_STATE.tokenize(lexer);
    }

    public static BaseToken forText(AutoLinkToken lexer) {
        return TEXT_STATE.tokenize(lexer);
    }

    public static BaseToken forPunctuation(AutoLinkToken lexer) {
        return PUNCTUATION_STATE.tokenize(lexer);
    }

    public static BaseToken forAutoLink(AutoLinkToken lexer) {
        return AUTOLINK_STATE.tokenize(lexer);
    }

    /**
     * Covers the 32 printable ASCII characters that are not letters, digits or space. Any other
     * value, including -1 and non-ASCII characters, returns false.
     */
    public static boolean isPunctuation(int c) {
        switch (c) {
            case '!':
            case '"':
            case '#':
            case '$':
            case '%':
            case '&':
            case '\'':
            case '(':
            case ')':
            case '*':
            case '+':
            case ',':
            case '-':
            case '.':
            case '/':
            case ':':
            case ';':
            case '<':
            case '=':
            case '>':
            case '?':
            case '@':
            case '[':
            case '\\':
            case ']':
            case '^':
            case '_':
            case '`':
            case '{':
            case '|':
            case '}':
            case '~':

                return true;
            default:
                return false;
        }
    }
}
