/*
 * Reads a name and chooses between a URL token, a function token and an identifier token by
 * looking one character ahead for '('. The name comes from CssTokenizer.numberHandler. For the URL
 * case, the '(' is consumed and the rest is handed to CssTokenizer.delimHandler.
 */
package com.belvovio.viewer.internal.css.parser.tokens;

import com.belvovio.viewer.internal.c.a.pd.internal.cssinput.TextCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cssinput.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.csstokenhandlers.TokenHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssTokenizer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FunctionTokenParser extends TokenHandler {

    public Token parse(CssTokenizer tokenizer) {
        TextCursor cursor = tokenizer.getCursor();
        // start is one past the current position, and column and line are captured before the name
        // is read, so the token reports where it began.
        int start = cursor.getPosition() + 1;
        int column = cursor.getColumn();
        int line = cursor.getLine();
        String identifier = CssTokenizer.numberHandler.parse(tokenizer);

        // The identifier "url" followed by '(' starts a URL token.
        if (identifier.length() == 3 && StringHelper.equals("url", identifier, (short) 5) && 40 == cursor.lookAhead(1)) {
            cursor.next();
            return CssTokenizer.delimHandler.parse(tokenizer);
        } else if (40 == cursor.lookAhead(1)) {
            // Consuming '(' here places it inside the function token's span, so the end position
            // is taken after it.
            cursor.next();
            return CssToken.functionToken(identifier, column, line, start, cursor.getPosition());
        } else {
            // Without '(' the cursor stays just after the name, so the next character is left for
            // the next handler.
            return CssToken.identToken(identifier, column, line, start, cursor.getPosition());
        }
    }

    @Override
    public Object parseToken(CssTokenizer tokenizer) {
        return this.parse((CssTokenizer) tokenizer);
    }
}
