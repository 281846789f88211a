package com.belvovio.viewer.internal.c.a.ps.internal.parsing;

import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.parser.CharSource;
import com.belvovio.viewer.internal.c.a.ps.internal.parser.ParserToken;
import com.belvovio.viewer.internal.c.a.ps.internal.regex.Match;
import com.belvovio.viewer.internal.c.a.ps.internal.regex.MatchEvaluator;
import com.belvovio.viewer.internal.c.a.ps.internal.regex.Regex;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.c.a.ps.internal.tokens.Token;
import com.belvovio.viewer.internal.c.a.ps.internal.tokens.TokenValue;

/**
 * Token with support for escaped characters.
 */
public class EscapedStringToken extends ParserToken {
  /**
   * Escape pattern.
   */
  private static final Regex ESCAPE_PATTERN = new Regex("\\\\([\\n\\r\\f0-9a-fA-F]{1,6})\\s*");

  /**
   * Escape character.
   */
  private static final char ESCAPE_CHAR = '\\';

  /**
   * Escape string.
   */
  private static final String ESCAPE_STRING = "\\";

  /**
   * Unescaped string value.
   */
  private String unescaped;

  private AntiDiagonalPaintContext.Entry content;

  public EscapedStringToken(CharSource reader, int start, int end, int line, int column) {
    super(reader, start, end, line, column);
  }

  public EscapedStringToken(int type, AntiDiagonalPaintContext.Entry content) {
    super(type);
    this.content = new AntiDiagonalPaintContext.Entry(content);
  }

  public EscapedStringToken(int type, AntiDiagonalPaintContext.Entry content, int line, int column) {
    super(type);
    this.content = new AntiDiagonalPaintContext.Entry(content);
    // This super form takes only the type, so the position is set afterwards.
    this.line = line;
    this.column = column;
  }

  public EscapedStringToken setContent(AntiDiagonalPaintContext.Entry content) {
    this.content = content;
    return this;
  }

  public AntiDiagonalPaintContext.Entry getContent() {
    return content;
  }

  /**
   * Gets the token's unescaped value without its first and last characters.
   *
   * @param token Provides string value.
   * @return Inner part of the value.
   */
  public static String getString(Token token) {
    // Throws ClassCastException unless token is a TokenValue holding an EscapedStringToken; the
    // other static getters share this rule.
    EscapedStringToken stringToken = (EscapedStringToken) ((TokenValue) token).getValue();
    String s = stringToken.getUnescapedValue();
    return StringFormatter.substring(s, 1, s.length() - 1);
  }

  /**
   * Drops the first four characters and the last one, then surrounding quotes if present.
   */
  public static String unquote(String value) {
    value = StringFormatter.substring(value, 4, value.length() - 1);
    // The length check keeps charAt(0) from failing when the cut leaves nothing.
    if (value.length() > 0 && (value.charAt(0) == '\'' || value.charAt(0) == '\"')) {
      // Only the first character is tested; the last one is dropped whatever it is.
      value = StringFormatter.substring(value, 1, value.length() - 1);
    }
    return value;
  }

  /**
   * Gets the token's unescaped value without its first and last characters.
   *
   * @param token Provides string value.
   * @return Inner part of the value.
   */
  public static String getStringBody(Token token) {
    EscapedStringToken stringToken = (EscapedStringToken) ((TokenValue) token).getValue();
    String s = stringToken.getUnescapedValue();
    return StringFormatter.substring(s, 1, s.length() - 1);
  }

  /**
   * Gets the token's unescaped value without its first character.
   *
   * @param token Provides tail string value.
   * @return Tail string value.
   */
  public static String getTail(Token token) {
    EscapedStringToken stringToken = (EscapedStringToken) ((TokenValue) token).getValue();
    return StringFormatter.substringFrom(stringToken.getUnescapedValue(), 1);
  }

  /**
   * Gets the token's unescaped value without its first character.
   *
   * @param token Provides tail string value.
   * @return Token tail value.
   */
  public static String getTailValue(Token token) {
    EscapedStringToken stringToken = (EscapedStringToken) ((TokenValue) token).getValue();
    return StringFormatter.substringFrom(stringToken.getUnescapedValue(), 1);
  }

  /**
   * Gets the token's whole unescaped value.
   *
   * @param token Provides the value.
   * @return Item as string.
   */
  public static String getRawValue(Token token) {
    EscapedStringToken stringToken = (EscapedStringToken) ((TokenValue) token).getValue();
    return stringToken.getUnescapedValue();
  }

  /**
   * Gets the unescaped value from the token; computed once and cached.
   */
  public String getUnescapedValue() {
    // While getText() is null, unescaped stays null, so the method returns null and retries on
    // every call.
    if (unescaped == null && getText() != null) {
      String s = getText();
      // Skips the regex when the text has no backslash.
      if (StringFormatter.indexOf(s, ESCAPE_CHAR) != -1) {
        // A backslash with one to six hex digits, line feeds, carriage returns or form feeds, plus
        // any following whitespace, becomes one replacement string.
        s = ESCAPE_PATTERN.replace(s, new MatchEvaluator() {
          @Override
          public String evaluate(Match m) {
            return unescapeMatch(m);
          }
        });
      }
      // Runs after the escape pass so those digits are consumed first; any backslash left, e.g. in
      // a\"b, is removed, giving a"b.
      if (StringFormatter.indexOf(s, ESCAPE_CHAR) != -1) {
        s = StringFormatter.replace(s, ESCAPE_STRING, StringFormatter.EMPTY);
      }
      unescaped = s;
    }
    return unescaped;
  }

  /**
   * Turns a hex escape into its character, or an empty string if it cannot be parsed.
   */
  private static String unescapeMatch(Match m) {
    int charVal = 0;
    // Text after the backslash.
    String token = StringFormatter.substringFrom(m.getGroup(), 1);
    int[] result = {0};
    boolean x = IntFormatter.tryParse(token, 515, StyleResolver.DEFAULT_LOCALE, result);
    charVal = result[0];
    // A failed parse drops the whole escape.
    if (x) {
      // The cast keeps only the low 16 bits, e.g. 0x1F600 becomes 0xF600.
      return StringFormatter.repeat((char) charVal, 1);
    } else {
      return StringFormatter.EMPTY;
    }
  }

  @Override
  public String toString() {
    CharBuffer2 sb = new CharBuffer2();
    sb.append("/").append(content).append("/");
    sb.append(super.toString());
    return sb.toString();
  }
}
