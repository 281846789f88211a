/*
 * Counts closed inline emphasis spans in the reader's current line, for asterisk, underscore,
 * backtick and tilde markers. Each marker kind has an open flag that toggles on every marker it
 * sees; closing a span adds to the inherited count, 1 or 2 for asterisks and underscores and 1 for
 * the others. The flags survive between calls on the same line and are cleared only when the
 * reader reports a changed line, while the count itself is never reset here.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class EmphasisFilter extends CountedOperation {
    private boolean inAsterisk;
    private boolean inUnderscore;
    private boolean inBacktick;
    private boolean inTilde;

    EmphasisFilter() {
    }

    @Override // com.belvovio.viewer.internal.layout7.CountedOperation
    protected final boolean processImpl(LineReader reader) {
        if (reader.isLineChanged()) {
            reset();
        }
        // Starting at 0 makes the first character always count as a new run.
        char lastChar = 0;
        for (int i = 0; i < reader.getCurrentLine().length(); i++) {
            char curChar = reader.getCurrentLine().charAt(i);
            // repeated markers are handled once, at the first character of the run
            if (curChar != lastChar) {
                switch (curChar) {
                    case '*':
                        if ((lastChar != '\\' && lastChar != '/') || i + 1 >= reader.getCurrentLine().length() || reader.getCurrentLine().charAt(i + 1) != '.') {
                            if (this.inAsterisk) {
                                int k = i;
                                while (k < reader.getCurrentLine().length() && reader.getCurrentLine().charAt(k) == '*') {
                                    k++;
                                }
                                // A closing run longer than two adds 2: "***" gives k - i = 3 and
                                // adds 2, while "**" gives 2 and adds 1.
                                int c = k - i > 2 ? 2 : 1;
                                setCount(getCount() + c);
                            }
                            this.inAsterisk = !this.inAsterisk;
                        }
                        break;
                    case '_': {
                        // nextChar is the character at the next underscore position, or 0 when no
                        // later underscore exists.
                        int nextUs = StringUtils.indexOf(reader.getCurrentLine(), '_', i + 1);
                        char nextChar = nextUs == -1 ? (char) 0 : reader.getCurrentLine().charAt(nextUs);
                        if (!MarkdownUtils.isLetterOrDigitPair(lastChar, nextChar)) {
                            if (this.inUnderscore) {
                                if (nextUs == -1) {
                                    nextUs = reader.getCurrentLine().length();
                                }
                                // With no later underscore the distance runs to the line end: in
                                // "_a_bcd" the closing underscore at 2 has no successor, so 6 - 2
                                // = 4 and 2 is added.
                                int c2 = nextUs - i > 2 ? 2 : 1;
                                setCount(getCount() + c2);
                            }
                            this.inUnderscore = !this.inUnderscore;
                        }
                        break;
                    }
                    case '`':
                        if (this.inBacktick) {
                            setCount(getCount() + 1);
                        }
                        this.inBacktick = !this.inBacktick;
                        break;
                    case '~':
                        if (this.inTilde) {
                            setCount(getCount() + 1);
                        }
                        this.inTilde = !this.inTilde;
                        break;
                    default:
                        break;
                }
                lastChar = curChar;
            }
        }
        // Because the count is inherited and not cleared here, counts from earlier calls also make
        // this return true.
        if (getCount() <= 0) {
            return false;
        }
        return true;
    }

    @Override // com.belvovio.viewer.internal.layout7.CountedOperation
    protected final int getUnit() {
        return 1;
    }

    @Override // com.belvovio.viewer.internal.layout7.CountedOperation
    protected final int getType() {
        return 2;
    }

    /**
     * Only the open flags are cleared; the accumulated count is kept.
     */
    private void reset() {
        this.inAsterisk = false;
        this.inUnderscore = false;
        this.inBacktick = false;
        this.inTilde = false;
    }
}
