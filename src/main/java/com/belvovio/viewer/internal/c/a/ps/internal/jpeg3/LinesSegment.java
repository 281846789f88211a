/*
 * Reads a segment holding only a line count: the length word is skipped unread, and the next
 * big-endian word becomes lineCount.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

public class LinesSegment {
    private int lineCount;

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int value) {
        lineCount = value;
    }

    public static LinesSegment readLinesSegment(MarkerReader reader) {
        LinesSegment segment = new LinesSegment();

        // The length is not checked, so this relies on the segment holding exactly the count word
        // after it.
        reader.skip(2);

        int count = 0;
        int[] countRef = {0};
        reader.readWord(countRef);
        count = countRef[0];
        segment.lineCount = count;
        return segment;
    }
}
