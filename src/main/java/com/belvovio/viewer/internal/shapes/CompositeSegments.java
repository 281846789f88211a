/*
 * Joins several PathSink segments side by side along the column axis into one grid. The grid has
 * the row count of the first segment and a length equal to the sum of the segment lengths. A
 * composite column is mapped to its segment by binary search over running length totals.
 * Enumeration after reset goes row by row and segment by segment. A segment whose clip bounds
 * differ from the composite's is walked column by column, while any other segment yields only its
 * own entries on that row. seekTo moves this state directly, and the row and column extents are
 * computed once on demand and then cached.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Arrays;

/**
 * Composite of several segments laid out one after another.
 */
class CompositeSegments extends AbstractShape3 {
    /**
     * Array order is column order; the row count is taken from segments[0] alone.
     */
    private final PathSink[] segments;
    /**
     * A segment whose clip bounds are not sameAs this value is walked over every column; the value
     * is also returned as this composite's clip bounds and clip region.
     */
    private final Brush2 clipBounds;
    private final int index;

    private final int rowCount;

    /**
     * Total column count, the last entry of cumulativeLengths.
     */
    private final int length;
    /**
     * Running totals of segment lengths: lengths 3, 4 and 2 give {3, 7, 9}, so composite column 5
     * lies in segment 1 at local column 5 - 3 = 2.
     */
    private final int[] cumulativeLengths;
    /**
     * Bit i is set once segment i has no further entry, for the current row or beyond, in its own
     * iteration.
     */
    private final BitVector visited;
    /**
     * Index of the segment being walked, or -1 once enumeration has run past the last row.
     */
    private int current;

    // Enumeration
    private boolean inside;
    /**
     * -1 until enumeration starts; offset is a column local to the current segment, not a
     * composite column.
     */
    private int row = -1;
    private int offset = -1;

    // Resolved extents
    private boolean resolved = false;
    /**
     * Meaningful only after resolveExtents has run; minRow and maxRow end as -1 when no segment
     * has any extent.
     */
    private int minRow = -1;
    private int maxRow = -1;
    private int minCol = -1;
    private int maxCol = -1;

    CompositeSegments(PathSink[] segments, Brush2 clipBounds, int index) {
        this.segments = segments;
        this.clipBounds = clipBounds;
        this.index = index;

        // At least one segment is required, since an empty array fails on this index.
        rowCount = segments[0].getRowCount();
        cumulativeLengths = new int[segments.length];
        int sum = 0;
        for (int i = 0; i < segments.length; i++) {
            sum += segments[i].getLength();
            cumulativeLengths[i] = sum;
        }

        length = sum;
        visited = BitVector.create(segments.length);
    }

    /**
     * Each segment is copied with copy(), and the visited bits are copied into a new vector, so
     * advancing the copy leaves rhs alone; cumulativeLengths is shared because it is written only
     * in the public constructor.
     */
    private CompositeSegments(CompositeSegments rhs) {
        this.segments = new PathSink[rhs.segments.length];

        for (int i = 0; i < segments.length; i++) {
            this.segments[i] = rhs.segments[i].copy();
        }

        clipBounds = rhs.clipBounds;
        index = rhs.index;
        rowCount = rhs.rowCount;
        length = rhs.length;
        cumulativeLengths = rhs.cumulativeLengths;
        visited = BitVector.create(segments.length);
        rhs.visited.copyRange(0, visited, 0, segments.length);
        current = rhs.current;
        inside = rhs.inside;
        row = rhs.row;
        offset = rhs.offset;

        resolved = rhs.resolved;
        minRow = rhs.minRow;
        maxRow = rhs.maxRow;
        minCol = rhs.minCol;
        maxCol = rhs.maxCol;
    }

    @Override
    public PathSink copy() {
        return new CompositeSegments(this);
    }

    @Override
    public PathSink copyWithTransform(FormulaEvaluator evaluator) {
        // Gives the same result as copy(); the evaluator is not consulted.
        return new CompositeSegments(this);
    }

