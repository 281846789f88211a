/*
 * Fixed-size character buffer with a cursor, much like a java.nio buffer: position is where the
 * next append or read happens, and limit bounds remaining(). The backing array never grows, so
 * appending or reading past its length throws ArrayIndexOutOfBoundsException. Slices share the
 * array with their parent, so a write through one is seen by the other.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class CharBuffer2 implements TextRange {
    private int capacity = 0;

    private char[] chars;
    private int position = 0;
    private int limit;

    private CharBuffer2(final int capacity) {
        this.capacity = capacity;
        this.limit = capacity;
        this.chars = new char[capacity];
        this.position = 0;
    }

    public static CharBuffer2 create(final int size) {
        return new CharBuffer2(size);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCapacity() {
        return capacity;
    }

    public void reset() {
        position = 0;
    }

    public void append(char ch) {
        this.chars[this.position++] = ch;
    }

    /**
     * Moves the cursor to the given index before appending, so later appends continue from index +
     * 1.
     */
    public void writeAt(int position, char ch) {
        this.position = position;
        append(ch);
    }

    public void appendChars(char[] ch, int offset, int count) {
        ArrayUtil.copy(ArrayUtil.wrap(ch), offset, ArrayUtil.wrap(chars), this.position, count);
        this.position += count;
    }

    public void appendBuffer(CharBuffer2 buffer) {
        int count = buffer.remaining();
        ArrayUtil.copy(ArrayUtil.wrap(buffer.chars), buffer.position, ArrayUtil.wrap(chars), position, count);
        // Marks the source buffer fully consumed; for example, a source at position 2 with limit 5
        // yields 3 chars and ends at position 5.
        buffer.position = buffer.limit;
        this.position += count;
    }

    public char read() {
        return this.chars[this.position++];
    }

    public char readAt(int index) {
        position = index;
        return read();
    }

    /**
     * Steps the cursor back one slot so the next read() returns the same char again.
     */
    public void unread() {
        this.position--;
    }

    public int remaining() {
        return limit - getPosition();
    }

    public int available() {
        return remaining();
    }

    /**
     * Advances the cursor and returns the char now under it without consuming it: at position 2,
     * skip(3) moves to 5 and returns chars[5].
     */
    public char skip(int count) {
        position = position + count;
        return this.chars[position];
    }

    public TextRange subSequence(int from, int to) {
        return slice(from, to);
    }

    // the slice shares the backing array
    public CharBuffer2 slice(int start, int length) {
        CharBuffer2 result = new CharBuffer2(capacity);
        result.chars = this.chars;
        result.position = this.getPosition() + start;
        result.limit = this.getPosition() + length;
        return result;
    }

    /**
     * Removes the char just before the cursor by shifting the remaining chars one slot left, so it
     * requires position >= 1. With position 3 and limit 6, chars 3..5 move to 2..4, position
     * becomes 2 and limit becomes 5.
     */
    public void compact() {
        char[] tmp = new char[this.remaining()];
        ArrayUtil.copy(ArrayUtil.wrap(this.chars), this.getPosition(), ArrayUtil.wrap(tmp), 0, tmp.length);
        this.position--;
        ArrayUtil.copy(ArrayUtil.wrap(tmp), 0, ArrayUtil.wrap(this.chars), this.getPosition(), tmp.length);
        limit--;
        capacity--;
    }

    public void setLimit(int value) {
        this.limit = value;
        // Keeps position within the new limit so remaining() cannot go negative.
        if (this.position > limit) {
            this.position = limit;
        }
    }

    public int getLimit() {
        return this.limit;
    }

    public boolean hasRemaining() {
        return this.remaining() > 0;
    }

    public String asString() {
        // Passes the whole backing array, regardless of position and limit.
        return StringHelper.fromChars(this.chars);
    }

    @Override
    public String toString() {
        return asString();
    }
    @Override
    public TextRange subSequenceView(int start, int length) {
        return slice(start,length);
    }
}
