/*
 * Builds a text token for the next autolink taken from the token's autolink iterator. For prefixed
 * links it first trims the display text from the end, one character or entity at a time. It
 * removes trailing punctuation, closing parentheses that have no opening partner, and a trailing
 * '&name;' form.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.parser2;

import com.belvovio.viewer.internal.c.a.pd.internal.reader.CharCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.AutoLinkParser;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.AutoLinkToken;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenState;

public class LinkDestinationParser extends TokenState {
  @Override
  protected Token tokenize(AutoLinkToken token) {
    CharCursor cursor = token.getCursor();
    int line = cursor.getLine();
    int column = cursor.getColumn();
    int start = cursor.getOffset();
    AutoLinkParser.LinkBase link = token.getAutoLinks().next();
    cursor.skip();
    String linkText = link.getDisplayText();
    int linkEnd = linkText.length();
    if (link.isPrefixed()) {
      // level ends as openings minus closings across the whole text; a negative value counts the
      // ')' characters that may be trimmed.
      int level = 0;
      int i = 0;
      while (i < linkText.length())
        switch (linkText.charAt(i++))
        {
          case '(':
            level++; break;
          case ')':
            level--;
        }
      // Trim trailing punctuation, unmatched closing parentheses and a trailing entity reference
      i = 1;
      // Each pass inspects the current last character, and i stays non-zero while something was
      // trimmed. For example, "x/(a))." has level -1: it loses '.', then one ')' raising level to
      // 0, and stops at the remaining ')'.
      while (i != 0)
        switch (linkText.charAt(linkEnd - 1))
        {
          case '*':
          case ',':
          case '.':
          case '?':
          case '!':
          case ':':
          case '_':
          case '~':
            linkEnd--; break;
          // A ';' trims back to the '&' only when one or more letters or digits, and nothing else,
          // lie between them; otherwise trimming stops and the ';' stays.
          case ';':
            int occurredLetters = 0;
            boolean htmlEntity = false;
            for (int x = linkEnd - 2; x >= 0; x--)
              if (linkText.charAt(x) == '&') {
                if (occurredLetters != 0) {
                  linkEnd = x;
                  htmlEntity = true;
                }
                break;
              }
              else {
                if ((CharClassifier.isLetter(linkText.charAt(x))) || (
                  (CharClassifier.isDecimalDigit(linkText.charAt(x)))))
                {
                  occurredLetters = 1; continue;
                }
                break;
              }
            i = htmlEntity ? 1 : 0;
            break;
          case ')':
            if (level < 0) {
              level++;
              linkEnd--;
            }
            else {
              i = 0;
            }
            break;
          default:
            i = 0;
        }
      linkText = StringHelper.substring(linkText, 0, linkEnd);
    }

    // The end offset is derived from the trimmed length rather than from the original display
    // text.
    Token.TextToken text = Token.text(linkText, line, column, start, start + linkText.length() - 1 + 
      link.getKind());
    text.setText(link.getPrefix());
    return text;
  }
}
