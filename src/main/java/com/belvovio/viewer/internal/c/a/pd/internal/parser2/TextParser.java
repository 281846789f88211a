/*
 * Reads a run of ordinary text as one quoted token: the cursor advances until it meets CSS
 * whitespace, a character for which isPunctuation holds, or end of input (-1). If the current
 * character already stops the scan, the token spans from start to the unchanged offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.parser2;

import com.belvovio.viewer.internal.c.a.pd.internal.reader.CharCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.AutoLinkToken;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenState;

public class TextParser extends TokenState {
  @Override
  protected Token tokenize(AutoLinkToken token) {
    CharCursor cursor = token.getCursor();
    int line = cursor.getLine();
    int column = cursor.getColumn();
    int start = cursor.getOffset();

    while (true) {
      int c = cursor.current();
      if ((CharClassifier.isCssWhitespace(c)) || (isPunctuation(c)) || (-1 == c)) {
        break;
      }
      cursor.next();
    }

    return Token.quoted(cursor.slice(start, cursor.getOffset()), line, column, start, cursor.getOffset());
  }
}
