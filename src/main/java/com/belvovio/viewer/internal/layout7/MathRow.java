/*
 * Describes one row as a list of integer ranges plus a start position, a width limit, a
 * justification flag and an extra value. A row is built either from a clip box, as a single range
 * with a fixed large limit, or from values the caller supplies. When the base class shifts the
 * ranges, the row's own position moves by the same delta.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ClipBox;

import java.util.ArrayList;

final class MathRow extends BoxGroup {
    private int position;
    private int maxWidth;
    private boolean justified;
    private int extra;

    MathRow(ClipBox clip, int maxWidth) {
        this.setRanges(new ArrayList<>(1));
        // The clip box supplies both the single range and the starting position.
        IntRange range = new IntRange(clip.getRangeStart(), clip.getRangeEnd());
        getRanges().add(range);
        int startPosition = clip.getStartPosition();
        MathRow self = this;
        this.position = startPosition;
        this.maxWidth = maxWidth;
        this.setLimit(1073741823);
    }

    MathRow(ArrayList<IntRange> list, int position, int maxWidth, int limit, boolean justified, int extra) {
        this.setRanges(list);
        this.maxWidth = maxWidth;
        this.setLimit(limit);
        this.justified = justified;
        this.extra = extra;
        int initialPosition = position;
        MathRow self = this;
        this.position = initialPosition;
    }

    final int getPosition() {
        return this.position;
    }

    final int getMaxWidth() {
        return this.maxWidth;
    }

    final boolean isJustified() {
        return this.justified;
    }

    final int getExtra() {
        return this.extra;
    }

    @Override
    final void adjustPosition(int index, int delta) {
        super.adjustPosition(index, delta);
        MathRow self = this;
        // offsetPosition applies to the row's own position the same delta the base class has just
        // applied to its ranges.
        int adjusted = offsetPosition(this.position, delta);
        MathRow self1 = this;
        this.position = adjusted;
    }
}
