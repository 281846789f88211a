/*
 * Splits a text into leading header lines and the body after them. parse walks lines from the
 * start; each line that matchLine accepts adds one key and value to entries and moves offset past
 * it, and the first empty or rejected line stops the walk. The body is the source from offset on,
 * cut at the first NUL or 0x10 character. A second parse call starts from the current offset and
 * appends entries again.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.io7.LineReader;

/**
 * Parses leading "name=value" header lines of a text into entries and
 * keeps the text that follows them.
 */
class TickFormat {
    private final VersionedList<CacheKey> entries = new VersionedList<>();
    private final String source;
    private int offset;
    private String result;

    TickFormat(String source) {
        this.source = source;
    }

    final VersionedList<CacheKey> getEntries() {
        return entries;
    }

    final String getResult() {
        return result;
    }

    final void parse() {
        try {
            scanLines();
        } catch (RuntimeException ex) {
            // Any runtime error during the walk makes the whole source the body, though entries
            // added before the error stay in the list.
            offset = 0;
        }
        extractResult();
    }

    private void scanLines() {
        LineReader reader = new LineReader(source);
        try {
            String line = reader.readLine();
            while (!StringHelper.isNullOrEmpty(line) && matchLine(line)) {
                // Adds two for a two-character line break after each accepted line.
                offset += line.length() + 2;
                line = reader.readLine();
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    private void extractResult() {
        int length = source.length() - offset;
        result = StringHelper.substring(source, offset, length);

        if (!StringHelper.isNullOrEmpty(result)) {
            result = trimNulls(result);
        }
    }

    private boolean matchLine(String row) {
        TextBuilder sb = new TextBuilder();
        String key = StringHelper.EMPTY;
        int ix = 0;
        int state = 0;

        // Index 0 exists because scanLines passes only non-empty lines.
        char ch = row.charAt(ix);
        int nameLength = 0;

        while (ix < row.length()) {
            // States: 0 gathers nine letters skipping spaces, 1 compares them with the marker, 2
            // gathers the key, 3 finds the value start, 4 reads a bare value, 5 stores the entry.
            switch (state) {
                case 0:
                    // Reading the 9-letter prefix
                    if (ch == '\r' || ch == '\n') {
                        break;
                    } else if (CharHelper.isLetter(ch)) {
                        sb.appendChar(ch);
                        if (++nameLength == 9) {
                            state = 1;
                        }
                    } else if (CharHelper.isWhiteSpace(ch)) {
                        // Skip white space
                        ;
                    } else {
                        return false;
                    }
                    break;
                // State 1 is entered one step after the ninth letter, so the character right after
                // it is passed over without being checked.
                case 1:
                    // Prefix must match the expected marker
                    if (StringDecoder.decode(new byte[]{})
                            .equals(sb.toString())) {
                        sb.remove(0, sb.getLength());
                        state = 2;
                    } else {
                        return false;
                    }
                    break;
                case 2:
                    // Reading field name
                    if (CharHelper.isWhiteSpace(ch)) {
                        ;
                    } else if (CharHelper.isLetter(ch) || ch == '_') {
                        // White space inside the key is dropped, so "na me=" gives key "name".
                        sb.appendChar(ch);
                    } else if (ch == '=') {
                        state = 3;
                        key = sb.toString();
                        sb.remove(0, sb.getLength());
                    } else {
                        return false;
                    }
                    break;
                case 3:
                    // Seeking start of value
                    if (CharHelper.isWhiteSpace(ch)) {
                        ;
                    } else if (ch == '\"') {
                        ch = row.charAt(++ix);
                        while (ch != '\"' && ix < row.length()) {
                            sb.appendChar(ch);
                            ch = row.charAt(++ix);
                        }
                        state = 5;
                        continue;
                    } else if (CharHelper.isLetter(ch)) {
                        state = 4;
                        continue;
                    } else {
                        return false;
                    }
                    break;
                case 4:
                    // Reading value up to the end of the row
                    if (CharHelper.isLetter(ch)) {
                        sb.appendChar(ch);
                        ++ix;
                        while (ix < row.length()) {
                            sb.appendChar(row.charAt(ix));
                            ++ix;
                        }
                        --ix;
                        state = 5;
                        continue;
                    } else {
                        return false;
                    }
                case 5:
                    // Reading value complete
                    CacheKey item = new CacheKey(key, sb.toString());
                    entries.addItem(item);
                    sb.remove(0, sb.getLength());
                    return true;
            }
            // On the last character this read passes the end of the row and throws; parse catches
            // that and resets offset to 0.
            ch = row.charAt(++ix);
        }
        return false;
    }

    /**
     * For "ab", NUL, "cd" it returns "ab"; with neither character present the whole string is
     * kept.
     */
    private String trimNulls(String s) {
        int length = 0;
        while (length < s.length() && (s.charAt(length) != '\0' && s.charAt(length) != '\u0010')) {
            ++length;
        }
        return StringHelper.substring(s, 0, length);
    }
}
