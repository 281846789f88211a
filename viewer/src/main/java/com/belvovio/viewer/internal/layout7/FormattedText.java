/*
 * Mutable text segment carrying an enabled flag, a space-preserving flag, an offset, a length and
 * a consumed mark. reset lets one instance be reused for a new segment.
 */
package com.belvovio.viewer.internal.layout7;

final class FormattedText {
    private String text;
    private boolean isEnabled;
    /**
     * Offset and length are stored as given and are not checked against the text.
     */
    private int offset;
    private boolean isVisible;
    private int length;
    private boolean isConsumed;

    FormattedText(String text, boolean enabled, boolean preserveSpace, int offset, int length) {
        this.reset(text, enabled, preserveSpace, offset, length);
    }

    final void reset(String text, boolean enabled, boolean preserveSpace, int offset, int length) {
        this.text = text;
        // The preserveSpace argument is stored as isVisible.
        this.isVisible = preserveSpace;
        this.isEnabled = enabled;
        this.offset = offset;
        this.length = length;
        // Clearing the mark makes a reused instance start out unconsumed.
        this.isConsumed = false;
    }

    final String getText() {
        return this.text;
    }

    final void setText(String text) {
        this.text = text;
    }

    final boolean isEnabled() {
        return this.isEnabled;
    }

    final int getOffset() {
        return this.offset;
    }

    final boolean isVisible() {
        return this.isVisible;
    }

    final int getLength() {
        return this.length;
    }

    final boolean isConsumed() {
        return this.isConsumed;
    }

    /**
     * Once marked, the segment stays consumed until reset is called.
     */
    final void markConsumed(boolean value) {
        this.isConsumed = true;
    }
}
