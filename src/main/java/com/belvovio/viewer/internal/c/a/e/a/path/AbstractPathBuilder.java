/*
 * Buffers path commands in segments, each with a stroke list and a fill list, and replays them
 * into a PathSink. Drawing calls append items to the last segment, creating one if needed, while
 * moveTo and moveToFill prepend to the first segment, and close starts a new segment. renderTo
 * builds one CapRenderer per list, prepares and finishes both, then alternates flushes with draws.
 * A flush writes stroke items front to back and fill items back to front, closes the sink once per
 * non-empty segment, and empties the segment list.
 */
package com.belvovio.viewer.internal.c.a.e.a.path;

import com.belvovio.viewer.internal.c.a.e.a.caps.CapFactory;
import com.belvovio.viewer.internal.c.a.e.a.caps.CapRenderer;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.transform.PathSink;

import java.awt.geom.IllegalPathStateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractPathBuilder implements PathBuilder {

    private final float width;
    protected final PathSink sink;
    protected final int strokeMode;
    protected final int fillMode;
    protected final int lineJoin;
    /**
     * Ordered segments: appended items go to the last one, prepended start points to index 0.
     */
    protected final List<PathSegment> segments;

    protected AbstractPathBuilder(float width, PathSink sink,
                                  int strokeMode, int fillMode, int lineJoin) {
        this.segments = new ArrayList<PathSegment>();
        this.width = width;
        this.sink = sink;
        this.strokeMode = strokeMode;
        this.fillMode = fillMode;
        this.lineJoin = lineJoin;
    }

    @Override
    public void moveTo(float x, float y) {
        // Always targets segment 0, not the current one, so at least one segment must exist; on an
        // empty list get(0) throws IndexOutOfBoundsException.
        firstSegment().prependStroke(PathItem.ofPoint(x, y));
    }

    @Override
    public void moveToFill(float x, float y) {
        firstSegment().prependFill(PathItem.ofAltPoint(x, y));
    }

    @Override
    public void lineTo(float x, float y) {
        currentSegment().appendStroke(PathItem.ofPoint(x, y));
    }

    @Override
    public void lineToFill(float x, float y) {
        // Puts a type-4 item into the stroke list, so it is written forward, unlike lineToStroke,
        // which goes to the reversed fill list.
        currentSegment().appendStroke(PathItem.ofAltPoint(x, y));
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        currentSegment().appendStroke(PathItem.ofQuad(x2, y2, x3, y3));
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        currentSegment().appendStroke(PathItem.ofCubic(x2, y2, x3, y3, x4, y4));
    }

    @Override
    public void lineToStroke(float x, float y) {
        currentSegment().appendFill(PathItem.ofAltPoint(x, y));
    }

    @Override
    public void quadToFill(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Stored reversed: (x2, y2) stays the control point and (x1, y1) becomes the end, to match
        // the descending replay of the fill list; x3 and y3 are not used.
        currentSegment().appendFill(PathItem.ofQuad(x2, y2, x1, y1));
    }

    @Override
    public void cubicToFill(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // Control points are swapped and (x1, y1) becomes the end, matching the backward replay of
        // the fill list; x4 and y4 are not used.
        currentSegment().appendFill(PathItem.ofCubic(x3, y3, x2, y2, x1, y1));
    }

    @Override
    public void close() {
        // Later appends land in a fresh segment, so each contour gets its own sink.close when
        // flushed.
        newSegment();
    }

    @Override
    public void renderTo(FloatPoint nextStrokePoint1, FloatPoint nextStrokePoint2,
                         FloatPoint nextAltPoint1, FloatPoint nextAltPoint2,
                         FloatPoint nextQuadPoint, FloatPoint nextCubicPoint1) {
        // Если пути пустые - выходим
        if (segments.isEmpty())
            return;

        // Создаем рисователи для stroke и fill
        CapRenderer strokeRenderer = CapFactory.create(width, true, strokeMode, lineJoin,
            this, nextStrokePoint1, nextStrokePoint2, nextAltPoint1, nextAltPoint2,
            nextQuadPoint, nextCubicPoint1);
        CapRenderer fillRenderer = CapFactory.create(width, false, fillMode, lineJoin,
            this, nextStrokePoint1, nextStrokePoint2, nextAltPoint1, nextAltPoint2,
            nextQuadPoint, nextCubicPoint1);

        // Both renderers receive this builder and the six points; both are prepared before either
        // finishes, and both finish before anything is drawn.
        strokeRenderer.prepare();
        fillRenderer.prepare();

        strokeRenderer.finish();
        fillRenderer.finish();

        // flushSegments clears the list, so each later flush writes only the segments added since
        // the previous one.
        flushSegments();
        strokeRenderer.draw();

        flushSegments();
        fillRenderer.draw();

        flushSegments();
    }

    @Override
    public PathSegment firstSegment() {
        return segments.get(0);
    }

    @Override
    public PathSegment lastSegment() {
        return segments.get(segments.size() - 1);
    }

    /**
     * Creates the first segment on demand, so the appending methods also work on an empty builder.
     */
    protected PathSegment currentSegment() {
        if (segments.isEmpty())
            newSegment();
        return segments.get(segments.size() - 1);
    }

    protected void newSegment() {
        segments.add(new PathSegment());
    }

    protected void flushSegments() {
        for (PathSegment segment : segments) {
            // Measured before emitting, because the emit methods here remove items as they write
            // them and leave the lists empty.
            boolean hasOutput = (segment.getStroke().size() > 0) ||
                (segment.getFill().size() > 0);
            emitStroke(segment);
            emitFill(segment);
            if (hasOutput)
                sink.close();
        }
        segments.clear();
    }

    protected void emitStroke(PathSegment segment) {
        // Each item is removed right after it is written, so nothing is written twice if the
        // segment is flushed again.
        Iterator<PathItem> iter = segment.getStroke().iterator();
        while (iter.hasNext()) {
            iter.next().emit(sink);
            iter.remove();
        }
    }

    protected void emitFill(PathSegment segment) {
        // Last item first, so an item prepended by moveToFill is written last.
        Iterator<PathItem> iter = segment.getFill().descendingIterator();
        while (iter.hasNext()) {
            PathItem item = iter.next();
            try {
                item.emit(sink);
            } catch (IllegalPathStateException e) {
                // Сначала выводим элемент как moveTo (тип 2), затем с исходным типом
                int type = item.getType();
                // The moveTo uses coords[0] and coords[1], which for a curve is its first control
                // point; the type is restored before the second emit, and an exception from either
                // retry propagates.
                item.setType(2);
                item.emit(sink);
                item.setType(type);
                item.emit(sink);
            }
            iter.remove();
        }
    }

}
