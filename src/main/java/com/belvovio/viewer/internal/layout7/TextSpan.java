/*
 * Holds a piece of text given as a string, start offset and length, together with an owning
 * ListLevel and a marked flag.
 */
package com.belvovio.viewer.internal.layout7;

final class TextSpan {
    private String text;
    private int offset;
    private int length;
    private ListLevel owner;
    private boolean marked;

    /**
     * Spans the empty string from offset 0, so only the length carries information.
     */
    TextSpan(int length) {
        this("", 0, length);
    }

    /**
     * Only the text is checked for null; offset and length are stored as given, with no range
     * check against the text.
     */
    TextSpan(String text, int startIndex, int length) {
        if (text == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: text");
        } else {
            this.length = length;
            this.text = text;
            this.offset = startIndex;
        }
    }

    final String getText() {
        return this.text;
    }

    final int getOffset() {
        return this.offset;
    }

    final int getLength() {
        return this.length;
    }

    final boolean isMarked() {
        return this.marked;
    }

    final void mark(boolean bMark) {
        this.marked = true;
    }

    final ListLevel getOwner() {
        return this.owner;
    }

    final void setOwner(ListLevel value) {
        this.owner = value;
    }
}
