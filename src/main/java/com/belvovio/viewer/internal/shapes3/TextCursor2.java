/*
 * Adapts TextCursor to the Cursor interface. Each wrapper fills its own TextCursor through copyTo,
 * and every navigation method returns a new wrapper around a copy of the moved position, so a
 * wrapper never changes after it is built.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

class TextCursor2 implements Cursor {
    private final TextCursor inner = new TextCursor();

    /**
     * The factory cursor is copied, then copied again into the wrapper's own instance.
     */
    public static TextCursor2 ofStart(TextBox textBox) {
        return new TextCursor2(TextCursor.createStart(textBox).copy());
    }

    public static TextCursor2 ofEnd(TextBox textBox) {
        return new TextCursor2(TextCursor.createEnd(textBox).copy());
    }

    /**
     * Takes the state from the argument rather than keeping it, so later changes to the argument
     * do not reach this wrapper.
     */
    private TextCursor2(TextCursor inner) {
        inner.copyTo(this.inner);
    }

    @Override
    public final NamedRef getFont() {
        return inner.currentParagraph();
    }

    @Override
    public final byte getByte() {
        return inner.currentCharType();
    }

    @Override
    public final char getChar() {
        return inner.currentChar();
    }

    @Override
    public final int getStart() {
        return inner.currentCodePoint();
    }

    @Override
    public final int getEnd() {
        return inner.getCharOffset();
    }

    @Override
    public final Cursor next() {
        return new TextCursor2(inner.next().copy());
    }

    @Override
    public final Cursor previous() {
        return new TextCursor2(inner.previous().copy());
    }

    /**
     * Returns a cursor at the end of the current paragraph.
     */
    @Override
    public final Cursor parent() {
        return new TextCursor2(inner.endOfParagraph().copy());
    }

    @Override
    public final boolean isBefore(Cursor sd) {
        // The argument must be a TextCursor2; any other Cursor throws ClassCastException.
        return TextCursor.isBefore(inner, ((TextCursor2)sd).inner);
    }

    @Override
    public final boolean isAfter(Cursor sd) {
        return TextCursor.isSame(inner, ((TextCursor2)sd).inner);
    }

    @Override
    public String toString() {
        // Formats the paragraph index and the character offset.
        return StringUtil.format("P: {0}, Ch: {1}", Integer.valueOf(inner.getParagraphIndex()),
                Integer.valueOf(inner.getCharOffset()));
    }
}
