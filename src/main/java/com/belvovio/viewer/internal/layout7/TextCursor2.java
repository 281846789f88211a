package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class TextCursor2
{
    private String text;
    private int position;
    private char currentChar; // Character under cursor. '\uFFFF' if cursor is beyond or before edges.

    private char nextChar;

    TextCursor2(String text)
    {
        StringBuilder sb = new StringBuilder(text);
        // "\r\n" is replaced before a lone '\r', so a CRLF becomes one '\n', not two.
        ArchiveUtil.replace(sb, "\r\n", "\n");
        ArchiveUtil.replace(sb, '\r', '\n');
        ArchiveUtil.replace(sb, '\uFFFF', '\0');
        this.text = sb.toString();
        // Starts before the first character, so the first moveNext lands on index 0.
        setIndex(-1);
    }

    // <summary>
// Moves the cursor position to the next character.
// </summary>
    final void moveNext()
    {
        advance(1);
    }

    final void advance(int delta)
    {
        int index = position + delta;
        text.length();

        setIndex(index);
    }

    final void movePrevious()
    {
        setIndex(position - 1);
    }

    final String readAhead(int count)
    {
        // Returns the count characters after the cursor, or "" if any of them lie outside the
        // text. For "abc" at position 0, count 2 gives "bc" and count 3 gives "".
        if (count <= 0) return "";

        int start = position + 1;
        int last = position + count;
        if (!isValidIndex(start) || !isValidIndex(last))
        {
            return "";
        }

        return text.substring(start, start + count);
    }

    final IndexedNode createMark()
    {
        return new IndexedNode(this, position);
    }

    final void rewindTo(IndexedNode cursor)
    {
        // The mark is checked first, so an invalid mark never moves the cursor.
        cursor.ensureValid();

        setIndex(cursor.getIndex());
    }

    // <summary>
// Gets the character at the current cursor position.
// </summary>
    final char getCurrentChar()
    {
        return currentChar;
    }

    // <summary>
// Gets the next character after the element at the current cursor position.
// </summary>
    final char getNextChar()
    {
        return nextChar;
    }

    // <summary>
// Moves the cursor position to the specified index.
// </summary>
// <param name="index">Index of the character to move to.</param>
    private void setIndex(int index)
    {
        this.position = index;
        this.currentChar = isValidIndex(index) ? text.charAt(index) : '\uFFFF';

        index++;
        this.nextChar = isValidIndex(index) ? text.charAt(index) : '\uFFFF';
    }

    private boolean isValidIndex(int index)
    {
        return index >= 0 && index < text.length();
    }
}
