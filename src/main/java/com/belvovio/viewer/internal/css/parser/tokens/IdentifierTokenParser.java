/*
 * Collects consecutive CSS whitespace into one whitespace token whose value is the exact text
 * consumed. It peeks before each step, so the first character that is not whitespace is left
 * unread for the next handler.
 */
package com.belvovio.viewer.internal.css.parser.tokens;

import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.cssinput.TextCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cssinput.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.csstokenhandlers.TokenHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssTokenizer;

public class IdentifierTokenParser extends TokenHandler {

    public Token parse(CssTokenizer tokenizer) {
        TextCursor cursor = tokenizer.getCursor();
        // Unlike the other handlers shown, start is the current position with nothing added.
        int start = cursor.getPosition();
        int column = cursor.getColumn();
        int line = cursor.getLine();

        // Consume a run of whitespace into a single token.
        while (true) {
            int c = cursor.peek();
            // End of input (-1) also ends the run; if the first character peeked is not
            // whitespace, the token's text is empty.
            if (c == -1 || !CharClassifier.isCssWhitespace(c)) {
                return CssToken.whitespaceToken(cursor.substring(start, cursor.getPosition()), column, line, start, cursor.getPosition());
            }
            cursor.next();
        }
    }

    @Override
    public Object parseToken(CssTokenizer tokenizer) {
        return this.parse((CssTokenizer) tokenizer);
    }
}
