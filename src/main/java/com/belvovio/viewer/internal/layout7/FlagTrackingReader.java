/*
 * Text cursor that never matches or moves: both expect calls return false and only record that
 * they were tried, while peek and offset report zero. isModified tells whether any expect call has
 * happened.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.words.internal.TextCursor;

final class FlagTrackingReader extends TextCursor {
    private boolean modified;

    @Override
    public final boolean expectChar(char expected) {
        this.modified = true;
        return false;
    }

    @Override
    public final boolean expectEnclosed(char expected, char closing) {
        this.modified = true;
        return false;
    }

    @Override
    public final char peekChar() {
        return 0;
    }

    @Override
    public final boolean movePrevious() {
        return false;
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    final boolean isModified() {
        return this.modified;
    }
}
