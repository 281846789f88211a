package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Splits text into alternating runs of spaces and other characters; only ' ' counts as a space.
 * For "a b  c" the runs are "a b", "  " and "c".
 */
final class WhitespaceTokenizer {
    private String text;
    private int position;
    private int runLength;

    WhitespaceTokenizer(String text) {
        // Null or empty input behaves as an empty string, so nextRun returns false at once.
        this.text = StringUtils.hasValue(text) ? text : "";
    }

    final boolean nextRun() {
        // Each call first steps past the previous run.
        this.position += this.runLength;
        this.runLength = 0;
        if (this.position >= this.text.length()) {
            return false;
        } else {
            boolean runIsSpace = this.isSpace(this.position);
            this.runLength = 1;

            for (int i = this.position + 1; i < this.text.length(); ++i) {
                boolean currentIsSpace;
                // A single space followed by text stays part of the preceding text run.
                if ((currentIsSpace = this.isSpace(i)) && !runIsSpace) {
                    if (i < this.text.length() - 1 && !this.isSpace(i + 1)) {
                        currentIsSpace = false;
                    }
                }

                if (currentIsSpace != runIsSpace) {
                    break;
                }

                ++this.runLength;
            }

            return true;
        }
    }

    // Space runs are written as non-breaking entities; inside the text the last space stays breakable.
    final String getRunText() {
        if (this.runLength == 0) {
            return null;
        } else if (!this.isAtSpace()) {
            return this.text.substring(this.position, this.position + this.runLength);
        } else {
            // A run is inner when text lies on both sides; leading and trailing runs use only
            // non-breaking entities. An inner run of 3 gives "&#xa0;&#xa0; ".
            boolean inner = this.position > 0 && this.position + this.runLength < this.text.length();
            if (this.runLength == 1) {
                return inner ? " " : "&#xa0;";
            } else if (this.runLength == 2) {
                return inner ? "&#xa0; " : "&#xa0;&#xa0;";
            } else {
                StringBuilder builder = new StringBuilder(this.runLength * 6);

                for (int i = 0; i < this.runLength - 1; ++i) {
                    ArchiveUtil.append(builder, "&#xa0;");
                }

                ArchiveUtil.append(builder, inner ? " " : "&#xa0;");
                return builder.toString();
            }
        }
    }

    final boolean isAtSpace() {
        return this.position < this.text.length() && this.text.length() > 0 && this.isSpace(this.position);
    }

    private boolean isSpace(int index) {
        return this.text.charAt(index) == ' ';
    }
}
