/*
 * Keeps a growing block of text in the buffer string while also being an ArrayList. clear empties
 * both the list and the text, whereas reset empties only the text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.StringUtils;

import java.util.ArrayList;

class TextBuffer2 extends ArrayList {
    String buffer = "";

    boolean isBlank() {
        return StringUtils.isNullOrEmpty(this.buffer);
    }

    boolean isBlankTrimmed() {
        return StringUtils.isNullOrEmpty(this.buffer.trim());
    }

    int length() {
        return this.buffer.length();
    }

    char lastChar() {
        // Needs a non-empty buffer, or charAt(-1) throws.
        return this.buffer.charAt(this.buffer.length() - 1);
    }

    boolean isTerminated() {
        return CharHexUtils.isTerminated(this.buffer);
    }

    @Override // java.util.ArrayList, java.util.AbstractList, java.util.AbstractCollection, java.util.List
    public void clear() {
        super.clear();
        this.buffer = "";
    }

    void reset() {
        this.buffer = "";
    }

    void prependText(String value) {
        this.buffer = String.valueOf(value) + this.buffer;
    }

    /**
     * Adds a newline only when the text holds something besides whitespace; a blank buffer is left
     * as is and false is returned.
     */
    boolean appendLineIfNotBlank() {
        if (StringUtils.isNullOrEmpty(this.buffer.trim())) {
            return false;
        }
        this.buffer = String.valueOf(this.buffer) + "\n";
        return true;
    }

    void replaceLastLine(String line) {
        if (StringUtils.isNullOrEmpty(this.buffer)) {
            this.buffer = line;
            return;
        }
        // Example: buffer "a\nb" with line "X" gives "a\nXb", the line placed right after the last
        // newline. With no newline at all, the line goes in front of the whole text.
        int pos = this.buffer.lastIndexOf("\n");
        if (pos == -1) {
            this.buffer = String.valueOf(line) + this.buffer;
            return;
        }
        this.buffer = String.valueOf(this.buffer.substring(0, 0 + pos)) + "\n" + line + this.buffer.substring(pos + 1);
    }
}
