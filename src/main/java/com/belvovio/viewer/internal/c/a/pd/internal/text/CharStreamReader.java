/*
 * Character stream over an in-memory char array that tracks line and column as it moves forward
 * and supports mark/rewind backtracking. advance() steps one character, and peek()/lookAhead()
 * read relative to the current position without moving. mark() saves position, line and column in
 * a reusable list of SubjectBlock slots, and rewind() or release() restore them. markIndex makes
 * the marks behave like a stack: after rewinding to a mark, the next mark() reuses that mark's
 * slot.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class CharStreamReader implements CharStream {
    /**
     * Leaves buffer and length unset, so a subclass must fill them before advance or peek are
     * used.
     */
    protected CharStreamReader() {
    }
    public CharStreamReader(String text) {
        this.buffer = StringHelper.toCharArray(text);
        this.length = text.length();
    }
    /**
     * Keeps the given array itself and reads only its first length characters, so length may be
     * smaller than the array.
     */
    public CharStreamReader(char[] chars, int length) {
        this.buffer = chars;
        this.length = length;
    }


    //region Properties
    protected String text;

    /**
     * Lines are 1-based and columns 0-based; after a newline the column is back to 0.
     */
    public int line = 1;

    @Override
    public int getLine() {
        return this.line;
    }

    @Override
    public void setLine(int value) {
        this.line = value;
    }

    public int column = 0;

    @Override
    public int getColumn() {
        return this.column;
    }

    @Override
    public void setColumn(int value) {
        this.column = value;
    }

    public char[] buffer;

    public int position = 0;

    protected int length;

    /**
     * Slot 0 holds null so real marks start at index 1; slots are kept and reused after a rewind,
     * not removed.
     */
    public IGenericList<Object> marks;

    public int markIndex = 0;

    /**
     * Slot index returned by the most recent mark(), which release() returns to.
     */
    protected int lastMark;

    //endregion

    //region Public methods
    
    public void reset() {
        // Marks are not cleared; since markIndex restarts at 0, later mark() calls overwrite the
        // old slots.
        this.position = 0;
        this.line = 1;
        this.column = 0;
        this.markIndex = 0;
    }

    @Override
    public void advance() {
        if (this.position < this.length) {
            this.column++;
            // Only LF starts a new line, so in CRLF text the CR counts as one column and the LF
            // then resets it.
            if (this.buffer[this.position] == (char) 0x0A)  // '\n'
            {
                this.line++;
                this.column = 0;
            }

            this.position++;
        }
    }

    @Override
    public int peek(int i) {
        // i is 1-based: peek(1) is the current character and peek(2) the next, while 0 has no
        // meaning and yields 0.
        if (i == 0)
            return 0;

        if (i < 0) {
            i++; // e.g., translate LA(-1) to use offset i=0; then data[p+0-1]
            if (this.position + i - 1 < 0)
                return -1; // invalid; no char before first char
        }

        // With position 5 and length 6, peek(1) reads buffer[5], peek(2) gives -1 because it is
        // past the end, and peek(-1) reads buffer[4].
        if (this.position + i - 1 >= this.length)
            return -1;

        // The char widens to int, so -1 cannot be confused with any character.
        return this.buffer[this.position + i - 1];
    }

    @Override
    public int lookAhead(int i) {
        return this.peek(i);
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    @Override
    public int getLength() {
        return this.length;
    }

    @Override
    public int mark() {
        if (this.marks == null) {
            this.marks = new GenericList<Object>();
            this.marks.addItem(null);
        }

        SubjectBlock state;

        // A new SubjectBlock is allocated only when markIndex runs past the list; otherwise a slot
        // left by an earlier rewind is overwritten.
        this.markIndex++;
        if (this.markIndex >= this.marks.size()) {
            state = new SubjectBlock();
            this.marks.addItem(state);
        } else {
            state = (SubjectBlock) this.marks.get_Item(this.markIndex);
        }

        state.position = this.position;
        state.line = this.line;
        state.column = this.column;
        this.lastMark = this.markIndex;
        return this.markIndex;
    }

    @Override
    public void rewind(int marker) {
        SubjectBlock state = (SubjectBlock) this.marks.get_Item(marker);
        // The saved line and column then replace whatever seek computed, which matters most for
        // backward seeks that do not recompute them.
        this.seek(state.position);
        this.line = state.line;
        this.column = state.column;
        // setMarkIndex stores marker - 1, so rewind(2) leaves markIndex at 1 and the next mark()
        // reuses slot 2.
        this.setMarkIndex(marker);
    }

    @Override
    public void release() {
        // lastMark changes only in mark(), so this returns to the latest mark even after rewinds
        // to older ones.
        this.rewind(this.lastMark);
    }

    @Override
    public void setMarkIndex(int value) {
        this.markIndex = value;
        this.markIndex--;
    }

    @Override
    public void seek(int index) {
        // Backward and same-position seeks set position directly and leave line and column alone;
        // forward seeks step through advance() so line and column stay correct.
        if (index <= this.position) {
            this.position = index;
            return;
        }

        while (this.position < index)
            this.advance();
    }

    @Override
    public String getSubstring(int start, int stop) {
        // stop is inclusive: getSubstring(2, 4) returns the three characters buffer[2] through
        // buffer[4].
        return StringHelper.newString(this.buffer, start, stop - start + 1);
    }

    @Override
    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    //endregion
}
