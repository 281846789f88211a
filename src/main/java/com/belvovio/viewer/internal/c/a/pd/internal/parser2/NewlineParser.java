/*
 * Produces a line-break token or a horizontal-whitespace token from the character at peek(0). A
 * line feed alone, or a carriage return together with an immediately following line feed, becomes
 * one newline token, so CRLF is never split into two breaks. Otherwise the cursor advances over a
 * run of spaces and tabs, and the run becomes a whitespace token.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.parser2;

import com.belvovio.viewer.internal.c.a.pd.internal.reader.CharCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.AutoLinkToken;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenState;

public class NewlineParser extends TokenState {
  @Override
  protected Token tokenize(AutoLinkToken token) {
    CharCursor cursor = token.getCursor();
    int line = cursor.getLine();
    int column = cursor.getColumn();
    int start = cursor.getOffset();
    int c = cursor.peek(0);
    if (c == 10)
      return Token.newline(cursor.slice(start, cursor.getOffset()), line, column, start, cursor.getOffset());
    if (c == 13) {
      if (cursor.current() == 10) {
        cursor.next();
      }
      return Token.newline(cursor.slice(start, cursor.getOffset()), line, column, start, cursor.getOffset());
    }

    while ((c = cursor.current()) != -1) {
      if ((32 != c) && (9 != c)) {
        break;
      }
      cursor.next();
    }

    return Token.whitespace(cursor.slice(start, cursor.getOffset()), line, column, start, cursor.getOffset());
  }
}
