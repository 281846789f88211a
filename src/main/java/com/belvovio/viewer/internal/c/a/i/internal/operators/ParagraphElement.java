/*
 * Pairs a text string with its SourceOwner and lets callers walk the string one character at a
 * time through an iterator in which hasNext does the advancing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operators;

import java.util.Iterator;

class ParagraphElement implements Iterable<Character> {
    final String text;
    final SourceOwner owner;

    ParagraphElement(SourceOwner owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public Iterator<Character> iterator() {
        // Each hasNext call consumes one character, so callers must call hasNext exactly once
        // before each next, as a for-each loop does; the index starts at 0 for every new iterator.
        return new Iterator<Character>() {
            int index = 0;
            char current;

            // Advances to the next character; next() returns it.
            @Override
            public boolean hasNext() {
                if (index < text.length()) {
                    current = text.charAt(index++);
                    return true;
                }
                return false;
            }

            @Override
            public Character next() {
                return current;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
