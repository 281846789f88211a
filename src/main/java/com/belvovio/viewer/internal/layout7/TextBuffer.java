/*
 * A mutable text buffer with whitespace checks and edits based on StyleValues.isWhitespace, plus
 * replacement of NUL characters.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class TextBuffer {

    private StringBuilder buffer;

    TextBuffer() {
        buffer = new StringBuilder();
    }

    TextBuffer(String text) {
        buffer = new StringBuilder(text);
    }

    final void clear() {
        buffer.setLength(0);
    }

    final void append(TextBuffer other) {
        ArchiveUtil.append(buffer, other.buffer);
    }

    /**
     * Removes at most one leading newline.
     */
    final void removeLeadingNewline() {
        if (buffer.length() > 0 && buffer.charAt(0) == '\n') {
            buffer.delete(0, 1);
        }
    }

    final boolean hasNonWhitespace() {
        for (int i = 0; i < buffer.length(); i++) {
            if (!StyleValues.isWhitespace(buffer.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Treats NUL like whitespace: "\0 " gives false, and "\0a" gives true.
     */
    final boolean hasNonWhitespaceOrNull() {
        for (int i = 0; i < buffer.length(); i++) {
            char codeUnit;

            if ((codeUnit = buffer.charAt(i)) != '\0' && !StyleValues.isWhitespace(codeUnit)) {
                return true;
            }
        }

        return false;
    }

    final void trimLeadingWhitespace() {
        int index;

        if ((index = leadingWhitespaceLength()) > 0)
        {
            buffer.delete(0, index);
        }
    }

    final void replaceNullsWithEmpty() {
        ArchiveUtil.replace(buffer, "\0", (String) null);
    }

    final void replaceNullsWithReplacementChar() {
        ArchiveUtil.replace(buffer, "\0", "\uFFFD");
    }

    /**
     * Returns the leading whitespace without removing it: for "  ab" it returns "  " and leaves
     * the buffer as it was.
     */
    final String takeLeadingWhitespace() {
        int index;
        if ((index = leadingWhitespaceLength()) > 0) {
            char[] destination = new char[index];
            buffer.getChars(0, index, destination, 0);
            return new String(destination);
        }

        return "";
    }

    /**
     * Collects whitespace from anywhere in the buffer, in order: "a b\tc" gives " \t".
     */
    final String extractWhitespace() {
        StringBuilder result = new StringBuilder();
        char codeUnit;

        for (int i = 0; i < buffer.length(); i++) {
            if (StyleValues.isWhitespace(codeUnit = buffer.charAt(i))) {
                result.append(codeUnit);
            }
        }

        return result.toString();
    }

    final String asString() {
        return buffer.toString();
    }

    final boolean isEmpty() {
        return buffer.length() == 0;
    }
    
    /**
     * Returns 0 for an empty buffer and the full length when the buffer is all whitespace.
     */
    private int leadingWhitespaceLength() {
        int length = 0;

        while (length < buffer.length() && StyleValues.isWhitespace(buffer.charAt(length))) {
            ++length;
        }

        return length;
    }
}
