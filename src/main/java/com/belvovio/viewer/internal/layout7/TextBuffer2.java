/*
 * Rebuilds the text of a SegmentedString character by character while recording a buffer position
 * for each segment. Each insertChar or appendChar first records the current buffer length against
 * the segment containing segmentOffset; adjustOffsets lowers recorded positions after a removal.
 * commit trims characters past the last segment's recorded position, then passes the text and
 * positions to the model's split.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.words.internal.ListUtil;

import java.util.ArrayList;

final class TextBuffer2 {
    private SegmentedString model;
    private ArrayList<Character> chars;
    private int[] offsets;
    private int lastIndex;

    TextBuffer2(SegmentedString segments) {
        model = segments;
        offsets = new int[model.getSegmentCount()];
        lastIndex = 0;
        chars = new ArrayList<>(segments.getTotalLength());
    }

    /**
     * The recorded position is the current length, not the insertion offset, even though the
     * character goes in at offset.
     */
    final void insertChar(int offset, char c, int segmentOffset) {
        recordOffset(segmentOffset);
        chars.add(offset, Character.valueOf(c));

    }

    final void appendChar(char c, int segmentOffset) {
        recordOffset(segmentOffset);
        ListUtil.addItem(chars, Character.valueOf(c));
    }

    final int length() {
        return chars.size();
    }

    final char charAt(int index) {
        return ((Character) chars.get(index)).charValue();
    }

    final void setChar(int index, char c) {
        chars.set(index, Character.valueOf(c));
    }

    /**
     * Every recorded position greater than segmentIndex drops by one, and equal positions are
     * kept; for example {2, 5} with segmentIndex 3 becomes {2, 4}.
     */
    final void adjustOffsets(int segmentIndex) {
        for (int i = 0; i < offsets.length; i++) {
            if (segmentIndex < offsets[i]) {
                offsets[i]--;
            }

        }

    }

    /**
     * Trimming must come first so that split receives the shortened text together with the
     * adjusted positions.
     */
    final void commit() {
        trimTrailing();
        model.split(toString(), offsets);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder(chars.size());
        int i = 0;
        while (i < chars.size()) {
            stringBuilder.append(chars.get(i));
            i++;
        }

        return stringBuilder.toString();
    }

    /**
     * Example: with two segments, appending a and b in segment 0 leaves offsets[0] at 1. Appending
     * c in segment 1 sets offsets[1] to 2, and because the segment changed, offsets[0] also
     * becomes 2 and lastIndex becomes 1.
     */
    private void recordOffset(int segmentOffset) {
        int i = chars.size();
        int i2 = model.findSegment(segmentOffset);
        offsets[i2] = i;
        if (i2 != lastIndex) {
            offsets[lastIndex] = i;
            lastIndex = i2;
        }

    }

    /**
     * If the last segment never recorded a position (still 0) and there are at least two segments,
     * it takes the previous segment's value. Characters past that position plus one are then
     * removed; for example offsets {2, 0} become {2, 2} and a five-character buffer is cut to
     * three.
     */
    private void trimTrailing() {
        int i;
        if ((i = offsets.length) > 1 && offsets[i - 1] == 0) {
            offsets[i - 1] = offsets[i - 2];
        }

        i = offsets[i - 1] + 1;
        if (chars.size() > i) {
            ListUtil.removeRange(chars, i, chars.size() - i);
        }

    }
}
