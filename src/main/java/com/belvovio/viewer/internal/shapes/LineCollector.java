/*
 * Collects text runs line by line for layout. Pending text in the main buffer becomes an
 * ImageStore when flushed, which remembers the output buffer length at that moment as its start.
 * endLine then closes the line, storing its direction, total run length, run array, run offsets
 * relative to originalLength and marker offsets, each as one entry of a per-line list. Soft-break
 * codes from every store accumulate across lines, and the getters turn the per-line lists into
 * arrays, with null entries for lines that had no runs or markers.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.model.common.StringBuilderUtils;
import com.belvovio.viewer.internal.engine.core.shapes.model.common.collections.ListUtils;
import java.util.ArrayList;

class LineCollector {
    private final FormatContext fmt;
    /**
     * chunks and chunkStarts grow together, one entry per line, null for a line without runs.
     */
    private final ArrayList<ImageStore[]> chunks = new ArrayList<ImageStore[]>();
    private final ArrayList<int[]> chunkStarts = new ArrayList<int[]>();
    private final IndexTracker lengths;
    private final BitVector isRtl;
    private final ArrayList<ImageStore> stores;
    private final IndexTracker storesStart;
    /**
     * Holds, per line, the number of soft-break codes collected up to and including that line.
     */
    private final IndexTracker varTabs;
    private final IndexTracker softbreaksIndex;
    private final ArrayList<int[]> gapOffsets;
    private final IndexTracker gaplessMarks;
    private final StringBuilder main;
    private final StringBuilder sb;
    private int length = 0;
    private int currentLength = 0;
    /**
     * Output buffer length at the end of the previous line, used to spot a run that starts at the
     * line's beginning.
     */
    private int lastLen = 0;

    LineCollector(final FormatContext _fmt, final StringBuilder _main, final StringBuilder _sb) {
        this.lengths = new IndexTracker(4);
        this.isRtl = new BitVector();
        this.stores = new ArrayList<ImageStore>();
        this.storesStart = new IndexTracker(4);
        this.varTabs = new IndexTracker(4);
        this.softbreaksIndex = new IndexTracker(4);
        this.gapOffsets = new ArrayList<int[]>();
        this.gaplessMarks = new IndexTracker(8);
        this.fmt = _fmt;
        this.main = _main;
        this.sb = _sb;
    }

    void flushPending() {
        if (this.main.length() < 1) {
            return;
        }
        final ImageStore ibis = new ImageStore(this.fmt, StringBuilderUtils.asString(this.main));
        this.main.setLength(0);
        this.currentLength += ibis.getTotalLength();
        if (ibis.getCodes() != null) {
            for (final int i : ibis.getCodes()) {
                this.softbreaksIndex.add(i);
            }
        }
        ListUtils.add(this.stores, ibis);
        this.storesStart.add(this.sb.length());
    }

    void endLine(final boolean rtl, final int originalLength) {
        // Flushes pending text first so its runs belong to this line; the per-line store and
        // marker lists are then cleared for the next line.
        this.flushPending();
        this.isRtl.append(rtl);
        this.lengths.add(this.currentLength);
        this.length += this.currentLength;
        this.currentLength = 0;
        this.varTabs.add(this.softbreaksIndex.size());
        if (this.stores.size() > 0) {
            final ImageStore[] isa = new ImageStore[this.stores.size()];
            final int[] starts = new int[isa.length];
            for (int i = 0; i < isa.length; ++i) {
                isa[i] = this.stores.get(i);
                // Offsets are taken from originalLength: for a run starting at output length 14
                // with originalLength 10, a left-to-right line stores 4 and a right-to-left line
                // stores -4.
                starts[i] = (rtl ? (originalLength - this.storesStart.get(i)) : (this.storesStart.get(i) - originalLength));
            }
            // A run starting at the previous line's end (right-to-left, first run) or at the
            // current end of the output (left-to-right, last run) gets Integer.MAX_VALUE instead
            // of an offset.
            if (rtl) {
                if (starts[0] == originalLength - this.lastLen) {
                    starts[0] = Integer.MAX_VALUE;
                }
            } else if (starts[starts.length - 1] == this.sb.length() - originalLength) {
                starts[starts.length - 1] = Integer.MAX_VALUE;
            }
            ListUtils.add(this.chunks, (Object) isa);
            ListUtils.add(this.chunkStarts, starts);
            this.stores.clear();
            this.storesStart.clear();
        } else {
            ListUtils.add(this.chunks, (Object) null);
            ListUtils.add(this.chunkStarts, (Object) null);
        }
        if (this.gaplessMarks.size() > 0) {
            final int[] starts2 = new int[this.gaplessMarks.size()];
            for (int i = 0; i < starts2.length; ++i) {
                final int start = this.gaplessMarks.get(i);
                if (start < 0) {
                    // Left-to-right lines keep each marker's encoding and shift it by
                    // originalLength, while right-to-left lines swap the encodings. With
                    // originalLength 10 and position 14, a gapless marker yields 4 left-to-right
                    // but -5 right-to-left; a gap marker, stored as -15, yields -5 and 4.
                    starts2[i] = (rtl ? (-start - 1 - originalLength) : (start + originalLength));
                } else {
                    starts2[i] = (rtl ? (-start - 1 + originalLength) : (start - originalLength));
                }
            }
            this.gaplessMarks.clear();
            ListUtils.add(this.gapOffsets, starts2);
        } else {
            ListUtils.add(this.gapOffsets, (Object) null);
        }
        this.lastLen = this.sb.length();
    }

    void addMarker(final boolean nogap) {
        // Markers with a gap are stored as -(position + 1)
        if (nogap) {
            // Positions are output buffer lengths at the time of the call; the minus one keeps
            // position 0 apart from its gap form.
            this.gaplessMarks.add(this.sb.length());
        } else {
            this.gaplessMarks.add(-this.sb.length() - 1);
        }
    }

    StringBuilder getTextBuffer() {
        return this.main;
    }

    StringBuilder getOutputBuffer() {
        return this.sb;
    }

    /**
     * Sum of the lengths of all closed lines; text not yet ended by endLine is not counted.
     */
    int getTotalRuns() {
        return this.length;
    }

    ImageStore[][] getRuns() {
        if (this.chunks.size() > 0) {
            final ImageStore[][] textRuns = new ImageStore[this.chunks.size()][];
            for (int i = 0; i < textRuns.length; ++i) {
                if (this.chunks.get(i) != null) {
                    textRuns[i] = this.chunks.get(i);
                }
            }
            return textRuns;
        }
        return (ImageStore[][]) null;
    }

    int[][] getRunOffsets() {
        if (this.chunks.size() > 0) {
            // Sized by chunkStarts, which matches chunks in size because endLine adds to both.
            final int[][] charRunsOffsets = new int[this.chunkStarts.size()][];
            for (int i = 0; i < charRunsOffsets.length; ++i) {
                if (this.chunkStarts.get(i) != null) {
                    charRunsOffsets[i] = this.chunkStarts.get(i);
                }
            }
            return charRunsOffsets;
        }
        return (int[][]) null;
    }

    int[] getRunLengths() {
        if (this.chunks.size() > 0) {
            return this.lengths.toArray(true);
        }
        return null;
    }

    BitArray getDirections() {
        if (this.chunks.size() > 0) {
            return this.isRtl.trim();
        }
        return null;
    }

    int[] getBreakPositions() {
        if (this.softbreaksIndex.size() > 0) {
            return this.softbreaksIndex.toArray(true);
        }
        return null;
    }

    int[] getSpaceCounts() {
        // Returned only when at least one soft break was recorded, even though varTabs gets an
        // entry for every line.
        if (this.softbreaksIndex.size() > 0) {
            return this.varTabs.toArray(true);
        }
        return null;
    }

    int[][] getGapPositions() {
        if (this.gapOffsets.size() > 0) {
            final int[][] gaplessRanges = new int[this.gapOffsets.size()][];
            for (int i = 0; i < gaplessRanges.length; ++i) {
                if (this.gapOffsets.get(i) != null) {
                    gaplessRanges[i] = this.gapOffsets.get(i);
                }
            }
            return gaplessRanges;
        }
        return (int[][]) null;
    }
}
