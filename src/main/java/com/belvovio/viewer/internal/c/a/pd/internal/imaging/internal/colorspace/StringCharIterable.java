/*
 * Wraps a string as an Iterable of its characters, in order, for the loop runner used by
 * StringWriteAction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import java.util.Iterator;

class StringCharIterable implements Iterable<Character> {
    final StringWriteAction owner;
    final String text;

    StringCharIterable(StringWriteAction owner, String s) {
        this.owner = owner;
        text = s;
    }

    public Iterator<Character> iterator() {
        return new Iterator() {
            // Holds the character fetched by the last hasNext call; it is the char zero value
            // until hasNext first returns true.
            char current;
            int index = 0;

            final StringCharIterable outer;

            {
                outer = StringCharIterable.this;
            }

            // Advances to the next character; next() then returns it.
            public boolean hasNext() {
                if (index < StringCharIterable.this.text.length()) {
                    this.current = StringCharIterable.this.text.charAt(index++);
                    return true;
                }

                return false;
            }

            public Character current() {
                return current;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

            // Does not advance: calling next twice returns the same character, and calling hasNext
            // twice skips one, so callers must alternate hasNext and next.
            public Object next() {
                return current();
            }
        };
    }
}
