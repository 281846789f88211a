/*
 * Receives path commands as a PathSink, hands each one to the current RenderItem state, then
 * mirrors it to secondarySink; the kind of each command picks the state for the next one. The
 * stroke outline is gathered in each PathEntry's left and right GraphicsPath buffers, through the
 * side methods and the PathConsumer methods. emit lets the SegmentHandler work on the buffers
 * first, then writes every entry to primarySink and clears it.
 */
package com.belvovio.viewer.internal.geometry.curve;

import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.geometry.layout.LayoutItem;
import com.belvovio.viewer.internal.render.path.PathSink;
import com.belvovio.viewer.internal.render.path.PathUtils2;
import com.belvovio.viewer.internal.render.path.StrokeWidthState;
import com.belvovio.viewer.internal.c.a.a.c.pathalignment.Alignment;
import com.belvovio.viewer.internal.geometry.pathalignment.AlignmentFactory;
import com.belvovio.viewer.internal.graphics.path.GraphicsPath;
import com.belvovio.viewer.internal.graphics.path.PathItem;
import com.belvovio.viewer.internal.imaging.core.awt.engine.stroke.FillTracer;
import com.belvovio.viewer.internal.imaging.core.awt.engine.stroke.OutlineTracer;
import com.belvovio.viewer.internal.imaging.core.awt.engine.stroke.RenderItem;
import com.belvovio.viewer.internal.imaging.core.awt.engine.stroke.StateResetter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PathStroker implements PathSink, PathConsumer {

    private final Pen source;
    private final float width;
    private final boolean closed;
    private final PathSink primarySink;
    private final PathSink secondarySink;
    private final SegmentHandler handler;
    private final DrawTarget state;
    private final List<PathEntry> entries;
    private final boolean single;
    private RenderItem current;
    private final StateResetter stateResetter;
    private final FillTracer fillTracer;
    private final OutlineTracer outlineTracer;

    /**
     * The constructor builds one PathEntry per alignment/context pair, in list order. The two
     * lists must be the same length; with assertions off, a shorter contexts list makes get(i)
     * throw.
     */
    public PathStroker(StrokeWidthState state, boolean isClosed, PathSink primarySink, PathSink secondarySink, SegmentHandler handler, List<Alignment> alignments, List<LayoutItem> contexts) {
        this.source = state.getState();
        this.width = state.getState().getWidth();
        this.closed = isClosed;
        this.primarySink = primarySink;
        this.secondarySink = secondarySink;
        this.handler = handler;
        this.state = new DrawTarget();

        entries = new ArrayList<>(alignments.size());

        assert alignments.size() == contexts.size();
        for (int i = 0; i < alignments.size(); ++i) {
            Alignment ps = alignments.get(i);
            LayoutItem dc = contexts.get(i);
            entries.add(new PathEntry(ps, dc));
        }

        // With exactly one entry, the draw state uses that entry's alignment. Otherwise, including
        // the case of zero entries, AlignmentFactory builds it from the stroke state.
        this.single = entries.size() == 1;

        if (single) {
            this.state.alignment = alignments.get(0);
        } else {
            this.state.alignment = AlignmentFactory.fromState(state);
        }

        stateResetter = new StateResetter(this);
        fillTracer = new FillTracer(this);
        outlineTracer = new OutlineTracer(this);
        // The stroker starts in stateResetter, the state that closePath2 and finish also restore.
        current = stateResetter;
    }

    @Override
    public void moveTo2(float x, float y) {
        // The command goes to the state chosen by the previous command, and only then does the
        // state switch. For example, moveTo2, lineTo2, lineTo2 are handled by stateResetter,
        // fillTracer and outlineTracer in turn.
        current.moveTo2(x, y);
        current = fillTracer;
        // secondarySink receives every command unchanged, after the current state has handled it.
        secondarySink.moveTo2(x, y);
    }

    @Override
    public void lineTo2(float x, float y) {
        current.lineTo2(x, y);
        current = outlineTracer;
        secondarySink.lineTo2(x, y);
    }

    @Override
    public void quadTo2(float startX, float startY, float endX, float endY) {
        current.quadTo2(startX, startY, endX, endY);
        current = outlineTracer;
        secondarySink.quadTo2(startX, startY, endX, endY);
    }

    @Override
    public void curveTo2(float startX, float startY, float controlX, float controlY, float endX, float endY) {
        current.curveTo2(startX, startY, controlX, controlY, endX, endY);
        current = outlineTracer;
        secondarySink.curveTo2(startX, startY, controlX, controlY, endX, endY);
    }

    @Override
    public void closePath2() {
        current.closePath2();
        current = stateResetter;
        secondarySink.closePath2();
    }

    @Override
    public void finish() {
        // primarySink is not finished here; only finishOutput does that.
        current.finish();
        current = stateResetter;
        secondarySink.finish();
    }

    public float getWidth() {
        return width;
    }

    public boolean isSingle() {
        return single;
    }

    public boolean isClosed() {
        return closed;
    }

    public DrawTarget getState() {
        return state;
    }

    public List<PathEntry> getEntries() {
        return entries;
    }

    public void startLeft(PathEntry entry, PointF2 offset) {
        emitFirst(entry.leftBuffer, offset);
    }

    public void startRight(PathEntry entry, PointF2 offset) {
        emitFirst(entry.rightBuffer, offset);
    }

    public void endLeft(PathEntry entry, PointF2 offset) {
        emitLast(entry.leftBuffer, offset);
    }

    public void endRight(PathEntry entry, PointF2 offset) {
        emitLast(entry.rightBuffer, offset);
    }

    // Sets the point of the first item in the buffer, if any.
    private void emitFirst(GraphicsPath buffer, PointF2 offset) {
        Iterator iterator = buffer.iterator();
        if (iterator.hasNext()) {
            ((PathItem) iterator.next()).setPoint(offset);
        }
    }

    // Sets the end point of the last item in the buffer, if any.
    private void emitLast(GraphicsPath buffer, PointF2 offset) {
        Iterator iterator = buffer.descendingIterator();
        if (iterator.hasNext()) {
            ((PathItem) iterator.next()).setEndPoint(offset);
        }
    }

    public boolean isEmpty() {
        // Only the first entry is read, so entries.get(0) throws if the stroker was built with no
        // alignments.
        return isValid(entries.get(0));
    }

    public boolean isValid(PathEntry entry) {
        // Returns true only when the left buffer is non-empty and its first item has type 2.
        return entry.leftBuffer.size() > 0 && entry.leftBuffer.getFirst().getType() == 2;
    }
    
    public void moveLeft(PathEntry entry, float x, float y) {
        entry.leftBuffer.addLast(PathItem.moveTo(x, y));
    }

    @Override
    public void moveTo(float x, float y) {
        // The PathConsumer methods act on the first entry only. moveTo appends a line to the left
        // buffer, lineTo and cubicTo prepend to the right buffer, and quadTo appends a cubic to
        // the left buffer.
        lineLeft(entries.get(0), x, y);
    }

    public void lineLeft(PathEntry entry, float x, float y) {
        entry.leftBuffer.addLast(PathItem.lineTo(x, y));
    }

    public void lineRight(PathEntry entry, float x, float y) {
        entry.rightBuffer.addLast(PathItem.lineTo(x, y));
    }

    @Override
    public void lineTo(float x, float y) {
        moveRight(entries.get(0), x, y);
    }

    public void moveRight(PathEntry entry, float x, float y) {
        // Unlike lineRight, this prepends, so successive calls leave the right buffer in reverse
        // call order.
        entry.rightBuffer.addFirst(PathItem.lineTo(x, y));
    }

    public void moveSide(PathEntry entry, float x, float y, boolean forward) {
        // forward selects the right buffer, otherwise the left; quadSide and cubicSide follow the
        // same rule.
        if (forward) {
            lineRight(entry, x, y);
        } else {
            lineLeft(entry, x, y);
        }
    }

    public void quadLeft(PathEntry entry, float cx, float cy, float x, float y) {
        entry.leftBuffer.addLast(PathItem.quadTo(cx, cy, x, y));
    }

    public void quadSide(PathEntry entry, float cx, float cy, float x, float y, boolean forward) {
        if (forward) {
            quadRight(entry, cx, cy, x, y);
        } else {
            quadLeft(entry, cx, cy, x, y);
        }
    }

    public void quadRight(PathEntry entry, float cx, float cy, float x, float y) {
        entry.rightBuffer.addLast(PathItem.quadTo(cx, cy, x, y));
    }

    @Override
    public void cubicTo(float cx1, float cy1, float cx2, float cy2, float x, float y) {
        cubicRightMove(entries.get(0), cx1, cy1, cx2, cy2, x, y);
    }

    public void cubicLeft(PathEntry entry, float cx1, float cy1, float cx2, float cy2, float x, float y) {
        entry.leftBuffer.addLast(PathItem.cubicTo(cx1, cy1, cx2, cy2, x, y));
    }

    public void cubicRight(PathEntry entry, float cx1, float cy1, float cx2, float cy2, float x, float y) {
        entry.rightBuffer.addLast(PathItem.cubicTo(cx1, cy1, cx2, cy2, x, y));
    }

    @Override
    public void quadTo(float cx1, float cy1, float cx2, float cy2, float x, float y) {
        cubicLeft(entries.get(0), cx1, cy1, cx2, cy2, x, y);
    }

    public void cubicRightMove(PathEntry entry, float cx1, float cy1, float cx2, float cy2, float x, float y) {
        // Prepends, like moveRight.
        entry.rightBuffer.addFirst(PathItem.cubicTo(cx1, cy1, cx2, cy2, x, y));
    }

    public void cubicSide(PathEntry entry, float cx1, float cy1, float cx2, float cy2, float x, float y, boolean forward) {
        if (forward) {
            cubicRight(entry, cx1, cy1, cx2, cy2, x, y);
        } else {
            cubicLeft(entry, cx1, cy1, cx2, cy2, x, y);
        }
    }

    public void closeLeft(PathEntry entry) {
        entry.leftBuffer.addLast(PathItem.close());
    }

    public void finishOutput() {
        primarySink.finish();
    }

    public void emit(boolean cap) {
        // The handler runs first, so anything it adds to the buffers through this consumer is part
        // of this output.
        handler.onSegment(this, cap);

        // Each entry is written left buffer first, then right, then a closePath2, one entry after
        // another in list order.
        for (Iterator<PathEntry> iterator = entries.iterator(); iterator.hasNext();) {
            PathEntry entry = iterator.next();
            drawLeft(entry);
            drawRight(entry);
            closeOutput();
        }
    }

    private void drawLeft(PathEntry entry) {
        PathUtils2.emitPath(entry.leftBuffer, primarySink);
        entry.leftBuffer.clear();
    }

    private void drawRight(PathEntry entry) {
        // For a closed path the right buffer is dropped without being written. In either case both
        // buffers are cleared, so the next emit starts empty.
        if (!closed) {
            PathUtils2.emitPaths(entry.rightBuffer, primarySink);
        }
        entry.rightBuffer.clear();
    }

    private void closeOutput() {
        // Closed paths get no closePath2 here.
        if (!closed) {
            primarySink.closePath2();
        }
    }
}
