/*
 * Splits a string into units of one char, or of two chars when a unit starts with a surrogate, for
 * counting and for iteration.
 */
package com.belvovio.viewer.internal.c.a.i.internal.helpers;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CodePointUtils {

    /**
     * Any surrogate char, high or low, starts a two-char unit, so the char after it is skipped.
     * Example: "a" followed by one surrogate pair is 3 chars and counts as 2.
     */
    public static int countCodePoints(String text) {
        int count = 0;
        int pos = 0;
        while (pos < text.length()) {
            char c1 = text.charAt(pos);
            ++count;
            if (Character.isHighSurrogate(c1) || Character.isLowSurrogate(c1)) {
                ++pos;
            }
            ++pos;
        }
        return count;
    }

    /**
     * Each call to iterator() creates a new CodePointIterator starting at position 0, so the
     * returned Iterable can be walked more than once.
     */
    public static Iterable<String> iterateCodePoints(final String text) {
        return new Iterable<String>() {
            @Override
            public Iterator<String> iterator() {
                return new CodePointIterator(text);
            }
        };
    }

    public static final class CodePointIterator implements Iterator {

        private final String text;
        private int position;
        /**
         * The last unit taken by hasNext; null until hasNext first returns true.
         */
        private String current;

        public CodePointIterator(String text) {
            this.position = 0;
            this.text = text;
        }

        // Moves to the next character here; a surrogate pair is taken as one unit.
        @Override
        public boolean hasNext() {
            if (this.position >= this.text.length()) {
                return false;
            }
            final char c1 = this.text.charAt(position);
            if (Character.isHighSurrogate(c1) || Character.isLowSurrogate(c1)) {
                this.current = this.text.substring(position, position + 2);
                ++this.position;
            } else {
                this.current = this.text.substring(position, position + 1);
            }
            ++this.position;
            return true;
        }

        public String currentCharacter() {
            if (this.current == null) {
                throw new NoSuchElementException();
            }
            return this.current;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Returns the unit the last hasNext call moved to, without advancing, so hasNext must run
         * before each next. Calling next first throws NoSuchElementException, and two next calls
         * in a row return the same unit.
         */
        @Override
        public Object next() {
            return this.currentCharacter();
        }
    }

    private CodePointUtils() {
    }
}
