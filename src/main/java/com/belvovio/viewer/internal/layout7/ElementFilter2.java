/*
 * Walks a path and rebuilds it into a new SegmentList: each segment is copied with its point
 * groups and points, and the scope is appended at the end. With negate false every segment is
 * copied, and with negate true only segments that isFiltered accepts. visitPath must run first,
 * since it creates the output and records whether all start and end segments match. Each segment
 * needs beginClosePath before visitPoint, because points go into its last group.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ElementVisitor;
import com.belvovio.viewer.internal.crypto.internal.FontFamily2;
import com.belvovio.viewer.internal.crypto.internal.Item;
import com.belvovio.viewer.internal.crypto.internal.Matrix2;
import com.belvovio.viewer.internal.crypto.internal.MatrixItem;
import com.belvovio.viewer.internal.crypto.internal.SegmentList;

final class ElementFilter2 extends ElementVisitor {
    private boolean negate;
    private Matrix2 range;
    private FontFamily2 scope;
    private int mode;
    private SegmentList output;
    private MatrixItem currentNode;
    private boolean allowStart;
    private boolean allowEnd;

    ElementFilter2(boolean negate, Matrix2 range, FontFamily2 scope, int mode) {
        this.negate = negate;
        this.range = range;
        this.range.normalize();
        this.scope = scope;
        this.mode = mode;
    }

    @Override
    public final void visitPath(SegmentList path) throws Exception {
        this.output = new SegmentList();

        this.allowStart = true;
        // allowStart stays true only if every start segment matches; the loop stops at the first
        // miss, and an empty array leaves it true.
        for (int i = 0; i < path.getStartSegments().length && this.allowStart; i++)
            this.allowStart = this.matches(path.getStartSegments()[i]);
        this.allowEnd = true;
        for (int i = 0; i < path.getEndSegments().length && this.allowEnd; i++)
            this.allowEnd = this.matches(path.getEndSegments()[i]);
    }

    @Override
    public final void endPath() throws Exception {
        this.output.add(this.scope);
    }

    @Override
    public final void beginSegment(MatrixItem segment) throws Exception {
        if (this.negate && !this.isFiltered(segment)) {
            this.currentNode = null;
            return;
        }

        this.currentNode = new MatrixItem(segment.getMatrix(), segment.getType(), segment.getLevel(), segment.getContent(), segment.getTarget());
    }

    @Override
    public final void endSegment(MatrixItem segment) throws Exception {
        // Segments skipped at the start leave currentNode null, so their points and end are
        // ignored.
        if (this.currentNode == null) return;

        this.output.add(this.currentNode);
    }

    @Override
    public final void beginClosePath(Item item) throws Exception {
        if (this.currentNode != null)
            this.currentNode.add(new Item());
    }

    @Override
    public final void visitPoint(FontFamily2 point) throws Exception {
        if (this.currentNode == null) return;

        ((Item) this.currentNode.getChild(this.currentNode.getCount() - 1)).add(point);
    }

    private boolean isFiltered(MatrixItem segment) {
        // When negating, a segment with no groups, or with an empty first group, is never kept.
        if (segment.getCount() == 0 || segment.getChild(0).getCount() == 0)
            return false;

        switch (segment.getType()) {
            // Types 5 and 6 use the stored start and end results instead of testing the segment
            // itself.
            case 5:
                return !this.allowStart;
            case 6:
                return !this.allowEnd;
            default:
                return !this.matches(segment);
        }
    }

    private boolean matches(MatrixItem segment) {
        // Outside mode 1 the test uses the range normalized in the constructor. Mode 1 builds a
        // box from the scope and the segment's first point, so the segment needs a group holding a
        // point.
        if (this.mode != 1)
            return segment.getMatrix().intersects(this.range);

        Matrix2 matrix = new Matrix2(this.scope, segment.getChild(0).getChild(0));
        matrix.normalize();

        return matrix.intersects(segment.getMatrix());
    }

    final SegmentList getOutput() {
        return this.output;
    }
}
