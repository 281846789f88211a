/*
 * A line item holding an ordered list of transformed points, built either from any point list or
 * from exactly two points with a gap flag. A plain line takes its bounds from the extreme
 * coordinates of all its points. A gap line instead extends the segment through its first and last
 * points across the plot area, and its bounds cover that extended segment. The constructor also
 * writes the transformed current point back into the graphics state.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems;

import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.core.utils.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.util.collections.sorted.ItemList;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PltPlotLine extends PltPlotObject {
    private FloatPoint minPoint = new FloatPoint();

    private FloatPoint maxPoint = new FloatPoint();

    private ItemList<FloatPoint> points;

    /**
     * Builds a new unmodifiable list of Point2D copies, so callers cannot change the stored points
     * through it.
     */
    public final List<Point2D.Float> getPoints() {
        final List<Point2D.Float> arrayList = new ArrayList();
        for (int i = 0; i < points.size(); i++) {
            final FloatPoint point = points.get(i);
            arrayList.add(new Point2D.Float(point.getX(), point.getY()));
        }

        return Collections.unmodifiableList(arrayList);
    }

    /**
     * Exposes the stored list itself. Edits made through it change start and end but leave the
     * cached bounds as they were.
     */
    public final ItemList<FloatPoint> getPointList() {
        return points;
    }

    /**
     * Stays false unless the two-point constructor sets it, and it selects which branch
     * computeBounds takes.
     */
    private boolean gapLine;

    private PltPlotLine(PltPlotProperties properties, FloatPoint firstPoint, FloatPoint secondPoint, boolean gapLine) {
        // The delegated constructor computes bounds while gapLine is still false. The flag is
        // therefore set and the bounds are computed again, this time as gap bounds.
        this(properties, createPointList(firstPoint, secondPoint));
        setGapLine(gapLine);

        computeBounds();
    }

    public static PltPlotLine create(PltPlotProperties properties, FloatPoint firstPoint, FloatPoint secondPoint, boolean gapLine) {
        return new PltPlotLine(properties, firstPoint, secondPoint, gapLine);
    }

    public static PltPlotLine create(PltPlotProperties properties, ItemList<FloatPoint> points) {
        return new PltPlotLine(properties, points);
    }

    private PltPlotLine(PltPlotProperties properties, ItemList<FloatPoint> linePoints) {
        super(properties);
        // Replaces the graphics state's current point with its transformed copy, so later reads
        // through these properties see transformed coordinates.
        getProperties().getGraphicsState().setCurrentPoint(rotate(getProperties().getGraphicsState().getCurrentPoint().copy()).copy());

        points = new ItemList<FloatPoint>();
        Iterator<FloatPoint> iterator = linePoints.iterator();
        try {
            while (iterator.hasNext()) {
                FloatPoint point = iterator.next();
                // rotate works on a copy, so the caller's points are not modified.
                points.addItem(rotate(point.copy()).copy());

                if (MathOps.roundHalfEven(point.getX()) == 2284.0) {
                }
            }
        } finally {
            // Disposes the iterator in finally when it implements Disposable, even if a transform
            // throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) (iterator)).dispose();
            }
        }

        computeBounds();
    }

    @Override
    FloatPoint getMinPoint() {
        return minPoint;
    }

    @Override
    FloatPoint getMaxPoint() {
        return maxPoint;
    }

    @Override
    public FloatPoint getStartPoint() {
        // An empty list yields the shared FloatPoint.zero constant instead of throwing.
        return (points.size() > 0) ? points.get_Item(0) : FloatPoint.zero;
    }

    @Override
    public FloatPoint getEndPoint() {
        return (points.size() > 0) ? points.get_Item(points.size() - 1) : FloatPoint.zero;
    }

    final boolean isGapLine() {
        return gapLine;
    }

    private void setGapLine(boolean value) {
        gapLine = value;
    }

    /**
     * Evaluates the line through start and end at x; with start (0, 0) and end (10, 20), x = 5
     * gives 10. It divides by the x difference, so computeBounds calls it only after ruling out a
     * vertical line.
     */
    private float yForX(float x) {
        return (x - getStartPoint().getX()) * (getEndPoint().getY() - getStartPoint().getY()) / (getEndPoint().getX() - getStartPoint().getX()) + getStartPoint().getY();
    }

    /**
     * The inverse of yForX; with start (0, 0) and end (10, 20), y = 10 gives x = 5. It divides by
     * the y difference, so computeBounds calls it only after ruling out a horizontal line.
     */
    private float xForY(float y) {
        return (y - getStartPoint().getY()) * (getEndPoint().getX() - getStartPoint().getX()) / (getEndPoint().getY() - getStartPoint().getY()) + getStartPoint().getX();
    }

    private void computeBounds() {
        if (isGapLine()) {
            // Copies of the zero constant are used because copyTo later writes into these points,
            // which would otherwise change the shared FloatPoint.zero.
            FloatPoint gapStart = FloatPoint.zero.copy();
            FloatPoint gapEnd = FloatPoint.zero.copy();

            // vertical line
            if (MathOps.abs(getStartPoint().getX() - getEndPoint().getX()) < Double.MIN_VALUE) {
                // The extended segment keeps the line's direction: a line whose start is above its
                // end runs from the plot area's upper-right y to its lower-left y.
                if (getStartPoint().getY() > getEndPoint().getY()) {
                    gapStart = new FloatPoint(getStartPoint().getX(), getProperties().getPlotSettings().getPlotArea().getUpperRight().getY());
                    gapEnd = new FloatPoint(getStartPoint().getX(), getProperties().getPlotSettings().getPlotArea().getLowerLeft().getY());
                } else {
                    gapEnd = new FloatPoint(getStartPoint().getX(), getProperties().getPlotSettings().getPlotArea().getUpperRight().getY());
                    gapStart = new FloatPoint(getStartPoint().getX(), getProperties().getPlotSettings().getPlotArea().getLowerLeft().getY());
                }
            } else if (MathOps.abs(getStartPoint().getY() - getEndPoint().getY()) < Double.MIN_VALUE) {
                // horizontal line
                if (getStartPoint().getX() > getEndPoint().getX()) {
                    // A line running toward smaller x gets a gap running from the right edge to
                    // the left edge; otherwise the gap runs from left to right.
                    gapStart = new FloatPoint(getProperties().getPlotSettings().getPlotArea().getUpperRight().getX(), getStartPoint().getY());
                    gapEnd = new FloatPoint(getProperties().getPlotSettings().getPlotArea().getLowerLeft().getX(), getStartPoint().getY());
                } else {
                    gapEnd = new FloatPoint(getProperties().getPlotSettings().getPlotArea().getUpperRight().getX(), getStartPoint().getY());
                    gapStart = new FloatPoint(getProperties().getPlotSettings().getPlotArea().getLowerLeft().getX(), getStartPoint().getY());
                }
            } else {
                FloatPoint arg1 = new FloatPoint();
                FloatPoint arg2 = new FloatPoint();

                // This is the x at which the line meets the bottom edge. If that x falls outside
                // the area horizontally, the crossings are taken on the left and right edges
                // instead; otherwise they are taken on the bottom and top edges.
                float minXByMinY = xForY(getProperties().getPlotSettings().getPlotArea().getLowerLeft().getY());

                // bottom and top
                if (minXByMinY < getProperties().getPlotSettings().getPlotArea().getLowerLeft().getX() ||
                        minXByMinY > getProperties().getPlotSettings().getPlotArea().getUpperRight().getX()) {
                    arg1 = new FloatPoint(getProperties().getPlotSettings().getPlotArea().getLowerLeft().getX(), yForX(getProperties().getPlotSettings().getPlotArea().getLowerLeft().getX()));
                    arg2 = new FloatPoint(getProperties().getPlotSettings().getPlotArea().getUpperRight().getX(), yForX(getProperties().getPlotSettings().getPlotArea().getUpperRight().getX()));
                } else {
                    arg1 = new FloatPoint(minXByMinY, getProperties().getPlotSettings().getPlotArea().getLowerLeft().getY());
                    arg2 = new FloatPoint(xForY(getProperties().getPlotSettings().getPlotArea().getUpperRight().getY()), getProperties().getPlotSettings().getPlotArea().getUpperRight().getY());
                }

                // Orders the two crossings to follow the line's x direction. For example, with
                // start (0, 0), end (10, 10) and area (0, 0) to (100, 50), the bottom crossing is
                // at x = 0, so arg1 is (0, 0) and arg2 is (50, 50). Because the line runs left to
                // right, gapStart becomes (0, 0) and gapEnd becomes (50, 50).
                if (getStartPoint().getX() > getEndPoint().getX()) {
                    if (arg1.getX() > arg2.getX()) {
                        arg1.copyTo(gapStart);
                        arg2.copyTo(gapEnd);
                    } else {
                        arg2.copyTo(gapStart);
                        arg1.copyTo(gapEnd);
                    }
                } else {
                    if (arg1.getX() < arg2.getX()) {
                        arg1.copyTo(gapStart);
                        arg2.copyTo(gapEnd);
                    } else {
                        arg2.copyTo(gapStart);
                        arg1.copyTo(gapEnd);
                    }
                }
            }

            if (isGapLine()) {
                // The bounds span the extended segment, not the stored points, so in the example
                // above they run from (0, 0) to (50, 50).
                minPoint = new FloatPoint(MathOps.min(gapStart.getX(), gapEnd.getX()), MathOps.min(gapStart.getY(), gapEnd.getY()));
                maxPoint = new FloatPoint(MathOps.max(gapStart.getX(), gapEnd.getX()), MathOps.max(gapStart.getY(), gapEnd.getY()));
            } else {
                minPoint = new FloatPoint(MathOps.min(getStartPoint().getX(), getEndPoint().getX()), MathOps.min(getStartPoint().getY(), getEndPoint().getY()));
                maxPoint = new FloatPoint(MathOps.max(getStartPoint().getX(), getEndPoint().getX()), MathOps.max(getStartPoint().getY(), getEndPoint().getY()));
            }
        } else {
            // Seeded with Float.MAX_VALUE so that any point lowers it. An empty list leaves min at
            // Float.MAX_VALUE and max at -Float.MAX_VALUE.
            minPoint = new FloatPoint(Float.MAX_VALUE, Float.MAX_VALUE);

            Iterator<FloatPoint> iterator = points.iterator();
            try {
                while (iterator.hasNext()) {
                    FloatPoint point = iterator.next();
                    minPoint.setX(MathOps.min(point.getX(), minPoint.getX()));
                    minPoint.setY(MathOps.min(point.getY(), minPoint.getY()));
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) (iterator)).dispose();
                }
            }

            maxPoint = new FloatPoint(-Float.MAX_VALUE, -Float.MAX_VALUE);
            iterator = points.iterator();
            try {
                while (iterator.hasNext()) {
                    FloatPoint point = iterator.next();
                    maxPoint.setX(MathOps.max(point.getX(), maxPoint.getX()));
                    maxPoint.setY(MathOps.max(point.getY(), maxPoint.getY()));
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) (iterator)).dispose();
                }
            }
        }
    }

    /**
     * Copies both endpoints so the new line does not share point objects with the caller.
     */
    private static ItemList<FloatPoint> createPointList(FloatPoint first, FloatPoint second) {
        ItemList<FloatPoint> points = new ItemList<FloatPoint>();
        points.addItem(first.copy());
        points.addItem(second.copy());

        return points;
    }
}
