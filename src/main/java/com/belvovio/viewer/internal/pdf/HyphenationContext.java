/*
 * Holds hyphenation state: a hyphenator, push and remain lengths, a character-to-short map and a
 * 255-slot table of used indices. The constructor reserves indices 0, 10 and 13, and nextFreeIndex
 * skips any slot marked non-zero.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

class HyphenationContext {

  private EmptyField hyphenator;


  EmptyField getHyphenator() {
    return hyphenator;
  }

  private void setHyphenator(EmptyField value) {
    hyphenator = value;
  }


  private int pushLength;

  int getPushLength() {
    return pushLength;
  }

  private void setPushLength(int value) {
    pushLength = value;
  }


  private int remainLength;

  int getRemainLength() {
    return remainLength;
  }

  private void setRemainLength(int value) {
    remainLength = value;
  }


  private final Dictionary3<Character, Short> charMap = new Dictionary3();

  Dictionary3<Character, Short> getCharMap() {
    return charMap;
  }


  private final int[] used = new int[255];

  int[] getUsed() {
    return used;
  }

  HyphenationContext(EmptyField hyphenator, int pushLength, int remainLength) {
    setHyphenator(hyphenator);
    setPushLength(pushLength);
    setRemainLength(remainLength);

    used[0] = 1;
    used[13] = 1; // '\r'
    used[10] = 1; // '\n'
  }


  // Next unused index after the given one; 254 when none is left.
  short nextFreeIndex(short index) {
    // Example: 9 steps to 10, which is reserved, and returns 11. Starting from 253 with 254 taken,
    // the search reaches 255 and still returns 254.
    index++;
    while (index < 255 && used[index] != 0)
      index++;
    return (index >= 255) ? (short) 254 : index;
  }

}
