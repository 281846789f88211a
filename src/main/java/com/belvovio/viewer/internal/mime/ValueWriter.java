/*
 * Writes indented entries into a StringBuilderWrapper. Each write optionally starts with a fixed
 * separator. It then formats its text through a format string built around a width of two
 * characters per depth level plus the text's length. For example, depth 3 and key "ab" give width
 * 8. writeNested writes a key line, lets a callback write children one level deeper, then writes a
 * closing line. writeParameter escapes a value before handing the finished text to writeEntry.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.Callback;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class ValueWriter {

    public final void writeNested(StringBuilderWrapper sb, int depth, boolean comma, String key, String value, Callback<Integer> callback) {
        if (comma) sb.append(XorStrings.decode(new byte[] {}));
        int prefixLength = 2 * depth;
        sb.appendFormat(StringHelper.concatStrings(new String[] {XorStrings.decode(new byte[] {}), Int32.toStringDefault(prefixLength + key.length()), XorStrings.decode(new byte[] {})}), key);
        // The callback receives depth + 1 and runs between the key line and the closing line, so
        // children land inside the pair, formatted with a larger width.
        callback.invoke(depth + 1);
        sb.appendFormat(StringHelper.concatStrings(new String[] {XorStrings.decode(new byte[] {}), Int32.toStringDefault(prefixLength + value.length()), "}"}), value);
    }

    public final void writeEntry(StringBuilderWrapper sb, int depth, boolean comma, String line) {
        if (comma) sb.append(XorStrings.decode(new byte[] {}));
        int prefixLength = 2 * depth;
        sb.appendFormat(StringHelper.concatStrings(new String[] {XorStrings.decode(new byte[] {}), Int32.toStringDefault(prefixLength + line.length()), "}"}), line);

    }

    public final void writeSeparatedParameter(StringBuilderWrapper sb, int depth, String name, String data) {
        // Always passes true, so a separator precedes this parameter.
        writeParameter(sb, depth, true, name, data);
    }

    public final void writeParameter(StringBuilderWrapper sb, int depth, boolean firstLineOnEntry, String name, String value) {
        String data;
        // A null value uses a name-only format with no escaping. Any non-null value, even an empty
        // one, takes the quoted branch.
        if (value == null) {
            data = (StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] {name}));
        } else {
            // escape characters that would break the quoted value
            StringBuilderWrapper escapedValue = new StringBuilderWrapper();
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                // The codes are '"' (34), '\' (92), line feed (10), carriage return (13), form
                // feed (12) and tab (9). Each is replaced by a fixed string, and every other
                // character is copied unchanged.
                switch (c) {
                    case 34:
                        escapedValue.append(XorStrings.decode(new byte[] {}));
                        break;
                    case 92:
                        escapedValue.append(XorStrings.decode(new byte[] {}));
                        break;
                    case 10:
                        escapedValue.append(XorStrings.decode(new byte[] {}));
                        break;
                    case 13:
                        escapedValue.append(XorStrings.decode(new byte[] {}));
                        break;
                    case 12:
                        escapedValue.append(XorStrings.decode(new byte[] {}));
                        break;
                    case 9:
                        escapedValue.append(XorStrings.decode(new byte[] {}));
                        break;
                    default:
                        escapedValue.appendChar(c);
                        break;
                }
            }
            data = (StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] {name, escapedValue}));
        }
        // firstLineOnEntry becomes writeEntry's comma flag, deciding whether the separator comes
        // first.
        writeEntry(sb, depth, firstLineOnEntry, data);
    }
}
