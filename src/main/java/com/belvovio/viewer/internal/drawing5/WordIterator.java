/*
 * Splits a string into runs of characters: each run of uppercase characters becomes a token
 * flagged as a word, and each run of other characters a non-word token. hasNext both advances and
 * builds the next token, and next only returns the token the last hasNext built, so each next must
 * follow a hasNext.
 */
package com.belvovio.viewer.internal.drawing5;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;

public class WordIterator implements Enumerator {

  private String text;

  private int index = -1;

  private final int length;

  private Token currentToken;

  public WordIterator(String text) {
    this.text = text;
    this.length = text.length();
  }


  @Override
  public void dispose() {
    text = null;
  }

  @Override
  public boolean hasNext() {
    // index marks the last consumed character, so the text is exhausted at length - 1; empty text
    // ends at once because index starts at -1.
    if (index == length - 1) {
      return false;
    } else {
      index++;
      char ch = text.charAt(index);
      currentToken = new Token(CharHelper.isUpper(ch));
      currentToken.append(ch);

      char[] buffer = new char[]{0};
      while (readNextChar(buffer)) {
        char charNext = buffer[0];
        boolean upper = CharHelper.isUpper(charNext);

        // The run grows while the next character's case matches the token's kind; "ABcd" yields
        // "AB" as a word, then "cd" as a non-word.
        if ((currentToken.isWord() && upper) || (!currentToken.isWord() && !upper)) {
          index++;
          currentToken.append(charNext);
        } else {
          break;
        }

      }
      return true;
    }
  }

  /**
   * Peeks at the following character without consuming it; index moves only when hasNext appends
   * it.
   */
  private boolean readNextChar(char[] buffer) {
    int chPos = index + 1;
    if (chPos < length) {
      char ch = text.charAt(chPos);
      buffer[0] = ch;
      return true;
    } else {
      buffer[0] = 0;
      return false;
    }
  }

  @Override
  public void reset() {
    this.index = -1;
    this.currentToken = null;
  }

  public Token getCurrentToken() {
    return currentToken;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    return getCurrentToken();
  }

  public static class Token {

    private final boolean word;

    private final TextBuilder buffer = new TextBuilder();

    public Token(boolean word) {
      this.word = word;
    }

    void append(char ch) {
      buffer.append(ch);
    }

    public boolean isWord() {
      return word;
    }

    public String getText() {
      return buffer.toString();
    }
  }

}
