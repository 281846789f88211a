/*
 * Provides predicates and cursor moves over a TokenReader's ScanTokens, keyed on each token's
 * numeric kind and value. The moving helpers consume tokens through next(), so the reader's
 * position changes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.helpers;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.LexerTokens;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.Token;

public class TokenHelper {
    public static boolean isEndToken(ScanToken token) {
        return token == Token.EOF || token.getKind() == 2;
    }

    /**
     * The token must be a WhitespaceToken, or the cast throws.
     */
    public static boolean exceedsDepth(ScanToken token, int depth) {
        return ((LexerTokens.WhitespaceToken) token).getWidth() > depth;
    }

    public static boolean isTextToken(ScanToken token) {
        return token.getKind() == 1;
    }

    public static boolean isContentToken(ScanToken token) {
        return token.getKind() == 1 || token.getKind() == 2 || token == Token.EOF;
    }

    public static boolean isNamedToken(ScanToken token, String name) {
        return token.getKind() == 4 && StringHelper.areEqual(token.getValue(), name);
    }

    public static boolean isCharToken(ScanToken token, char ch) {
        // Reads the value's first character, so the value must be non-empty.
        return token.getKind() == 4 && token.getValue().charAt(0) == ch;
    }

    public static void skipIfText(TokenReader reader) {
        if (isTextToken(reader.peek())) {
            reader.next();
        }
    }

    /**
     * Consumes one token; if it has kind 1, the following token is consumed and returned instead,
     * so at most one is skipped.
     */
    public static ScanToken nextSignificantToken(TokenReader reader) {
        ScanToken upcoming = reader.next();
        if (isTextToken(upcoming)) {
            return reader.next();
        }
        return upcoming;
    }

    /**
     * Consumes tokens up to and including the first EOF or kind-2 token.
     */
    public static void skipToEnd(TokenReader reader) {
        while (true) {
            ScanToken tk = reader.next();
            if (isEndToken(tk)) {
                return;
            }
        }
    }

    /**
     * Counts the current token plus each following token with the same kind and value, consuming
     * those repeats. A current "*" followed by "*", "*", "x" gives 3, with "x" still unread.
     */
    public static int countRepeats(TokenReader reader) {
        ScanToken lastToken = reader.current();
        int count = 1;
        while (true) {
            ScanToken tk = reader.peek();
            if (tk.getKind() != lastToken.getKind() || !StringHelper.areEqual(tk.getValue(), lastToken.getValue())) {
                break;
            }
            reader.next();
            count++;
        }
        return count;
    }
}
