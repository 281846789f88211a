/*
 * A fixed-size char array with one cursor (position) and an end mark (limit) that serves for both
 * writing and reading: appends and reads advance the cursor, and remaining(), length() and
 * hasRemaining() measure from the cursor to the limit. Slices share the same array, so a write
 * through one view shows in every other view. Only Java's own array bounds checks apply, so
 * running past the array throws ArrayIndexOutOfBoundsException.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class CharBuffer2 implements ICharSequence {
    private int capacity = 0;
    private char[] buffer;
    private int position = 0;
    /**
     * Starts equal to capacity; setLimit lowers it and pulls the cursor back if the cursor lies
     * past it.
     */
    private int limit;

    private CharBuffer2(int capacity) {
        this.capacity = capacity;
        this.limit = capacity;
        this.buffer = new char[capacity];
        position = 0;
    }

    public static CharBuffer2 allocate(int capacity) {
        return new CharBuffer2(capacity);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int value) {
        this.position = value;
    }

    public int getCapacity() {
        return this.capacity;
    }

    public void clear() {
        this.position = 0;
    }

    public void append(char ch) {
        // Writes at the cursor and then advances it; the limit is not moved, so remaining() drops
        // by one.
        buffer[position++] = ch;
    }

    public void appendAt(int index, char ch) {
        position = index;
        append(ch);
    }


    public void appendChars(char[] ch, int index, int count) {
        // Copies count chars starting at ch[index] into this array at the cursor, then moves the
        // cursor past them.
        ArrayUtil.arraycopy(ArrayUtil.asArray(ch), index, ArrayUtil.asArray(this.buffer), position, count);
        this.position += count;
    }

    public void appendBuffer(CharBuffer2 b) {

        // Remaining
        int buffSize = b.remaining();

        // Copies the source's unread span; for example, a source with position 2 and limit 5 gives
        // 3 chars.
        ArrayUtil.arraycopy(ArrayUtil.asArray(b.buffer), b.position, ArrayUtil.asArray(this.buffer), position, buffSize);
        // The source's position ends at limit, so the source reports no chars remaining.
        b.position = b.limit;

        this.position += buffSize;
    }

    public char readChar() {
        return buffer[position++];
    }

    public char readCharAt(int index) {
        position = index;
        return readChar();
    }

    public void unread() {
        // Steps the cursor back one, so the next readChar returns the same char again.
        this.position--;
    }

    public int remaining() {
        return limit - this.getPosition();
    }

    @Override
    public int length() {
        // Counts only the chars between the cursor and the limit, not everything that was written.
        return this.remaining();
    }

    @Override
    public char charAt(int index) {
        // The index is relative to the cursor, and the cursor moves there: with position 3,
        // charAt(2) reads buffer[5] and leaves position at 5.
        position = position + index;
        return buffer[position];
    }

    public CharBuffer2 slice(int start, int end) {
        // The bounds are relative to the current cursor: with position 4, slice(1, 3) gives a view
        // with position 5 and limit 7 over this same array.
        CharBuffer2 clone = new CharBuffer2(this.capacity);
        clone.buffer = this.buffer; // shares the same buffer
        clone.position = this.getPosition() + start;
        clone.limit = this.getPosition() + end;
        return clone;
    }

    public void setLimit(int value) {
        this.limit = value;

        if (this.position > this.limit)
            this.position = this.limit;
    }

    public int getLimit() {
        return this.limit;
    }

    public void removeCurrent() {
        // Saves the chars from the cursor to the limit, steps back one, and writes them back
        // there. This deletes the char just before the cursor and shifts the tail left, and the
        // cursor then points at the char that followed it. The array length stays the same. A
        // cursor of 0 would make the write start at index -1.
        char[] to_right = new char[this.remaining()];
        ArrayUtil.arraycopy(ArrayUtil.asArray(buffer), this.getPosition(), ArrayUtil.asArray(to_right), 0, to_right.length);

        this.position--;
        ArrayUtil.arraycopy(ArrayUtil.asArray(to_right), 0, ArrayUtil.asArray(this.buffer), this.getPosition(), to_right.length);

        this.limit--;
        this.capacity--;
    }

    public boolean hasRemaining() {
        return remaining() > 0;
    }

    public char[] getBuffer() {
        return buffer;
    }

    public String asString() {
        // Converts the whole array, ignoring both the cursor and the limit.
        return StringHelper.fromChars(buffer);
    }

    @Override
    public String toString() {
        return asString();
    }

    @Override
    public ICharSequence subSequence(int i, int i1) {
        return slice(i, i1);
    }
}
