/*
 * Holds a source cell, start and end bounds, and reversed and wrapped flags, all fixed at
 * construction. A range is valid only when both bounds are non-negative.
 */
package com.belvovio.viewer.internal.layout7;

final class PathRange {
    private Cell source;
    private int start;
    private int end;
    private boolean reversed;
    private boolean wrapped;

    /// <summary>
    /// Returns null for a range with a negative bound unless the check is skipped.
    /// </summary>
    static PathRange create(Cell source, int start, int end, boolean reversed, boolean wrapped, boolean unchecked) {
        // With unchecked set, negative bounds are kept, and isValid later reports false for such a
        // range.
        if (unchecked || PathRange.isValidRange(start, end)) {
            return new PathRange(source, start, end, reversed, wrapped);
        }
        return null;
    }

    static PathRange ofAll(Cell source, boolean reversed) {
        // Covers every shading format entry: a count of 5 gives 0 to 4, and a count of zero gives
        // -1 to 0, which isValid rejects. Wrapped is always false here.
        final boolean flag = source.getShadingFormat().getCount() != 0;
        return new PathRange(source, flag ? 0 : -1, flag ? source.getShadingFormat().getCount() - 1 : 0, reversed, false);
    }

    private static boolean isValidRange(int start, int end) {
        return start >= 0 && end >= 0;
    }

    private PathRange(Cell source, int start, int end, boolean reversed, boolean wrapped) {
        this.source = source;
        this.start = start;
        this.end = end;
        this.reversed = reversed;
        this.wrapped = wrapped;
    }

    final Cell getSource() {
        return source;
    }

    final int getStart() {
        return start;
    }

    final int getEnd() {
        return end;
    }

    final boolean isReversed() {
        return reversed;
    }

    final boolean isWrapped() {
        return wrapped;
    }

    final boolean isValid() {
        int currentStart = this.start;
        return PathRange.isValidRange(currentStart, this.end);
    }
}
