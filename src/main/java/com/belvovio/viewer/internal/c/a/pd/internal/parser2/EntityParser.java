/*
 * Turns a character that opens punctuation into one token: a character reference starting with
 * '&', a backslash escape of an ASCII punctuation mark, or a plain punctuation run. tokenize
 * records the start position and tries the reference parser first, falling back to the escape and
 * then the run only when that fails. tryParseEntityToken reads ahead with peek and moves the
 * cursor only after a complete, valid reference, so a failed attempt leaves the cursor where
 * tokenize expects it. Names resolve through EntityLookup, and numbers resolve through
 * toCodePointChars and mapCodePoint.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.parser2;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.EntityLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.reader.CharCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TextHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.AutoLinkToken;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenState;

public class EntityParser extends TokenState {
  /**
   * Line, column and offset are captured before anything is consumed, so every returned token
   * spans from the opening character to wherever the cursor stops.
   */
  @Override
  protected Token tokenize(AutoLinkToken token) {
    CharCursor cursor = token.getCursor();
    int line = cursor.getLine();
    int column = cursor.getColumn();
    int start = cursor.getOffset();
    int c = cursor.peek(0);
    // Single-slot array used as an out-parameter for tryParseEntity; it stays null when no
    // reference is found.
    Token[] quotedToken = {null};
    Token result;
    if ((c == '&') && (tryParseEntity(cursor, quotedToken))) {
      result = quotedToken[0];
    } else if ((c == '\\') && (TextHelper.isAsciiPunctuation(cursor.peek(1)))) {
      // An escape consumes only the character after the backslash; a backslash before any other
      // character drops to the punctuation branch below.
      Token.QuotedToken quoted = (Token.QuotedToken)Token.quoted(StringHelper.repeat((char)cursor.next(), 1), line, column, start, cursor.getOffset());
      quoted.setClosed(true);
      result = quoted;
    }
    else {
      // Brackets, parentheses and '>' always form a one-character token, while any other mark
      // absorbs a run of identical characters, so "***" yields one token but "((" is not merged.
      // An '&' that starts no valid reference also lands here.
      if ((c != '>') && (c != '(') && (c != ')') && (c != '[') && (c != ']'))
      {
        for (; c == cursor.current(); )
          cursor.next();
      }
      result = Token.punctuation(cursor.slice(start, cursor.getOffset()), line, column, start, cursor.getOffset());
    }
    return result;
  }
  
  /**
   * Adapts the QuotedToken out-parameter of tryParseEntityToken to the Token array that tokenize
   * uses, clearing the slot on failure.
   */
  private static boolean tryParseEntity(CharCursor cursor, Token[] quotedToken) {
    Token.QuotedToken[] token = {null};
    if (tryParseEntityToken(cursor, token)) {
      quotedToken[0] = token[0];
      return true;
    }
    quotedToken[0] = null;
    return false;
  }

  private static boolean tryParseEntityToken(CharCursor cursor, Token.QuotedToken[] quotedToken)
  {
    int line = cursor.getLine();
    int column = cursor.getColumn();
    int start = cursor.getOffset();
    // The pooled TextBuilder collects the source spelling of the reference; the finally block
    // disposes the lease on every path, including the early returns.
    ObjectPool.Lease buffer = ObjectPool.shared().acquire();
    try {
      TextBuilder entity = (TextBuilder)buffer.get();
      entity.append('&');
      int i = 1;
      int ch = cursor.peek(i++);

      switch (ch)
      {
        // Any character in this group, or -1 at end of input, right after '&' rules out a
        // reference, so false is returned.
        case 9:
        case 10:
        case 12:
        case 32:
        case 38:
        case 60:
        case -1:
          break;

        // This branch reads a numeric reference: the first inner case switches to base 16 and the
        // default case to base 10.
        case 35:
        {
          entity.append((char)ch);
          int code = 0;
          ch = cursor.peek(i++);

          switch (ch)
          {
            case 88:
            case 120:
              entity.append((char)ch);
              ch = cursor.peek(i);
              if (((ch >= 48) && (ch <= 57)) || ((ch >= 65) && (ch <= 70)) || ((ch >= 97) && (ch <= 102)))
              {
                for (;;)
                {
                  // Clamping to one past the largest code point before each digit keeps code
                  // within int range however many digits follow, at most 0x110000 * 16 + 15; any
                  // such value is out of range and ends up as U+FFFD.
                  code = Math.min(code, Character.MAX_CODE_POINT + 1);
                  ch = cursor.peek(i++);
                  if ((ch >= 48) && (ch <= 57)) {
                    code = code * 16 + ch - 48;
                  } else if ((ch >= 65) && (ch <= 70)) {
                    code = code * 16 + ch - 65 + 10;
                  } else {
                    if ((ch < 97) || (ch > 102)) break;
                    code = code * 16 + ch - 97 + 10;
                  }
                }

                if (ch == 59)
                {
                  // Commit the lookahead: i ends one past the ';', so this advances i - 1 times.
                  // For "&#x1F;" that is 5 steps and code is 31.
                  while (--i > 0) {
                    cursor.next();
                  }

                  quotedToken[0] = ((Token.QuotedToken)Token.quoted(StringHelper.fromChars(toCodePointChars(code)), line, column, start, cursor
                    .getOffset()));
                  return true;
                }
              }
              break;
            default:
              // Steps i back so the character just read, which is not a base-16 marker, is re-read
              // as the first decimal digit. With "&#65;" the loop reads 6, 5 and then ';', giving
              // code 65 and four cursor steps.
              i--;
              ch = cursor.peek(i);
              if ((ch >= 48) && (ch <= 57))
              {
                for (;;)
                {
                  code = Math.min(code, Character.MAX_CODE_POINT + 1);
                  ch = cursor.peek(i++);
                  if ((ch < 48) || (ch > 57)) {
                    break;
                  }
                  code = code * 10 + ch - 48;
                }

                // A digit run without a closing ';' fails and leaves the cursor untouched.
                if (ch == 59)
                {
                  while (--i > 0) {
                    cursor.next();
                  }

                  quotedToken[0] = ((Token.QuotedToken)Token.quoted(StringHelper.fromChars(toCodePointChars(code)), line, column, start, cursor
                    .getOffset()));
                  return true;
                }
              }
              break;
          }
          break;
        }
        // Named reference: letters and digits are gathered up to the first other character. Only a
        // ';' there leads to a lookup, and an unknown name returns false without consuming input.
        default:
          entity.append((char)ch);

          while (((ch = cursor.peek(i++)) != -1) && (
            ((ch >= 48) && (ch <= 57)) || 
            ((ch >= 65) && (ch <= 90)) || 
            ((ch >= 97) && (ch <= 122))))
          {
            entity.append((char)ch);
          }
          if (ch == 59)
          {
            entity.append((char)ch);
            // Strips the leading '&' and trailing ';', so "&amp;" looks up "amp".
            String name = entity.substring(1, entity
              .getLength() - 1);
            char[][] value = { null };
            boolean success = EntityLookup.find(name, value);
            char[] resolved = value[0];
            if (success)
            {
              while (--i > 0) {
                cursor.next();
              }

              quotedToken[0] = ((Token.QuotedToken)Token.quoted(StringHelper.fromChars(resolved), line, column, start, cursor
                .getOffset()));
              // Keeps the source spelling, such as "&amp;", as the value beside the resolved text;
              // numeric references do not set it.
              quotedToken[0].setValue(entity.toString());
              return true;
            }
          }
          break;
      }
    } finally {
      if (buffer != null) { buffer.dispose();
      }
    }
    quotedToken[0] = null;
    return false;
  }
  
  /**
   * Code points above the Basic Multilingual Plane become a surrogate pair; all others, including
   * values past the top of the range, go through mapCodePoint to a single char.
   */
  private static char[] toCodePointChars(int codePoint)
  {
    return Character.isSupplementaryCodePoint(codePoint) ? Character.toChars(codePoint) : new char[] { mapCodePoint(codePoint) };
  }

  // Maps numeric references to characters, replacing C1 controls with their Windows-1252 characters
  // and invalid code points with U+FFFD.
  private static char mapCodePoint(int codePoint)
  {
    int newCodePoint = codePoint;

    switch (codePoint)
    {
      case 0: 
        newCodePoint = 65533;
        break;
      case 128: 
        newCodePoint = 8364;
        break;
      case 130: 
        newCodePoint = 8218;
        break;
      case 131: 
        newCodePoint = 402;
        break;
      case 132: 
        newCodePoint = 8222;
        break;
      case 133: 
        newCodePoint = 8230;
        break;
      case 134: 
        newCodePoint = 8224;
        break;
      case 135: 
        newCodePoint = 8225;
        break;
      case 136: 
        newCodePoint = 710;
        break;
      case 137: 
        newCodePoint = 8240;
        break;
      case 138: 
        newCodePoint = 352;
        break;
      case 139: 
        newCodePoint = 8249;
        break;
      case 140: 
        newCodePoint = 338;
        break;
      case 142: 
        newCodePoint = 381;
        break;
      case 145: 
        newCodePoint = 8216;
        break;
      case 146: 
        newCodePoint = 8217;
        break;
      case 147: 
        newCodePoint = 8220;
        break;
      case 148: 
        newCodePoint = 8221;
        break;
      case 149: 
        newCodePoint = 8226;
        break;
      case 150: 
        newCodePoint = 8211;
        break;
      case 151: 
        newCodePoint = 8212;
        break;
      case 152: 
        newCodePoint = 732;
        break;
      case 153: 
        newCodePoint = 8482;
        break;
      case 154: 
        newCodePoint = 353;
        break;
      case 155: 
        newCodePoint = 8250;
        break;
      case 156: 
        newCodePoint = 339;
        break;
      case 158: 
        newCodePoint = 382;
        break;
      case 159: 
        newCodePoint = 376;
        break;
      default: 
        // Unlisted values pass through unchanged unless they are surrogates or above U+10FFFF. The
        // cast below keeps only 16 bits, which is why supplementary values are split earlier in
        // toCodePointChars.
        newCodePoint = ((newCodePoint >= 55296) && (newCodePoint <= 57343)) || (newCodePoint > 1114111) ? 65533 : newCodePoint;
    }

    return (char)newCodePoint;
  }
}
