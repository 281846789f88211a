/*
 * Fills a parsed template with a text's characters. Each segment contributes its literal line text
 * followed by one character per placeholder, and placeholders are filled from the text's end
 * backward. Two flags choose lower or upper case for inserted characters, and keepTail chooses
 * which characters survive when the text is longer than the placeholder count.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.core.engine.layout.base.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import java.util.Iterator;

class LineFormatter {
    private final IndexedList<LineSegment> lines;
    private final boolean trimLeading;
    private final boolean trimTrailing;
    private final boolean keepTail;

    LineFormatter(IndexedList<LineSegment> lines, boolean trimLeading, boolean trimTrailing, boolean keepTail) {
        this.lines = lines;
        this.trimLeading = trimLeading;
        this.trimTrailing = trimTrailing;
        this.keepTail = keepTail;
    }

    // Converts the text to lower or upper case when exactly one of the two flags is set.
    private String applyCasing(String text) {
        if (trimLeading && !trimTrailing) {
            return StringHelper.toLower(text);
        }
        if (trimTrailing && !trimLeading) {
            return StringHelper.toUpperInvariant(text);
        }
        return text;
    }

    private static int countBreaks(ItemCollection<LineSegment> segments) {
        int total = 0;
        Iterator iterator = segments.iterator();
        while (iterator.hasNext()) {
            total = total + ((LineSegment) iterator.next()).getBreaks().size();
        }
        return total;
    }

    /**
     * With keepTail false and a text at least as long as the placeholders, the first characters
     * fill the placeholders and the rest goes at the end. For example, "ABCDE" with three
     * placeholders fills them with A, B and C and appends "DE". Otherwise the last characters fill
     * the last placeholders, so a short text leaves the leading ones unfilled.
     */
    final String layoutText(String text) {
        int total = countBreaks(lines);
        int length = text == null ? 0 : text.length();
        int i = length - 1;
        TextBuilder result = new TextBuilder();
        if (!keepTail && length >= total) {
            i = i - (length - total);
            if (text != null && i < length) {
                result.appendString(applyCasing(StringHelper.substringFrom(text, i + 1)));
            }
        }
        for (int lineIndex = lines.size() - 1; lineIndex >= 0; lineIndex -= 1) {
            LineSegment segment = lines.getAt(lineIndex);
            // The one-element array lets formatSegment carry the decreasing text index across
            // segments.
            int[] remaining = new int[] {i};
            result.insertString(0, formatSegment(text, segment.getBreaks(), remaining));
            i = remaining[0];
            result.insertString(0, segment.getLineText());
        }
        return result.toString();
    }

    private String formatSegment(String text, IndexedList<Integer> breaks, int[] remaining) {
        TextBuilder result = new TextBuilder();
        for (int breakIndex = breaks.size() - 1; breakIndex >= 0; breakIndex -= 1) {
            result.insertString(0, formatChar(text, breaks.getAt(breakIndex).intValue(), remaining[0]));
            remaining[0] = remaining[0] - 1;
        }
        return result.toString();
    }

    /**
     * The index goes negative once the text runs out and always is negative for a null text, so
     * text.length() is never reached on null. Then marker 1 yields its fixed replacement and any
     * other marker yields nothing.
     */
    private String formatChar(String text, int marker, int index) {
        String replacement = marker == 1 ? StringDecoder.decode(new byte[]{-45}) : StringHelper.EMPTY;
        if (index >= 0 && text.length() > index) {
            replacement = CharHelper.toStringChar(text.charAt(index));
        }
        return applyCasing(replacement);
    }

    static class LineSegment {
        private VersionedList<Integer> breaks;
        private String lineText;

        LineSegment() {
            setLineText(null);
            setBreaks(new VersionedList<>());
        }

        final VersionedList<Integer> getBreaks() {
            return breaks;
        }

        private void setBreaks(VersionedList<Integer> value) {
            breaks = value;
        }

        final String getLineText() {
            return lineText;
        }

        final void setLineText(String value) {
            lineText = value;
        }
    }
}
