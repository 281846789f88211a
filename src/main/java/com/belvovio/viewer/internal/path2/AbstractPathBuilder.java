package com.belvovio.viewer.internal.path2;

import com.belvovio.viewer.internal.c.a.s.c.arrows.ArrowShape;
import com.belvovio.viewer.internal.c.a.s.c.arrows.CapFactory;
import com.belvovio.viewer.internal.common.engine.runtime.core.paint.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.drawing8.FloatPoint;

import java.awt.geom.IllegalPathStateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* Base class for PathSinks.
*/
public abstract class AbstractPathBuilder implements PathSink {

    private final float flatness;
    protected final AntiDiagonalPaintContext target;
    protected final int leftJoin;
    protected final int rightJoin;
    protected final int miterLimit;
    /**
     * getFirstFigure is changed by moveTo and lineTo, and appends go to the last figure. The list
     * stays empty until an append, closePath or reverse call.
     */
    protected final List<PathFigure2> figures = new ArrayList<PathFigure2>();

    /**
	* Constructor
	*/
    protected AbstractPathBuilder(float flatness, AntiDiagonalPaintContext target, int leftJoin, int rightJoin, int miterLimit) {
        this.flatness = flatness;
        this.target = target;
        this.leftJoin = leftJoin;
        this.rightJoin = rightJoin;
        this.miterLimit = miterLimit;
    }

    /**
	* Modifies the current first path. Adds a move to the given location at its beginning.
	*/
    @Override
    public void moveTo(float x, float y) {
        // Unlike the append methods, this does not create a figure. With no figures it throws
        // IndexOutOfBoundsException.
        getFirstFigure().prependStart(StrokeItem.ofMove(x, y));
    }

    /**
	* Modifies the current first path. Adds a Line to the beginning of its end list.
	*/
    @Override
    public void lineTo(float x, float y) {
        // Because the end list is emitted backward, a line prepended here is drawn last, just
        // before the figure closes.
        getFirstFigure().prependEnd(StrokeItem.ofLine(x, y));
    }

    /**
	* Adds a moveTo to the end point of the current last path.
	*/
    @Override
    public void appendMoveTo(float x, float y) {
        currentFigure().appendStart(StrokeItem.ofMove(x, y));
    }

    /**
	* Adds a Line to the end point of the current last path.
	*/
    @Override
    public void appendLineTo(float x, float y) {
        currentFigure().appendStart(StrokeItem.ofLine(x, y));
    }

    /**
	* Adds a Quad to the end point of the current last path.
	*/
    @Override
    public void quadTo(float x0, float y0, float x1, float y1, float x2, float y2) {
        // x0 and y0 are dropped: the start is the previous item's end point.
        currentFigure().appendStart(StrokeItem.ofQuad(x1, y1, x2, y2));
    }

    /**
		* Appends a Cubic to the end point of the current last path.
		*/
    @Override
    public void cubicTo(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        currentFigure().appendStart(StrokeItem.ofCubic(x1, y1, x2, y2, x3, y3));
    }

    /**
		* Adds a Line to the reversed part of the current last path.
		*/
    @Override
    public void reverseLineTo(float x, float y) {
        currentFigure().appendEnd(StrokeItem.ofLine(x, y));
    }

    /**
		* Adds a reversed Quad to the reversed part of the current last path.
		*/
    @Override
    public void reverseQuadTo(float x0, float y0, float x1, float y1, float x2, float y2) {
        // Stores the control point and then the start point, so drawing runs backward. Example:
        // quad (0,0)-(1,1)-(2,0) is stored as control (1,1), end (0,0).
        currentFigure().appendEnd(StrokeItem.ofQuad(x1, y1, x0, y0));
    }

    /**
		* Adds a reversed Cubic to the reversed part of the current last path.
		*/
    @Override
    public void reverseCubicTo(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        // The control points are swapped and (x0,y0) becomes the end, reversing the direction of
        // the cubic.
        currentFigure().appendEnd(StrokeItem.ofCubic(x2, y2, x1, y1, x0, y0));
    }

    /**
		* Closes the current last path by starting a new one.
		*/
    @Override
    public void closePath() {
        // Nothing is drawn here. Items reach the target only in flushFigures.
        startFigure();
    }

    /**
		* Paints the stroke for the start and end caps.
		*/
    @Override
    public void outlineStroke(FloatPoint p10, FloatPoint p11, FloatPoint p20, FloatPoint p21, FloatPoint p30, FloatPoint p31) {
        // With no figures, no caps are created and nothing is drawn.
        if (figures.isEmpty()) {
            return;
        }
        ArrowShape arrowStart = CapFactory.create(flatness, true, leftJoin, miterLimit, this, p10, p11, p20, p21, p30, p31);
        ArrowShape arrowEnd = CapFactory.create(flatness, false, rightJoin, miterLimit, this, p10, p11, p20, p21, p30, p31);

        // Both caps are prepared and finished before anything is flushed. The body is then
        // emitted, followed by whatever each apply adds, each in its own flush.
        arrowStart.prepare();
        arrowEnd.prepare();

        arrowStart.finish();
        arrowEnd.finish();

        flushFigures();

        arrowStart.apply();
        flushFigures();

        arrowEnd.apply();
        flushFigures();
    }

    /**
		* The first current path.
		*/
    @Override
    public PathFigure2 getFirstFigure() {
        // Throws IndexOutOfBoundsException when no figure exists.
        return figures.get(0);
    }

    /**
		* The last current path.
		*/
    @Override
    public PathFigure2 getLastFigure() {
        return figures.get(figures.size() - 1);
    }

    /**
     * Creates a figure on demand, so appends never fail on an empty builder.
     */
    protected PathFigure2 currentFigure() {
        if (figures.isEmpty()) {
            startFigure();
        }
        return figures.get(figures.size() - 1);
    }

    protected void startFigure() {
        figures.add(new PathFigure2());
    }

    /**
		* Paints and removes existing Items.
		*/
    protected void flushFigures() {
        for (PathFigure2 figure : figures) {
            // Read before emitting, because emitting removes the items. A figure with no items
            // emits no closePath.
            boolean closed = figure.getStartList().size() > 0 || figure.getEndList().size() > 0;
            emitStart(figure);
            emitEnd(figure);
            if (closed) {
                target.closePath();
            }
        }
        figures.clear();
    }

    /**
		* Append the start items to the target
		*/
    protected void emitStart(PathFigure2 figure) {
        Iterator<StrokeItem> iter = figure.getStartList().iterateForward();
        while (iter.hasNext()) {
            StrokeItem item = iter.next();
            item.drawTo(target);
            // Removal drains the figure, so it cannot be emitted twice.
            iter.remove();
        }
    }

    /**
		* Append the end items to the target in reverse order
		*/
    protected void emitEnd(PathFigure2 figure) {
        Iterator<StrokeItem> iter = figure.getEndList().iterateBackward();
        while (iter.hasNext()) {
            StrokeItem item = iter.next();
            try {
                item.drawTo(target);
            } catch (IllegalPathStateException t) {
                // no current point on the target: emit the item as a move first
                int oldType = item.getType();
                // As a move, a quad or cubic goes to its first control pair; a line moves to its
                // own end point.
                item.setType(2);
                item.drawTo(target);
                // The type is restored before the second draw, so the item is drawn as its real
                // type after the move.
                item.setType(oldType);
                item.drawTo(target);
            }
            iter.remove();
        }
    }
}