    @Override
    public PathSink deepCopy() {
        // The new composite comes from the public constructor, so its enumeration state and cached
        // extents start fresh, unlike copy().
        PathSink[] copies = new PathSink[segments.length];
        for (int i = copies.length - 1; i > -1; i--) {
            copies[i] = this.segments[i].deepCopy();
        }

        return new CompositeSegments(copies, clipBounds, index);
    }

    @Override
    public boolean hasAnyChild() {
        for (PathSink path : segments) {
            if (path.hasAnyChild()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public int getArea() {
        // Every segment is taken to have rowCount rows, so the area is rows times total columns.
        return rowCount * length;
    }

    @Override
    public boolean isFlat() {
        return false;
    }

    @Override
    public boolean isSingleRow() {
        // True for zero rows as well as one.
        return rowCount < 2;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public int getRow() {
        return row;
    }

    @Override
    public int getOffset() {
        // Converts the local offset to a composite column: with totals {3, 7, 9}, current 1 and
        // offset 2 give 3 + 2 = 5.
        return current == 0 ? offset : cumulativeLengths[current - 1] + offset;
    }

    @Override
    public Brush2 pointAt(int y, int x) {
        // Columns in the first segment are handled here because a search miss there gives
        // insertion point 0, and -index - 2 would then be -1.
        if (x < cumulativeLengths[0]) {
            return segments[0].pointAt(y, x);
        }

        // With totals {3, 7, 9}, column 5 misses with -2 and goes to segment 1 at local column 2,
        // while column 7 hits entry 1 and goes to segment 2 at local column 0.
        int index = Arrays.binarySearch(cumulativeLengths, x);
        if (index < 0) {
            // Falls inside a segment
            return segments[-index - 1].pointAt(y, x - cumulativeLengths[-index - 2]);
        } else {
            // At component boundary, coordinate is the first point of the next
            return segments[index + 1].pointAt(y, 0);
        }
    }

    @Override
    public void reset() {
        // Offset and row go back to -1 and current to segment 0. The next advance sees the
        // negative offset and rewinds all segments.
        offset = -1;
        row = -1;
        current = 0;
    }

    @Override
    public boolean advance() {
        // Once enumeration has finished, further calls return false until reset.
        if (current < 0) {
            return false;
        }

        // The first call after reset rewinds every segment and primes it with one advance, so each
        // segment's current entry and visited bit are ready before the scan; a segment with no
        // entries is marked visited right away.
        if (offset < 0) {
            for (int i = 0; i < segments.length; i++) {
                segments[i].reset();
                visited.setBit(i, !segments[i].advance());
            }

            // Start again from the first segment
            current = -1;
            return moveToNext();
        }

        PathSink path = segments[current];
        // A column-by-column walk still advances the segment's own iteration whenever the walk
        // reaches its current entry, so getCurrentPoint can return the real entry at that column.
        if (!inside) {
            if (!visited.getBit(current)) {
                if (offset == path.getOffset()) {
                    if (!path.advance()) {
                        visited.setBit(current, true);
                    }
                }
            }

            // Stays in this segment until its last local column is passed, then moves on to the
            // next segment on the same row.
            if (++offset < path.getLength()) {
                return true;
            }
        } else {
            // Following a segment's own entries, the walk stays only while they remain on this
            // row; an exhausted segment or one whose next entry is on a later row hands over to
            // the next segment.
            if (!path.advance()) {
                visited.setBit(current, true);
            } else if (path.getRow() == row) {
                return true;
            }
        }

        return moveToNext();
    }

    @Override
    public Brush2 getCurrentPoint() {
        PathSink path = segments[current];
        // During a column-by-column walk, columns where the segment has no current entry yield the
        // segment's clip bounds as the value.
        if (offset != path.getOffset() || row != path.getRow()) {
            return path.getClipBounds();
        } else {
            return path.getCurrentPoint();
        }
    }

    @Override
    public boolean containsIndex(int index) {
        // The index is split as row = index / rowCount and column = index % rowCount before
        // seeking.
        return seekTo(index / rowCount, index % rowCount);
    }

    @Override
    public boolean seekTo(int y, int x) {
        // Two quick paths on the current row: the same column succeeds without moving, and the
        // next column is reached by a single advance.
        if (current > -1 && y == this.row) {
            if (x == getOffset()) {
                return true;
            }

            if (x == getOffset() + 1) {
                // Try advance
                return advance();
            }
        }

        // A miss gives the insertion point as the segment, and a hit on a running total means the
        // column starts the following segment: with {3, 7, 9}, column 7 gives segment 2, local
        // column 0.
        int index = Arrays.binarySearch(cumulativeLengths, x);
        index = index < 0 ? -index - 1 : index + 1;

        current = index;
        if (index > 0) {
            x -= cumulativeLengths[index - 1];

            // Reset preceding segments
            for (int i = 0; i < index; i++) {
                // Segments to the left of the target are placed at the start of the next row, and
                // their visited bit is set when that seek fails.
                visited.setBit(i, !segments[i].seekTo(y + 1, 0));
            }
        }

        PathSink path = segments[index];
        if (x > 0) {
            visited.setBit(index, !path.seekTo(y, x));
        }

        // Reset subsequent segments
        if (index + 1 < segments.length) {
            for (int i = index + 1; i < segments.length; i++) {
                visited.setBit(i, !segments[i].seekTo(y + 1, 0));
            }
        }

        // In a column-by-column segment every column counts, so the seek lands exactly on (y, x).
        if (!path.getClipBounds().sameAs(clipBounds)) {
            inside = false;

            this.row = y;
            this.offset = x;

            return true;
        }

        // Otherwise the seek is accepted only if the segment's current entry is on row y, and
        // offset becomes that entry's column, which can lie past x; failing that, the scan
        // continues with moveToNext.
        if (!visited.getBit(index)) {
            if (path.getRow() == y) {
                inside = true;
                this.row = y;
                this.offset = path.getOffset();

                return true;
            }
        }

        return moveToNext();
    }

    /**
     * Moves to the next segment and wraps to segment 0 of the next row; passing the last row sets
     * current to -1 and returns false.
     */
    private boolean moveToNext() {
        if (++current >= segments.length) {
            if (++row >= rowCount) {
                current = -1;
                return false;
            }
            current = 0;
        }

        // Check starting segment
        if (checkCurrent()) {
            return true;
        }

        do {
            if (++current == segments.length) {
                if (++row >= rowCount) {
                    current = -1;
                    return false;
                }
                current = 0;
            }
        } while (!checkCurrent());

        return true;
    }

    /**
     * Accepts a column-by-column segment at local column 0, raising row from -1 to 0 on the first
     * pass after reset; any other segment is accepted only if it is not exhausted and its current
     * entry is on this row.
     */
    private boolean checkCurrent() {
        PathSink path = segments[current];
        if (!path.getClipBounds().sameAs(clipBounds)) {
            inside = false;
            row = Math.max(row, 0);
            offset = 0;

            return true;
        }

        if (!visited.getBit(current)) {
            if (row == path.getRow()) {
                inside = true;
                offset = path.getOffset();

                return true;
            }
        }

        return false;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public Brush2 getClipBounds() {
        return clipBounds;
    }

    @Override
    public Brush2 getClipRegion() {
        return clipBounds;
    }

    @Override
    public PathSink subPath(int cropMargin) {
        // A single-row composite is returned unchanged; otherwise each segment is cropped and the
        // pieces are joined under the same clip bounds and index.
        if (rowCount == 1) {
            return this;
        }

        PathSink[] crops = new PathSink[segments.length];
        for (int i = 0; i < crops.length; i++) {
            crops[i] = segments[i].subPath(cropMargin);
        }

        return new CompositeSegments(crops, clipBounds, index);
    }

    @Override
    public PathSink slice(int col, int top, int length, int index) {
        if (rowCount == 1) {
            return this;
        }

        int startIndex;
        int startOffset;
        // top is a composite column here and is mapped to a segment and a local start column, in
        // the same way as in pointAt.
        if (top < cumulativeLengths[0]) {
            startIndex = 0;
            startOffset = top;
        } else {
            startIndex = Arrays.binarySearch(cumulativeLengths, top);
            if (startIndex < 0) {
                startIndex = -startIndex - 1;
                startOffset = top - cumulativeLengths[startIndex - 1];
            } else {
                // At component boundary, coordinate is the first point of the next
                startOffset = 0;
                startIndex += 1;
            }
        }

        // One segment
        if (startOffset + length <= segments[startIndex].getLength()) {
            return segments[startIndex].slice(col, startOffset, length, index);
        }

        // Several segments
        // The search key is the end column in the whole path. A miss gives the insertion point, the
        // segment holding the last column; a hit means the last column ends that segment.
        int endIndex = Arrays.binarySearch(cumulativeLengths, startIndex + 1,
                cumulativeLengths.length,
                (startIndex == 0 ? 0 : cumulativeLengths[startIndex - 1]) + startOffset + length);
        // With {3, 7, 9}, top 2 and length 6, the key is 8, which misses and gives segment 2.
        if (endIndex < 0) {
            endIndex = -endIndex - 1;
        }

        // One piece for each segment from start to end: for the example above, pieces of 1, 4 and
        // 1 columns.
        PathSink[] withinBuffers = new PathSink[endIndex - startIndex + 1];
        withinBuffers[0] = segments[startIndex].slice(col, startOffset,
                segments[startIndex].getLength() - startOffset, index);
        int destIndex = withinBuffers.length - 1;

        // The last piece runs from column 0 to the end column less the start of its segment: 2 + 6
        // - 7 = 1 in the example.
        withinBuffers[destIndex] = segments[endIndex].slice(col, 0,
                (startIndex == 0
                        ? startOffset
                        : startOffset + cumulativeLengths[startIndex - 1])
                        + length - cumulativeLengths[endIndex - 1], index);

        if (startIndex + 1 < endIndex) {
            for (int i = startIndex + 1; i < endIndex; i++) {
                withinBuffers[i - startIndex] =
                        segments[i].slice(col, 0, segments[i].getLength(), index);
            }
        }
        // index here is the method parameter, which shadows the field, so the result carries the
        // requested index.
        return new CompositeSegments(withinBuffers, clipBounds, index);
    }

    @Override
    public PathSink tailFrom(int top) {
        // Uses the same column-to-segment lookup as pointAt and returns the tail of one segment
        // only, not a composite.
        if (top < cumulativeLengths[0]) {
            return segments[0].tailFrom(top);
        }

        int index = Arrays.binarySearch(cumulativeLengths, top);
        if (index < 0) {
            // Falls inside a segment
            return segments[-index - 1].tailFrom(top - cumulativeLengths[-index - 2]);
        }

        // At component boundary, coordinate is the first point of the next
        return segments[index + 1].tailFrom(0);
    }

    @Override
    public PathSink sliceFrom(int col, int top, int length, int index) {
        // Maps col to one segment and local column as in pointAt; top and length are passed
        // through unchanged.
        if (col < cumulativeLengths[0]) {
            return segments[0].sliceFrom(col, top, length, index);
        }

        int startIndex = Arrays.binarySearch(cumulativeLengths, col);
        if (startIndex < 0) {
            // Falls inside a segment
            return segments[-startIndex - 1].sliceFrom(col - cumulativeLengths[-startIndex - 2], top, length, index);
        }

        // At component boundary, coordinate is the first point of the next
        return segments[startIndex + 1].sliceFrom(0, top, length, index);
    }

    @Override
    public PathSink transform(FormulaEvaluator evaluator) {
        // The new array is created only at the first segment that changes, and the unchanged
        // segments before it are copied across; when nothing changes, this same instance is
        // returned. With A, B and C where only B changes, the result holds A, B' and C.
        PathSink[] transform = null;
        for (int i = 0; i < segments.length; i++) {
            PathSink segment = segments[i];
            if (segment == null) {
                // Nothing to evaluate
                continue;
            }

            PathSink transformed = segment.transform(evaluator);
            if (transformed != segment) {
                if (transform == null) {
                    transform = new PathSink[segments.length];
                    if (i > 0) {
                        System.arraycopy(segments, 0, transform, 0, i);
                    }
                }
                transform[i] = transformed;
            } else if (transform != null) {
                transform[i] = transformed;
            }
        }

        return transform == null ? this : new CompositeSegments(transform, clipBounds, index);
    }

    @Override
    public boolean isAllEmpty() {
        // Null segments are skipped here and in the checks below, so a composite of only nulls
        // counts as all empty.
        for (int i = 0; i < segments.length; i++) {
            if (segments[i] != null && !segments[i].isAllEmpty()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        for (int i = 0; i < segments.length; i++) {
            if (segments[i] != null) {
                segments[i].setEnabled(enabled);
            }
        }
    }

    @Override
    public boolean hasUnfinished() {
        for (int i = 0; i < segments.length; i++) {
            if (segments[i] != null && segments[i].hasUnfinished()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean hasIncomplete() {
        for (int i = 0; i < segments.length; i++) {
            if (segments[i] != null && segments[i].hasIncomplete()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isResolved() {
        return resolved;
    }

    @Override
    public int getMinRow() {
        if (!resolved) {
            resolveExtents();
        }

        return minRow;
    }

    @Override
    public int getMaxRow() {
        if (!resolved) {
            resolveExtents();
        }

        return maxRow;
    }

    @Override
    public int getMinCol() {
        if (!resolved) {
            resolveExtents();
        }

        return minCol;
    }

    @Override
    public int getMaxCol() {
        if (!resolved) {
            resolveExtents();
        }

        return maxCol;
    }

    @Override
    public int getStartIndex() {
        // minRow times rowCount plus minCol, or -1 when no extent was found.
        if (!resolved) {
            resolveExtents();
        }

        // No extents
        return maxRow < 0 ? -1 : minRow * rowCount + minCol;
    }

    @Override
    public int getEndIndex() {
        if (!resolved) {
            resolveExtents();
        }

        // No extents
        return maxRow < 0 ? -1 : maxRow * rowCount + maxCol;
    }

    /**
     * resolved is set first, so the extents are computed only once and the getters then read the
     * cached fields.
     */
    private void resolveExtents() {
        resolved = true;

        // rowCount works as a value above any real row; if it survives the scan, minRow becomes
        // -1.
        minRow = rowCount;
        for (int i = 0; i < segments.length; i++) {
            PathSink path = segments[i];
            // A segment with no extents of its own still counts when its clip bounds differ, as
            // covering every row and all of its columns.
            if (path.getMaxRow() < 0) {
                if (!path.getClipBounds().sameAs(clipBounds)) {
                    minRow = 0;
                    this.maxRow = rowCount - 1;
                    if (minCol < 0) {
                        minCol = i > 0 ? cumulativeLengths[i - 1] : 0;
                    }
                    maxCol = cumulativeLengths[i] - 1;
                }

                continue;
            }

            // minCol comes from the first segment that contributes and maxCol from the last, each
            // shifted by that segment's starting column: with {3, 7, 9} and local columns 1 to 2
            // in segment 1, the result is 4 to 5.
            if (minCol < 0) {
                minCol = path.getMinCol() + (i > 0 ? cumulativeLengths[i - 1] : 0);
            }
            maxCol = path.getMaxCol() + (i > 0 ? cumulativeLengths[i - 1] : 0);

            minRow = Math.min(minRow, path.getMinRow());
            this.maxRow = Math.max(this.maxRow, path.getMaxRow());
        }

        if (minRow == rowCount) {
            minRow = -1;
        }
    }
}
