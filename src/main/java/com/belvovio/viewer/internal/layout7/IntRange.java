/*
 * Integer interval with an exclusive end: length is end minus start, and start equal to end means
 * empty. Two factories build ranges from a BlockInfo, either relative to the block's offset or
 * from its absolute start and last positions. subtract removes a list of ranges from this one and
 * returns the pieces that remain, and equality and hashing use both bounds.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class IntRange {
    private int start;
    private int end;
    static IntRange EMPTY = new IntRange(0, 0);

    /**
     * Bounds are not checked, so a reversed pair gives a negative length.
     */
    IntRange(int begin, int end) {
        this.end = end;
        this.start = begin;
    }

    static IntRange fromDocumentEnd(BlockInfo block) throws Exception {
        // The end is made relative to the block offset, for example end position 120 at offset 100
        // gives the range 0 to 20.
        return new IntRange(0, block.getEndPosition() - block.getOffset());
    }

    static IntRange fromDocumentStart(BlockInfo block) throws Exception {
        return new IntRange(block.getStartPosition(), block.getLastPosition());
    }

    final int getStart() {
        return this.start;
    }

    final int getEnd() {
        return this.end;
    }

    final int length() {
        return this.end - this.start;
    }

    final int startValue() {
        return this.start;
    }

    final int beginValue() {
        return this.start;
    }

    final int endValue() {
        return this.end;
    }

    final boolean isEmpty() {
        return this.end == this.start;
    }

    private boolean overlaps(IntRange other) {
        // The strict comparisons mean touching ranges such as 0–5 and 5–8 do not overlap, which
        // matches the exclusive end.
        return this.start < other.end && this.end > other.start;
    }

    final boolean contains(IntRange other) {
        // True when this range lies inside other, for example 2–4 inside 0–10; the reverse call
        // returns false.
        return other.start <= this.start && this.end <= other.end;
    }

    final IntRange shift(int delta) {
        return new IntRange(this.start + delta, this.end + delta);
    }

    final ArrayList<IntRange> subtract(ArrayList<IntRange> others) {
        ArrayList<IntRange> current;
        // Starts from a single piece, this range; with an empty list that piece is returned
        // unchanged.
        ListUtil.addItem(current = new ArrayList<IntRange>(), this);
        for (IntRange change : others) {
            ArrayList<IntRange> updated = new ArrayList<IntRange>();
            for (IntRange section : current) {
                IntRange item;
                // An overlapping piece keeps only the parts that stick out on either side; a piece
                // that is fully covered disappears, and a piece that does not overlap is kept
                // whole.
                if ((item = section).overlaps(change)) {
                    if (change.start > section.start) {
                        // Example: removing 3–5 from 0–10 adds 0–3 here and 5–10 below.
                        ListUtil.addItem(updated,
                                new IntRange(section.start,
                                        change.start));
                    }
                    if (change.end < section.end) {
                        ListUtil.addItem(updated,
                                new IntRange(change.end,
                                        section.end));
                    }
                } else
                    ListUtil.addItem(updated, section);
            }
            // Each later range cuts the pieces left by the earlier ones.
            current = updated;
        }

        return current;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof IntRange))
            return false;

        IntRange that =
                (IntRange) o;
        return that.start == this.start && that.end == this.end;
    }

    @Override
    public final int hashCode() {
        // Multiplication binds tighter than XOR, so start 1 and end 2 give 397 ^ 2 = 399.
        return this.start * 397 ^ this.end;
    }
}
