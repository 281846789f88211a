/*
 * Turns path callbacks into stroke line-end output. It tracks the current point and per-subpath
 * margins, and decides when to draw whole-path caps into startSink and endSink and per-subpath
 * start and end pieces into joinSink. The constructor sets the whole-path start and end margins,
 * from the RenderedPath's points when present or else from margin visitors over the path items.
 * Each subpath runs moveTo, its drawing calls, then finishSegment; end runs once after the last
 * subpath and reads the count and pending margin that finishSegment leaves.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stroke2;

import com.belvovio.viewer.internal.render.engine.graphics.internal.capfactory.CapFactory;
import com.belvovio.viewer.internal.render.engine.graphics.internal.caps.CapType;
import com.belvovio.viewer.internal.render.engine.graphics.internal.capsegments.CapSegment;
import com.belvovio.viewer.internal.render.engine.graphics.internal.capsegments.CapSegmentFactory;
import com.belvovio.viewer.internal.render.engine.graphics.internal.consumer.PathConsumer;
import com.belvovio.viewer.internal.drawing6.Pen;
import com.belvovio.viewer.internal.render.engine.graphics.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.render.engine.graphics.internal.geometry.orientation.Side;
import com.belvovio.viewer.internal.lineend.Alignment;
import com.belvovio.viewer.internal.render.engine.graphics.internal.lineend.LineEndFactory;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.EndMarginVisitor;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.MarginData;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.SegmentVectorCalculator;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.StartMarginVisitor;
import com.belvovio.viewer.internal.c.a.i.internal.path2.PathItemList;
import com.belvovio.viewer.internal.render.engine.graphics.internal.pathdata.PathItemReader;
import com.belvovio.viewer.internal.c.a.i.internal.path2.RenderedPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;

public class StrokeContext implements PathConsumer {
    private final StrokeSettings strokeSettings;

    private final int startStyle;
    private final int endStyle;
    private final int styleFlag;
    private final boolean closed;
    private final PathSink startSink;
    private final PathSink endSink;
    private final PathSink joinSink;
    /**
     * Counts subpaths closed by finishSegment; while it is zero, the current subpath is the first,
     * and its start is handled differently.
     */
    private int segmentCount = 0;

    /**
     * Set once from the first drawn segment; moveTo never clears it, so every later subpath and
     * every cap draw shares it.
     */
    public Side side = null;
    /**
     * startMargin and endMargin describe the two ends of the whole path and are matched by exact
     * float equality against subpath points.
     */
    private MarginData startMargin;
    private MarginData endMargin;
    private Alignment alignment;
    private final CapType cap;

    private SegmentVectorCalculator segmentVectors = new SegmentVectorCalculator();
    /**
     * segmentStartMargin is set by a subpath's first drawn segment; segmentEndMargin follows the
     * end of its latest one.
     */
    private MarginData segmentStartMargin;
    private MarginData segmentEndMargin;
    /**
     * End margin of the last finished subpath; emitEnd draws from it, so each end piece lags one
     * finishSegment behind its subpath.
     */
    private MarginData pendingMargin;
    private float moveX;
    private float moveY;
    private float currentX;
    private float currentY;
    private float lastX;
    private float lastY;

    public StrokeContext(StrokeSettings strokeSettings, GraphicsPath graphicsPath, boolean flag,
                         RenderedPath renderedPath, PathSink startSink, PathSink endSink, PathSink joinSink) {
        this.strokeSettings = strokeSettings;

        Pen style = strokeSettings.getPen().getStyle();
        startStyle = style.getStartCap();
        endStyle = style.getEndCap();
        styleFlag = strokeSettings.getPen().getStyle().getStyleFlag();
        closed = flag;
        this.startSink = startSink;
        this.endSink = endSink;
        this.joinSink = joinSink;

        PathItemList pathItems = renderedPath.getPath();
        // With one item or none, the items are re-read from graphicsPath; they are only used if a
        // margin must be built from them.
        if (pathItems.size() <= 1) {
            pathItems = PathItemReader.fromShape(graphicsPath);
        }

        Alignment startAlign = LineEndFactory.createStartEnd(strokeSettings.getPen(), graphicsPath);
        // When the rendered path has an end point, its stored start and end points define the
        // start margin; without one, a StartMarginVisitor walks the items.
        if (renderedPath.getEndPoint() != null) {
            this.startMargin = MarginData.create(startAlign, renderedPath.getStartPoint(), renderedPath.getEndPoint());
        } else {
            this.startMargin = buildStartMargin(startAlign, pathItems);
        }

        Alignment endAlign = LineEndFactory.createFinishEnd(strokeSettings.getPen(), graphicsPath);
        if (renderedPath.getControlPoint2() != null) {
            this.endMargin = MarginData.create(endAlign, renderedPath.getControlPoint1(), renderedPath.getControlPoint2());
        } else {
            this.endMargin = buildEndMargin(endAlign, pathItems);
        }

        this.alignment = LineEndFactory.createDefault(strokeSettings.getPen(), graphicsPath);
        this.cap = CapFactory.create(style, alignment);
    }

    @Override
    public void moveTo(float x, float y) {
        // Records the subpath origin and clears both per-subpath margins, so the next drawn
        // segment sets a fresh start margin.
        this.currentX = x;
        this.moveX = x;
        this.currentY = y;
        this.moveY = y;

        segmentStartMargin = null;
        segmentEndMargin = null;
    }

    @Override
    public void lineTo(float x, float y) {
        // A zero-length line, within 1e-7, is dropped before it can set side or a margin.
        if (Geometry3.pointsEqual(currentX, currentY, x, y, 1e-7F))
            return;

        // The first pair of values is used at the segment's start and the second pair at its end
        // point.
        float[] vector = segmentVectors.computeLine(currentX, currentY, x, y);
        if (side == null) {
            side = alignment.pointAt(vector[0], vector[1]).sideOf(currentX, currentY, vector[0], vector[1]);
        }

        // Only the first segment of a subpath sets its start margin, anchored at the moveTo point.
        if (segmentStartMargin == null) {
            segmentStartMargin = MarginData.createAt(alignment, moveX, moveY, vector[0], vector[1]);
        }
        segmentEndMargin = MarginData.createAt(alignment, x, y, vector[2], vector[3]);
        currentX = x;
        currentY = y;
    }

    @Override
    public void quadTo(float cx, float cy, float x, float y) {
        float[] vector = segmentVectors.computeQuadratic(currentX, currentY, cx, cy, x, y);

        if (side == null) {
            side = alignment.pointAt(vector[0], vector[1]).sideOf(currentX, currentY, vector[0], vector[1]);
        }

        if (segmentStartMargin == null) {
            segmentStartMargin = MarginData.createAt(alignment, moveX, moveY, vector[0], vector[1]);
        }
        segmentEndMargin = MarginData.createAt(alignment, x, y, vector[2], vector[3]);
        currentX = x;
        currentY = y;
    }

    @Override
    public void cubicTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
        float[] vector = segmentVectors.computeCubic(currentX, currentY, c1x, c1y, c2x, c2y, x, y);

        if (side == null) {
            side = alignment.pointAt(vector[0], vector[1]).sideOf(currentX, currentY, vector[0], vector[1]);
        }

        if (segmentStartMargin == null) {
            segmentStartMargin = MarginData.createAt(alignment, moveX, moveY, vector[0], vector[1]);
        }
        segmentEndMargin = MarginData.createAt(alignment, x, y, vector[2], vector[3]);
        currentX = x;
        currentY = y;
    }

    @Override
    public void close() {
    }

    /**
     * Whole-path finish: a start cap only if finishSegment never ran, then the end cap, then the
     * last subpath's pending end piece.
     */
    @Override
    public void end() {
        if (segmentCount == 0 && startsWithCap()) {
            drawStartCap();
        }
        if (endsWithCap()) {
            drawEndCap();
        }
        if (needsEndDraw()) {
            emitEnd();
        }
    }

    @Override
    public void finishSegment() {
        // The first subpath may get a start cap and a start piece; each later one draws its own
        // start piece plus the previous subpath's end piece from pendingMargin.
        if (segmentCount == 0) {
            if (startsWithCap()) {
                drawStartCap();
            }
            if (needsStartDraw()) {
                emitStart();
            }
        } else {
            emitStart();
            emitEnd();
        }
        // Saving end state only after the emits keeps emitEnd above working on the previous
        // subpath.
        pendingMargin = segmentEndMargin;
        lastX = currentX;
        lastY = currentY;
        segmentCount++;
    }

    private boolean startsWithCap() {
        // Example: a start style of 0x11 gives 0x11 & 0xf0 = 0x10, so a cap is drawn whatever the
        // margin says.
        if ((startStyle & 0xf0) != 0) {
            return true;
        }
        // Otherwise only a subpath starting exactly at the whole path's start point gets the cap.
        if (startMargin != null && startMargin.start.getX() == moveX && startMargin.start.getY() == moveY) {
            return true;
        }
        return false;
    }

    private boolean endsWithCap() {
        if ((endStyle & 0xf0) != 0) {
            return true;
        }
        if (endMargin != null && endMargin.start.getX() == lastX && endMargin.start.getY() == lastY) {
            return true;
        }

        return false;
    }

    private boolean needsStartDraw() {
        return needsDraw(startStyle, startMargin, moveX, moveY);
    }

    private boolean needsEndDraw() {
        return needsDraw(endStyle, endMargin, lastX, lastY);
    }

    /**
     * For a closed path only styleFlag counts; otherwise a style of 16 always draws, as does a
     * non-null margin starting anywhere but the given point.
     */
    private boolean needsDraw(int lineCap, MarginData margin, float x, float y) {
        if (closed) {
            return styleFlag != 0;
        }
        return (lineCap == 16) || (margin != null && (margin.start.getX() != x || margin.start.getY() != y));
    }

    private void drawStartCap() {
        // The true argument asks for a start cap; nothing is drawn if the factory returns null or
        // there is no start margin.
        CapSegment capSegment = CapSegmentFactory.create(strokeSettings, closed, true);
        if (capSegment != null && startMargin != null) {
            capSegment.applyStart(startSink, startMargin, side);
        }
    }

    private void drawEndCap() {
        CapSegment capSegment = CapSegmentFactory.create(strokeSettings, closed, false);
        if (capSegment != null && endMargin != null) {
            capSegment.applyEnd(endSink, endMargin, side);
        }
    }

    private void emitStart() {
        // Start and end pieces go to joinSink and need a non-zero styleFlag or a style of 16, plus
        // a cap and a margin.
        if (cap != null && segmentStartMargin != null && (styleFlag != 0 || startStyle == 16)) {
            cap.drawStart(joinSink, segmentStartMargin, side);
        }
    }

    private void emitEnd() {
        if (cap != null && pendingMargin != null && (styleFlag != 0 || endStyle == 16)) {
            cap.drawEnd(joinSink, pendingMargin, side);
        }
    }

    private MarginData buildStartMargin(Alignment alignment, PathItemList items) {
        return new StartMarginVisitor(alignment).buildMargin(items);
    }

    private MarginData buildEndMargin(Alignment alignment, PathItemList items) {
        return new EndMarginVisitor(alignment).buildMargin(items);
    }
}
