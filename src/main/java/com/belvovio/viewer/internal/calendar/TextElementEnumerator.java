/*
 * Walks the text elements of a string one at a time, where an element is a base character with any
 * following combining marks or a surrogate pair, as measured by StringInfo. Each call to hasNext
 * advances the position and caches the element it found, and next or getCurrent return that cached
 * element. Because of this, hasNext must be called before each read.
 */
package com.belvovio.viewer.internal.calendar;

import com.belvovio.viewer.internal.core.common.runtime.system.collections.Enumerator;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Class, enumerating over text elements
 */
@MarkerAttribute
public class TextElementEnumerator implements Enumerator {

    /**
     * This holds the index of the last character of the current element, and -1 before the first
     * step.
     */
    private int currentIndex = -1;
    private int nextIndex;

    private final int startIndex;
    private final String text;
    private String currentElement;

    /**
     * Creates new enumerator for text elements
     *
     * @param str        string to enumerate
     * @param startIndex starting position
     */
    TextElementEnumerator(String str, int startIndex) {
        this.startIndex = startIndex;
        // The walk runs over the suffix starting at startIndex, so all indices below are relative
        // to that suffix.
        this.text = Strings.substringFrom(str, startIndex);
        this.currentElement = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object next() {
        if (currentElement == null)
            throw new InvalidOperationException2();
        return currentElement;
    }

    /**
     * Gets the current text element.
     *
     * @return the current text element
     */
    public String getCurrent() {
        if (currentElement == null)
            throw new InvalidOperationException2();
        return currentElement;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasNext() {
        // If the first element is two characters long, currentIndex becomes 1 and the following
        // call starts reading at 2.
        nextIndex = currentIndex + 1;

        if (nextIndex < text.length()) {
            currentElement = StringInfo.textElementAt(text, nextIndex);
            currentIndex += currentElement.length();
            return true;
        }

        // Clearing the cached element makes next and getCurrent throw once the end has been
        // reached.
        currentElement = null;
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove() {
        throw new NotSupportedException2();
    }
}
