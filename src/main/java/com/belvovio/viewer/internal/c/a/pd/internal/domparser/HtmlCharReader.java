package com.belvovio.viewer.internal.c.a.pd.internal.domparser;

import com.belvovio.viewer.internal.c.a.pd.internal.loading.DocumentInput;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.reading.CharReader;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Character reader over the whole document text. read() returns -1 at the end.
 */
public class HtmlCharReader extends CharReader {
    public HtmlCharReader(DocumentInput strings) {
        super(new TextBuilder(strings.getReader().getString()));

        // skip a leading byte order mark
        if (peek() == 0xFEFF) {
            read();
        }
    }

    @Override
    public int read() {
        // Once the character at length - 1 has been returned, read() gives -1 and leaves index
        // unchanged, so every later call also gives -1.
        if (this.index == this.length - 1) return -1;
        this.index++;
        return this.buffer.charAt(this.index);
    }

    public boolean skipMatch(String value) {
        // Offset 1 compares against the characters after the current one. A match advances by the
        // full length.
        return matchAndAdvance(value, 1);
    }

    public boolean peekMatch(String value) {
        return matchAndAdvance(value, 0);
    }

    public boolean skipIgnoreCase(String value) {
        if (matchesIgnoreCase(value, 1)) {
            for (int i = value.length(); i-- > 0; )
                this.read();
            return true;
        }
        return false;
    }

    public boolean readUntil(String value) {
        // An empty value throws, because charAt(0) does not exist.
        char first = value.charAt(0);
        boolean equals;
        int n;
        int n2;
        for (equals = true, n = value.length(), n2 = 0; (n2 = this.read()) != -1; equals = true) {
            if (n2 == first) {
                for (int i = 1; i < n; ++i) {
                    // Every position is compared without an early exit.
                    if (value.charAt(i) != this.charAt(i)) {
                        equals = false;
                    }
                }
                if (equals) {
                    // Consumes the remaining n - 1 matched characters. For "-->" that is two more
                    // reads after the first '-'.
                    for (int i = --n; i-- > 0; ) {
                        this.read();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchAndAdvance(String value, int startOffset) {
        if (this.matches(value, startOffset)) {
            this.index += value.length();
            return true;
        }
        return false;
    }

    private boolean matches(String value, int startOffset) {
        for (int i = value.length(), j = 0; j < i; ++j) {
            if (value.charAt(j) != this.charAt(startOffset + j)) {
                return false;
            }
        }
        return true;
    }

    private boolean matchesIgnoreCase(String value, int startOffset) {
        for (int i = value.length(), j = 0; j < i; ++j) {
            int n = this.charAt(startOffset + j);
            // -1 means the value runs past the end of the text, which counts as no match.
            if (n == -1) {
                return false;
            }
            if (Char.toLowerInvariant(value.charAt(j)) != Char.toLowerInvariant((char) n)) {
                return false;
            }
        }
        return true;
    }
}
