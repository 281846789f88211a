/*
 * Declares the cursor-based navigation that AttributedStringIterator implements: reading
 * characters around a current index, scanning for boundaries, and finding where attribute runs
 * change or match, using attribute-key instances and hashtables of expected values.
 */
package com.belvovio.viewer.internal.core.engine.imaging.internal.text2;

import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.collections.dictionary.IDictionary;

public interface TextIterator {
    int getCurrentIndex();

    char getLast();

    char peekNext();

    char peekPrevious();

    int findNextRunChange(AttributedStringIterator kernIterator);

    int findNextRunMatch(Hashtable2 coordIterator);

    int previousBoundary();

    int findPrevRunChange(AttributedStringIterator kernIterator);

    int findPrevRunMatch(Hashtable2 coordIterator);

    char currentChar();

    char getFirst();

    int getBeginIndex();

    int getEndIndex();

    void setText(String text);

    Hashtable2 getAttributes();

    IDictionary<AttributedStringIterator,Object> currentRun();

    char charAt(int next);

    int nextBoundary();
}
