/*
 * Buffers stroke outline items in a list of pending segments and later writes them to a
 * PathConsumer. Each segment has a forward list, drawn first to last, and a backward list, drawn
 * last to first, followed by one close. Drawing calls append to the last segment and create one
 * when the list is empty; close starts a fresh segment. addStrokeJoin builds left and right
 * SideStrokers that get this builder as their PathSink, and it flushes the pending segments before
 * and after each side's output.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stroke;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.graphics.render.internal.stroker.SideStroker;
import com.belvovio.viewer.internal.core.graphics.render.internal.stroker.SideStrokerFactory;
import com.belvovio.viewer.internal.core.graphics.render.internal.transform.PathConsumer;

import java.awt.geom.IllegalPathStateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractStrokeBuilder implements PathSink
{
    protected AbstractStrokeBuilder(final float tolerance, final PathConsumer sink, final int leftStyle, final int rightStyle, final int joinStyle) {
        this.segments = new ArrayList<StrokeSegment>();
        this.tolerance = tolerance;
        this.sink = sink;
        this.leftStyle = leftStyle;
        this.rightStyle = rightStyle;
        this.joinStyle = joinStyle;
    }
    
    @Override
    public void moveTo(final float x, final float y) {
        // Goes to the head of the first segment's forward list, so it is drawn before that list's
        // other items. With no segment yet, segments.get(0) throws IndexOutOfBoundsException.
        this.firstSegment().prependForward(StrokeItem.moveTo(x, y));
    }
    
    @Override
    public void lineTo(final float x, final float y) {
        // Goes to the head of the first segment's backward list, which makes it the last item
        // drawn for that segment.
        this.firstSegment().prependBackward(StrokeItem.lineTo(x, y));
    }
    
    @Override
    public void jumpTo(final float x, final float y) {
        this.currentSegment().appendForward(StrokeItem.moveTo(x, y));
    }
    
    @Override
    public void drawTo(final float x, final float y) {
        this.currentSegment().appendForward(StrokeItem.lineTo(x, y));
    }
    
    @Override
    public void quadTo(final float x0, final float y0, final float x1, final float y1, final float x2, final float y2) {
        // x0,y0 is dropped because the curve starts at the sink's current point.
        this.currentSegment().appendForward(StrokeItem.quadTo(x1, y1, x2, y2));
    }
    
    @Override
    public void cubicTo(final float x0, final float y0, final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
        this.currentSegment().appendForward(StrokeItem.cubicTo(x1, y1, x2, y2, x3, y3));
    }
    
    @Override
    public void addPoint(final float x, final float y) {
        this.currentSegment().appendBackward(StrokeItem.lineTo(x, y));
    }
    
    @Override
    public void quadToBack(final float x0, final float y0, final float x1, final float y1, final float x2, final float y2) {
        // Stored reversed: the control point is kept and the curve ends at the start point x0,y0,
        // because backward items are replayed from the end of the path back toward its start.
        this.currentSegment().appendBackward(StrokeItem.quadTo(x1, y1, x0, y0));
    }
    
    @Override
    public void cubicToBack(final float x0, final float y0, final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
        // Control points swap order and x0,y0 becomes the end point, the cubic form of the
        // reversal in quadToBack.
        this.currentSegment().appendBackward(StrokeItem.cubicTo(x2, y2, x1, y1, x0, y0));
    }
    
    @Override
    public void close() {
        // Writes nothing to the sink; it only stops further appends to the current segment.
        this.addSegment();
    }
    
    @Override
    public void addStrokeJoin(final FloatPoint origin, final FloatPoint prevDir, final FloatPoint currDir, final FloatPoint ajoinCenter, final FloatPoint bjoinCenter, final FloatPoint jiterator) {
        if (this.segments.isEmpty()) {
            return;
        }
        final SideStroker leftStroker = SideStrokerFactory.create(this.tolerance, true, this.leftStyle, this.joinStyle, this, origin, prevDir, currDir, ajoinCenter, bjoinCenter, jiterator);
        final SideStroker rightStroker = SideStrokerFactory.create(this.tolerance, false, this.rightStyle, this.joinStyle, this, origin, prevDir, currDir, ajoinCenter, bjoinCenter, jiterator);
        leftStroker.prepare();
        rightStroker.prepare();
        leftStroker.connect();
        rightStroker.connect();
        // Each flush drains the pending segments and clears them, so the items each stroker adds
        // through this builder are written as separate subpaths.
        this.flushSegments();
        leftStroker.emit();
        this.flushSegments();
        rightStroker.emit();
        this.flushSegments();
    }
    
    @Override
    public StrokeSegment firstSegment() {
        return this.segments.get(0);
    }
    
    @Override
    public StrokeSegment lastSegment() {
        return this.segments.get(this.segments.size() - 1);
    }
    
    protected StrokeSegment currentSegment() {
        if (this.segments.isEmpty()) {
            this.addSegment();
        }
        return this.segments.get(this.segments.size() - 1);
    }
    
    protected void addSegment() {
        this.segments.add(new StrokeSegment());
    }
    
    protected void flushSegments() {
        for (final StrokeSegment segment : this.segments) {
            // Checked before draining, which empties both lists. Example: forward [move A, line B]
            // and backward [line C, line D] come out as moveTo A, lineTo B, lineTo D, lineTo C,
            // close, while an empty segment writes nothing.
            final boolean doClose = segment.getForward().size() > 0 || segment.getBackward().size() > 0;
            this.drainForward(segment);
            this.drainBackward(segment);
            if (doClose) {
                this.sink.close();
            }
        }
        this.segments.clear();
    }
    
    protected void drainForward(final StrokeSegment segment) {
        final Iterator<StrokeItem> it = segment.getForward().iterator();
        while (it.hasNext()) {
            it.next().drawTo(this.sink);
            it.remove();
        }
    }
    
    protected void drainBackward(final StrokeSegment segment) {
        final Iterator<StrokeItem> it = segment.getBackward().descendingIterator();
        while (it.hasNext()) {
            final StrokeItem item = it.next();
            try {
                item.drawTo(this.sink);
            }
            catch (IllegalPathStateException e) {
                // No current point yet: start the subpath at this item, then draw it as intended
                final int oldType = item.getType();
                // Type 2 draws as moveTo(coords[0], coords[1]), which is the point of a line and
                // the first control point of a curve.
                item.setType(2);
                item.drawTo(this.sink);
                item.setType(oldType);
                item.drawTo(this.sink);
            }
            it.remove();
        }
    }
    
    private final float tolerance;
    protected final PathConsumer sink;
    protected final int leftStyle;
    protected final int rightStyle;
    protected final int joinStyle;
    protected final List<StrokeSegment> segments;
}
