/*
 * Buffers stroke outline pieces in a list of subpaths, each holding a left and a right item
 * sequence, and writes them to a PathSink. Left-side calls append points in order, while
 * right-side calls append them reversed so that replaying the right list backward traces that side
 * in the opposite direction. close starts a new subpath. strokeCurve builds the left and right
 * caps through CapFactory, passes this builder to them and flushes the buffer between their steps.
 * Flushing writes each subpath's left items forward, then its right items backward, then a close,
 * and empties the list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stroke;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.cap.Cap;
import com.belvovio.viewer.internal.c.a.pd.internal.cap.CapFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.path.PathSink;

import java.awt.geom.IllegalPathStateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractPathBuilder implements PathBuilder {

    private final float lineWidth;
    protected final PathSink output;

    protected final int leftCap;
    protected final int rightCap;
    protected final int joinType;

    /**
     * Only flushSegments (and the Passthrough close) empties this list; currentSegment appends to
     * the last subpath, moveTo and lineTo to the first.
     */
    protected final List<Subpath> segments = new ArrayList<>();

    protected AbstractPathBuilder(float lineWidth, PathSink output, int leftCap, int rightCap, int joinType) {
        this.lineWidth = lineWidth;
        this.output = output;
        this.leftCap = leftCap;
        this.rightCap = rightCap;
        this.joinType = joinType;
    }

    @Override
    public void moveTo(float x, float y) {
        // moveTo and lineTo insert at the front of the first subpath, not the current one. With no
        // subpath yet they start one first, because get(0) on an empty list throws.
        if (segments.isEmpty()) startSegment();
        firstSegment().prependLeft(StrokeItem.createMove(x, y));
    }

    @Override
    public void lineTo(float x, float y) {
        if (segments.isEmpty()) startSegment();
        firstSegment().prependRight(StrokeItem.createLine(x, y));
    }

    @Override
    public void moveToLeft(float x, float y) {
        currentSegment().appendLeft(StrokeItem.createMove(x, y));
    }

    @Override
    public void lineToLeft(float x, float y) {
        currentSegment().appendLeft(StrokeItem.createLine(x, y));
    }

    @Override
    public void curveToLeft(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Only the second and third points are stored; x1, y1 is not kept.
        currentSegment().appendLeft(StrokeItem.createCurve2(x2, y2, x3, y3));
    }

    @Override
    public void curveToLeft(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        currentSegment().appendLeft(StrokeItem.createCurve3(x2, y2, x3, y3, x4, y4));
    }

    @Override
    public void lineToRight(float x, float y) {
        currentSegment().appendRight(StrokeItem.createLine(x, y));
    }

    @Override
    public void curveToRight(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Points are stored reversed, control point first and x1, y1 as the end, so the backward
        // replay in applyRight runs this curve from its end back to its start.
        currentSegment().appendRight(StrokeItem.createCurve2(x2, y2, x1, y1));
    }

    @Override
    public void curveToRight(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // Reversed as for the shorter curve: x3 and x2 become the control points and x1 the end,
        // while x4 is not kept.
        currentSegment().appendRight(StrokeItem.createCurve3(x3, y3, x2, y2, x1, y1));
    }

    @Override
    public void close() {
        // Later left and right appends go to the new subpath, while moveTo and lineTo still insert
        // into the first one.
        startSegment();
    }

    @Override
    public void strokeCurve(final TransformState cc, final TransformState dd, final TransformState cm, final TransformState c_, final TransformState d_, final TransformState cm2) {
        // With nothing buffered no caps are created and nothing is written.
        if (segments.isEmpty()) return;

        final boolean isL = true;
        Cap leftCap = CapFactory.create(lineWidth, isL, this.leftCap, joinType, this, cc, dd, cm, c_, d_, cm2);
        Cap rightCap = CapFactory.create(lineWidth, !isL, this.rightCap, joinType, this, cc, dd, cm, c_, d_, cm2);
        // Both caps begin and then both end before anything is flushed; the flushes below write
        // and clear whatever is buffered after the ends, after the left cap's process and after
        // the right cap's process, in that order.
        leftCap.begin();
        rightCap.begin();
        leftCap.end();
        rightCap.end();
        flushSegments();
        leftCap.process();
        flushSegments();
        rightCap.process();
        flushSegments();
    }

    @Override
    public Subpath firstSegment() {
        // Throws IndexOutOfBoundsException when no subpath exists; moveTo and lineTo start one
        // first.
        return segments.get(0);
    }

    @Override
    public Subpath lastSegment() {
        return segments.get(segments.size() - 1);
    }

    protected Subpath currentSegment() {
        if (segments.isEmpty()) startSegment();
        return segments.get(segments.size() - 1);
    }

    protected void startSegment() {
        segments.add(new Subpath());
    }

    protected void flushSegments() {
        for (Subpath s : segments) {
            // Checked before applying, since applyLeft and applyRight empty both lists; a subpath
            // with no items writes nothing, not even a close.
            boolean needsCloseOperator = (s.getLeftItems().size() > 0 || s.getRightItems().size() > 0);
            applyLeft(s);
            applyRight(s);
            if (needsCloseOperator) output.close();
        }
        // Leaves no subpaths, so the next left or right append starts a new one through
        // currentSegment.
        segments.clear();
    }

    protected void applyLeft(Subpath s) {
        Iterator<StrokeItem> it = s.getLeftItems().iterator();
        while (it.hasNext()) {
            StrokeItem item = it.next();
            item.draw(output);
            // Removing each item as it is drawn leaves the subpath empty, so a later flush cannot
            // write it twice.
            it.remove();
        }
    }

    protected void applyRight(Subpath s) {
        // Drawn last to first, which together with the reversed points stored by lineToRight and
        // curveToRight retraces the right side backward.
        Iterator<StrokeItem> it = s.getRightItems().descendingIterator();
        while (it.hasNext()) {
            StrokeItem item = it.next();
            try {
                item.draw(output);
            } catch (IllegalPathStateException ex) {
                // no current point yet: start the path with a move to the item's coordinates, then draw it
                int prevType = item.getType();
                item.setType(StrokeItem.TYPE_MOVE);
                item.draw(output);
                // The original type is restored so the item is then drawn as its real segment from
                // the point just moved to.
                item.setType(prevType);
                item.draw(output);
            }
            it.remove();
        }
    }
}
