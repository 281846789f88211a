/*
 * Steps through a TextNode's buffer one character at a time. position is the index of the next
 * character to read, and isEnd returns true while characters remain.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linebreak;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class TextIterator extends CharStream {
    private final TextNode node;
    private int position;
    private boolean moved;
    private boolean hasCurrent;

    public TextIterator(TextNode node) {
        this.node = node;
    }

    @Override
    public boolean isEnd() {
        return position < node.buffer.length();
    }

    @Override
    public char readChar() {
        if (position < node.buffer.length()) {
            moved = true;
            hasCurrent = true;
            return node.buffer.charAt((position++));
        } else {
            throw new ArgumentException2("Element was not found");
        }
    }

    @Override
    public void remove() {
        // Deletes the character last read. With the cursor at position, deleteBeforeCursor removes
        // index position-1, then position steps back so the next read gets the following
        // character. For "abc" after reading 'a', position goes from 1 to 0 and the buffer becomes
        // "bc". A second remove needs another readChar first.
        if (moved) {
            node.buffer.setCursor(position);
            node.buffer.deleteBeforeCursor();
            --position;
            moved = false;
        } else {
            throw new InvalidOperationException2();
        }
    }

    @Override
    public void replaceChar(char ch) {
        // Overwrites the character at position-1, so at least one readChar must have happened
        // before.
        if (hasCurrent) {
            node.buffer.setCharAt(position - 1, ch);
        } else {
            throw new InvalidOperationException2();
        }
    }
}
