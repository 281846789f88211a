/*
 * Models an axis-aligned rectangle with fill and line colours, built from a four-point path, a
 * page, a plain rectangle or another box, and either paints it or cuts one box against another.
 * mergeShapes is the entry point for cutting: it counts how many corners of b lie inside a, then
 * hands off to a builder. Each builder works from the lazily cached corners and sides, sidesFacing
 * crossing points, findNearestPoint and boundsOfPoints, and copies b's style onto each piece it
 * makes. The corners and sides caches are filled from bounds on first use and never rebuilt, so
 * bounds must be final before either getter is called.
 */
package com.belvovio.viewer.internal.drawing.internal.rotatedshapes;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportHelper;
import com.belvovio.viewer.internal.foundation.drawing.SolidColorBrush;
import com.belvovio.viewer.internal.foundation.rendering.Page;
import com.belvovio.viewer.internal.foundation.rendering.Path;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ListMath;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Canvas;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.SolidBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.LinkedList;
import java.util.List;

public class RotatedBox
extends Shape2 {
    /**
     * Live rectangle handed out by getBounds; corners and sides are derived from it on first
     * access.
     */
    private RectangleF bounds = new RectangleF();
    private Color lineColor = Color.EMPTY.copy();
    private Color fillColor = Color.EMPTY.copy();
    private boolean borderVisible;
    private boolean filled;
    private ShapeGroup parent;
    /**
     * Set only by tryGetNeighbor (to the largest edge deviation found there) and passed as the
     * second argument of the border Pen and as each side segment's width.
     */
    private float rotation = 0.0f;
    /**
     * Cached by getCorners in left-top, right-top, right-bottom, left-bottom order; not rebuilt if
     * bounds later change.
     */
    private PointF[] corners;
    /**
     * Cached by getSides; side i runs from corner i to corner i+1, wrapping, giving top, right,
     * bottom, left.
     */
    private Segment[] sides;
    private static final float EPSILON = 0.01f;
    /**
     * The literal 3 used by mergeShapes, isSimilarBounds and isSmall has this same value.
     */
    public static final float MIN_SIZE = 3.0f;

    /**
     * Returns false in this class, so isSmall always goes on to its size test.
     */
    public boolean isClosed() {
        return false;
    }

    /**
     * Bounds come from getBoxBounds, which yields an empty rectangle unless the path's polyline
     * alternates between horizontal and vertical edges.
     */
    public RotatedBox(Path path) {
        RotatedBox.getBoxBounds(path).copyTo(this.bounds);
        RotatedBox.getNativeColor(path).copyTo(this.fillColor);
        // A box counts as filled only when the brush produced a real colour; non-solid brushes
        // leave fillColor empty and filled false.
        if (Color.notEqual(this.fillColor, Color.EMPTY)) {
            this.filled = true;
        }
    }

    /**
     * Leaves both colours empty and both flags false; builders call copyFrom afterwards to give
     * the piece a style.
     */
    public RotatedBox(RectangleF rect) {
        rect.copyTo(this.bounds);
    }

    /**
     * Covers the whole page from the origin and is painted with the default colour.
     */
    public RotatedBox(Page page) {
        this.bounds = new RectangleF(0.0f, 0.0f, page.getWidth(), page.getHeight());
        this.filled = true;
        Color.getDefault().copyTo(this.fillColor);
    }

    /**
     * Rotation and the corner and side caches are not copied; they are rebuilt lazily from the
     * copied bounds.
     */
    public RotatedBox(RotatedBox box) {
        this.copyFrom(box);
        box.bounds.copyTo(this.bounds);
        this.parent = box.getParent();
    }

    @Override
    public void draw(Canvas g, PointF offset) {
        // Works on a copy so that shifting by the offset never moves the stored bounds.
        RectangleF r = this.getBounds().copy();
        r.setX(r.getX() - offset.getX());
        r.setY(r.getY() - offset.getY());
        if (this.isFilled()) {
            SolidBrush brush = new SolidBrush(this.getFillColor().copy());
            try {
                g.fillRectangle(brush, r.copy());
            }
            finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }
        if (this.isBorderVisible()) {
            // The box's rotation value is what the pen receives as its second argument.
            Pen pen = new Pen(this.getLineColor().copy(), this.getRotation());
            try {
                ExportHelper.drawRectangle(g, pen, r.copy());
            }
            finally {
                if (pen != null) {
                    pen.dispose();
                }
            }
        }
    }

    /**
     * Copies style only (colours and the filled and border flags), never bounds, parent or
     * rotation, so cut pieces look like b while keeping their own geometry.
     */
    public void copyFrom(RotatedBox box) {
        box.getFillColor().copyTo(this.fillColor);
        this.filled = box.isFilled();
        box.getLineColor().copyTo(this.lineColor);
        this.borderVisible = box.isBorderVisible();
    }

    @Override
    public boolean equals(Object o) {
        boolean bResult = false;
        RotatedBox p = TypeHelper.<RotatedBox>tryCast(o, RotatedBox.class);
        if (p != null) {
            // Each edge is compared with a tolerance of about 0.01 via floatEquals, and colours
            // only need to be close, so boxes differing by a tiny rounding step still compare
            // equal.
            bResult = RotatedBox.floatEquals(this.getBounds().getLeft(), p.getBounds().getLeft()) && RotatedBox.floatEquals(this.getBounds().getRight(), p.getBounds().getRight()) && RotatedBox.floatEquals(this.getBounds().getTop(), p.getBounds().getTop()) && RotatedBox.floatEquals(this.getBounds().getBottom(), p.getBounds().getBottom()) && ExportHelper.colorsClose(this.getLineColor().copy(), p.getLineColor().copy()) && ExportHelper.colorsClose(this.getFillColor().copy(), p.getFillColor().copy());
        }
        return bResult;
    }

    @Override
    public int hashCode() {
        return this.bounds.hashCode() ^ this.lineColor.hashCode() ^ this.fillColor.hashCode();
    }

    public static boolean equal(RotatedBox box1, RotatedBox box2) {
        // Null-safe: two nulls are equal, and a null against a non-null is unequal.
        return box1 == null ? box2 == null : box1.equals(box2);
    }

    public static boolean notEqual(RotatedBox box1, RotatedBox box2) {
        return !RotatedBox.equal(box1, box2);
    }

    /**
     * Fills neighbor[0] and returns true only when a parent exists and its bounds differ from this
     * box's bounds by less than 3 on every edge; otherwise neighbor[0] is null.
     */
    public boolean tryGetNeighbor(RotatedBox[] neighbor) {
        boolean result = false;
        neighbor[0] = null;
        double angle = 0.0;
        double[] rotationAngle = new double[]{0.0};
        boolean similar = this.getParent() != null && RotatedBox.isSimilarBounds(this.getBounds().copy(), this.getParent().getBounds().copy(), rotationAngle);
        angle = rotationAngle[0];
        if (similar) {
            neighbor[0] = new RotatedBox(this.getParent());
            // The largest edge deviation becomes the neighbour's rotation, so an edge difference
            // of 2 gives a rotation of 2.
            neighbor[0].rotation = (float)angle;
            // The neighbour takes the parent's fill as its border and this box's fill as its own,
            // which also switches on both its border and fill flags.
            neighbor[0].setLineColor(this.getParent().getFillColor().copy());
            neighbor[0].setFillColor(this.getFillColor().copy());
            result = true;
        }
        return result;
    }

    public boolean intersects(RotatedBox box) {
        // Compares the argument's bounds with the union of both bounds through
        // RectangleF.contains; classifyOverlap returns no pieces, and splitOnSide drops a piece,
        // when this is true.
        return RectangleF.contains(box.getBounds().copy(), RectangleF.union(this.getBounds().copy(), box.getBounds().copy()));
    }

    public boolean containsPoint(PointF pt) {
        // Edges are inclusive, so a point lying on the border counts as inside.
        return pt.getX() >= this.getBounds().getLeft() && pt.getX() <= this.getBounds().getRight() && pt.getY() >= this.getBounds().getTop() && pt.getY() <= this.getBounds().getBottom();
    }

    public SegmentList copySides() {
        // The list is new but holds the cached Segment objects themselves; removing entries from
        // it leaves the cache intact.
        SegmentList result = new SegmentList();
        int i = 0;
        while (i < this.getSides().length) {
            result.add(this.getSides()[i]);
            ++i;
        }
        return result;
    }

    /**
     * Cuts box b against box a, depending on how many corners of b lie inside a.
     */
    public static ShapeList mergeShapes(RotatedBox a, RotatedBox b) {
        // Stays null when the overlap is too thin, which tells callers nothing was cut; an empty
        // list means b vanished entirely.
        ShapeList result = null;
        RectangleF intersection = RectangleF.intersect(a.getBounds().copy(), b.getBounds().copy()).copy();
        // Overlap must exceed 3 in both directions; for example a=(0,0)-(10,10) and
        // b=(5,5)-(20,20) overlap by 5x5 and are processed.
        if (intersection.getWidth() > 3.0f && intersection.getHeight() > 3.0f) {
            result = new ShapeList();
            List contactPoints = new LinkedList();
            PointF[] corners = b.getCorners();
            int i = 0;
            while (i < 4) {
                // The inclusive test means a corner of b lying on a's edge counts as a contact
                // point.
                if (RotatedBox.isPointInside(corners[i].copy(), a)) {
                    contactPoints.add(corners[i].copy());
                }
                ++i;
            }
            switch (contactPoints.size()) {
                // Three corners of an axis-aligned rectangle cannot lie inside another without the
                // fourth, so this case is rejected.
                case 3: {
                    throw new ArgumentOutOfRangeException("Please report exception. Bad box rotation angle.");
                }
                case 2: {
                    // If the first contact corner sits on one of a's sides, the two corners are
                    // treated as sharing a side of b; otherwise the strip-crossing builder is
                    // used.
                    result = a.touchesPoint(((PointF)contactPoints.get(0)).copy()) ? RotatedBox.buildFromTwoCorners(a, b, ((PointF)contactPoints.get(0)).copy(), ((PointF)contactPoints.get(1)).copy()) : RotatedBox.buildFromOppositePoints(a, b, ((PointF)contactPoints.get(0)).copy(), ((PointF)contactPoints.get(1)).copy());
                    break;
                }
                case 1: {
                    result = RotatedBox.splitOnSide(a, b, ((PointF)contactPoints.get(0)).copy());
                    break;
                }
                // All four corners of b lie inside a, so b is fully covered and the empty list is
                // returned.
                case 4: {
                    break;
                }
                // No corner of b is inside a, yet they overlap, so a side of b must pass through
                // a.
                case 0: {
                    result = RotatedBox.classifyOverlap(a, b);
                    break;
                }
                default: {
                    throw new ArgumentOutOfRangeException("Please report exception. Non-box object found.");
                }
            }
        }
        // Runs on every path; it accepts null when no cut was made.
        RotatedBox.removeDegenerate(result);
        return result;
    }

    private static void removeDegenerate(ShapeList shapes) {
        if (shapes != null) {
            // Walks backwards so removing an item does not shift the items still to be checked.
            int i = shapes.size() - 1;
            while (i >= 0) {
                if (shapes.get(i).getBounds().getWidth() == 0.0f || shapes.get(i).getBounds().getHeight() == 0.0f) {
                    shapes.removeAt(i);
                }
                --i;
            }
        }
    }

    /**
     * Example: a=(0,0)-(10,10), b=(5,0)-(20,8) with contacts (5,0) and (5,8); the sides of b
     * touching them are removed, leaving (20,0)-(20,8); the nearest a corner to (20,0) is (10,0),
     * giving the remainder (10,0)-(20,8).
     */
    private static ShapeList buildFromTwoCorners(RotatedBox a, RotatedBox b, PointF inter0, PointF inter1) {
        SegmentList bSegs = b.copySides();
        bSegs.removeAll(b.sidesAtPoint(inter0.copy()));
        bSegs.removeAll(b.sidesAtPoint(inter1.copy()));
        // Adjacent contact corners share one side, so three sides are removed and one is left;
        // diagonal corners would remove all four and trigger this exception.
        if (bSegs.size() != 1) {
            throw new InvalidOperationException("Please report exception.");
        }
        PointF[] ptsA = (PointF[])ArrayUtil.unbox(ArrayUtil.createInstance(TypeHelper.typeOf(PointF.class), 4));
        int offset = 0;
        int k = 0;
        while (k < a.getSides().length) {
            // For an axis-aligned a, exactly two sides differ in orientation from the remaining
            // side, and their four endpoints fill the four slots of ptsA.
            if (bSegs.get(0).isHorizontal() != a.getSides()[k].isHorizontal()) {
                a.getSides()[k].getStart().copyTo(ptsA[offset++]);
                a.getSides()[k].getEnd().copyTo(ptsA[offset++]);
            }
            ++k;
        }
        RotatedBox resultBox = new RotatedBox(RotatedBox.boundsOf(bSegs.get(0).getEnd().copy(), bSegs.get(0).getStart().copy(), RotatedBox.findNearestPoint(bSegs.get(0).getStart().copy(), ptsA).copy()).copy());
        resultBox.copyFrom(b);
        ShapeList result = new ShapeList(1);
        result.add(resultBox);
        return result;
    }

    /**
     * Relies on Segment.contains for each of the four cached sides and stops at the first match.
     */
    public boolean touchesPoint(PointF pt) {
        boolean result = false;
        int k = 0;
        while (k < 4) {
            if (this.getSides()[k].contains(pt.copy())) {
                result = true;
                break;
            }
            ++k;
        }
        return result;
    }

    /**
     * Convenience wrapper that satisfies the three-point minimum of boundsOfPoints.
     */
    public static RectangleF boundsOf(PointF p1, PointF p2, PointF p3) {
        List points = new LinkedList();
        points.add(p1.copy());
        points.add(p2.copy());
        points.add(p3.copy());
        return RotatedBox.boundsOfPoints(points);
    }

    /**
     * For each contact corner, it keeps the far end of a side of b that crosses a, plus the
     * crossing point. Example: a=(0,0)-(10,10), b=(5,2)-(20,8) with contacts (5,2) and (5,8):
     * (5,2)-(20,2) meets x=10, giving (20,2),(10,2); (5,8) uses its ending side (20,8)-(5,8),
     * giving (20,8),(10,8); result (10,2)-(20,8).
     */
    private static ShapeList buildFromOppositePoints(RotatedBox a, RotatedBox b, PointF inter0, PointF inter1) {
        List points = new LinkedList();
        int offset = 0;
        while (offset <= 1) {
            PointF point = offset == 0 ? inter0 : inter1.copy();
            Segment startSide = null;
            Segment endSide = null;
            Segment[] s0Asked = new Segment[]{startSide};
            Segment[] s1Asked = new Segment[]{endSide};
            b.findSidesAtPoint(point.copy(), s0Asked, s1Asked);
            Segment s0 = s0Asked[0];
            Segment s1 = s1Asked[0];
            PointF[][] ptS0 = new PointF[][]{null};
            SegmentList hit = a.sidesFacing(s0, ptS0);
            PointF[] ptA0 = ptS0[0];
            // The side starting at the corner is tried first; ptA0 is non-null only when hit is
            // non-empty.
            if (hit.size() >= 1) {
                points.add(PointF.equal(s0.getStart(), point) ? s0.getEnd() : s0.getStart().copy());
                points.add(ptA0[0].copy());
            } else if (hit.size() == 0) {
                ptS0[0] = ptA0;
                SegmentList hit1 = a.sidesFacing(s1, ptS0);
                PointF[] ptA1 = ptS0[0];
                if (hit1.size() < 1) {
                    throw new InvalidOperationException("Please report exception.");
                }
                points.add(PointF.equal(s1.getStart(), point) ? s1.getEnd() : s1.getStart().copy());
                points.add(ptA1[0].copy());
            }
            ++offset;
        }
        RotatedBox resultBox = new RotatedBox(RotatedBox.boundsOfPoints(points).copy());
        resultBox.copyFrom(b);
        ShapeList result = new ShapeList();
        result.add(resultBox);
        return result;
    }

    /**
     * Case where no corner of b is inside a: the number of b's sides that cross a picks the
     * builder.
     */
    private static ShapeList classifyOverlap(RotatedBox a, RotatedBox b) {
        SegmentList sideProtocol = null;
        SegmentList hitSides = null;
        PointF[] hitPoints = null;
        if (a.intersects(b)) {
            return new ShapeList(0);
        }
        SegmentList[] sideProtocolAsked = new SegmentList[]{sideProtocol};
        SegmentList[] hitSidesAsked = new SegmentList[]{hitSides};
        PointF[][] hitPointsAsked = new PointF[][]{hitPoints};
        byte hits = RotatedBox.countOverlaps(a, b, sideProtocolAsked, hitSidesAsked, hitPointsAsked);
        return RotatedBox.buildOverlapByCount(hits, b, sideProtocolAsked[0], hitSidesAsked[0], hitPointsAsked[0]);
    }

    /**
     * Each side of b that crosses any side of a counts once in the return value; the crossed sides
     * of a go to sideProtocol[0], the crossing sides of b to hitSides[0], and the crossing points,
     * in the same order, to the four slots of hitPoints[0].
     */
    private static byte countOverlaps(RotatedBox a, RotatedBox b, SegmentList[] sideProtocol, SegmentList[] hitSides, PointF[][] hitPoints) {
        sideProtocol[0] = new SegmentList();
        hitSides[0] = new SegmentList();
        hitPoints[0] = (PointF[])ArrayUtil.unbox(ArrayUtil.createInstance(TypeHelper.typeOf(PointF.class), 4));
        int ptIdx = 0;
        byte hits = 0;
        int k = 0;
        while (k < b.getSides().length) {
            PointF[][] ptB0 = new PointF[][]{null};
            SegmentList hit = a.sidesFacing(b.getSides()[k], ptB0);
            PointF[] ptB = ptB0[0];
            if (hit.size() != 0) {
                hitSides[0].add(b.getSides()[k]);
                ++hits;
                int m = 0;
                while (m < hit.size()) {
                    sideProtocol[0].add(hit.get(m));
                    ptB[m].copyTo(hitPoints[0][ptIdx++]);
                    ++m;
                }
            }
            ++k;
        }
        return hits;
    }

    /**
     * One crossing side of b means a pokes through one edge of b (three pieces), and two crossing
     * sides mean b passes right through a (two pieces); any other count is rejected.
     */
    private static ShapeList buildOverlapByCount(byte hits, RotatedBox b, SegmentList sideProtocol, SegmentList hitSides, PointF[] hitPoints) {
        ShapeList result = null;
        switch (hits) {
            case 1: {
                result = RotatedBox.buildTwoSidedCase(b, sideProtocol, hitSides, hitPoints);
                break;
            }
            case 2: {
                result = RotatedBox.buildOneSidedCase(b, hitSides, hitPoints);
                break;
            }
            default: {
                throw new InvalidOperationException("Please report exception");
            }
        }
        return result;
    }

    /**
     * Example: a=(0,0)-(10,10), b=(3,-5)-(7,15); the left and right sides of b cross a at
     * (3,0),(3,10),(7,0),(7,10). The remaining top and bottom sides are each joined to the nearest
     * crossing points, giving (3,-5)-(7,0) and (3,10)-(7,15).
     */
    private static ShapeList buildOneSidedCase(RotatedBox b, SegmentList hitSides, PointF[] hitPoints) {
        if (hitSides.size() < 2) {
            throw new ArgumentOutOfRangeException("Please report exception.");
        }
        ShapeList result = new ShapeList();
        SegmentList newSides = b.copySides();
        newSides.remove(hitSides.get(0));
        newSides.remove(hitSides.get(1));
        int k = 0;
        while (k < 2) {
            List pts = new LinkedList();
            pts.add(newSides.get(k).getStart().copy());
            pts.add(RotatedBox.findNearestPoint(newSides.get(k).getStart().copy(), hitPoints).copy());
            pts.add(newSides.get(k).getEnd().copy());
            pts.add(RotatedBox.findNearestPoint(newSides.get(k).getEnd().copy(), hitPoints).copy());
            RotatedBox side = new RotatedBox(RotatedBox.boundsOfPoints(pts).copy());
            side.copyFrom(b);
            result.add(side);
            ++k;
        }
        return result;
    }

    /**
     * Here hitSides receives the crossed sides of a and refSides the single crossing side of b.
     * Example: a=(0,0)-(10,10), b=(-5,3)-(15,20), b's top edge crosses a at (10,3) and (0,3); the
     * pieces are (-5,3)-(0,10), (10,3)-(15,10) and (-5,10)-(15,20).
     */
    private static ShapeList buildTwoSidedCase(RotatedBox b, SegmentList hitSides, SegmentList refSides, PointF[] hitPoints) {
        if (hitSides.size() == 2 && refSides.size() == 1) {
            ShapeList result = new ShapeList(3 & 0xFF);
            PointF[] ptA0 = (PointF[])ArrayUtil.unbox(ArrayUtil.createInstance(TypeHelper.typeOf(PointF.class), 2));
            PointF[] ptStart0 = (PointF[])ArrayUtil.unbox(ArrayUtil.createInstance(TypeHelper.typeOf(PointF.class), 2));
            int i = 0;
            while (i < 2) {
                // Keeps the end of each crossed side of a that lies inside b, for instance (10,10)
                // and (0,10) in the example above.
                ptStart0[i] = b.containsPoint(hitSides.get(i).getStart()) ? hitSides.get(i).getStart() : hitSides.get(i).getEnd();
                hitPoints[i].copyTo(ptA0[i]);
                ++i;
            }
            i = 0;
            while (i < 2) {
                // Each end of b's crossing side is paired with its nearest crossing point and the
                // inner end of a nearest to that point, forming the left and right pieces.
                PointF inter0 = i == 0 ? refSides.get(0).getStart() : refSides.get(0).getEnd().copy();
                PointF inter1 = RotatedBox.findNearestPoint(inter0.copy(), ptA0).copy();
                PointF originA0 = RotatedBox.findNearestPoint(inter1.copy(), ptStart0).copy();
                RotatedBox side = new RotatedBox(RotatedBox.boundsOf(inter0.copy(), inter1.copy(), originA0.copy()).copy());
                side.copyFrom(b);
                result.add(side);
                ++i;
            }
            // The side of b opposite the crossing side, cut down to the depth of a's inner end,
            // forms the third piece.
            Segment middleSide = b.findOpposite(refSides.get(0));
            PointF midInter = middleSide.getStart().copy();
            if (middleSide.isVertical()) {
                midInter.setX(ptStart0[0].getX());
            } else {
                midInter.setY(ptStart0[0].getY());
            }
            RotatedBox middle = new RotatedBox(RotatedBox.boundsOf(middleSide.getStart().copy(), middleSide.getEnd().copy(), midInter.copy()).copy());
            middle.copyFrom(b);
            result.add(middle);
            return result;
        }
        throw new ArgumentOutOfRangeException("Please report exception.");
    }

    /**
     * Linear scan with a strict comparison, so the first of several equally near points wins; an
     * empty array yields a copy of PointF.EMPTY.
     */
    private static PointF findNearestPoint(PointF orig, PointF[] hitPts) {
        PointF result = PointF.EMPTY.copy();
        double minDistance = Double.POSITIVE_INFINITY;
        int n = hitPts.length;
        int i = 0;
        while (i < n) {
            double d;
            PointF hitPt = hitPts[i];
            if ((d = GeometryUtil.distance(orig.copy(), hitPt.copy())) < minDistance) {
                hitPt.copyTo(result);
                minDistance = d;
            }
            ++i;
        }
        return result;
    }

    /**
     * The tolerance is EPSILON widened to double.
     */
    private static boolean floatEquals(float a, float b) {
        return GeometryUtil.approxEquals(a, b, 0.009999999776482582);
    }

    /**
     * Splits b into four quadrants at the contact corner and removes only the last quadrant,
     * scanning backwards, for which intersects(a) holds; quadrants with zero size are removed
     * later by mergeShapes.
     */
    private static ShapeList splitOnSide(RotatedBox a, RotatedBox b, PointF interPoint) {
        ShapeList boxes = RotatedBox.splitByPoint(b, interPoint.copy());
        int k = boxes.size() - 1;
        while (k >= 0) {
            if (boxes.get(k).intersects(a)) {
                boxes.removeAt(k);
                break;
            }
            --k;
        }
        return boxes;
    }

    /**
     * Example: b=(0,0)-(10,10) split at (4,6) gives (0,0)-(4,6), (4,0)-(10,6), (4,6)-(10,10) and
     * (0,6)-(4,10), each styled like b.
     */
    public static ShapeList splitByPoint(RotatedBox b, PointF splitPoint) {
        ShapeList result = new ShapeList(4);
        Segment[] sides = b.getSides();
        // Three values per side, in getSides order (top, right, bottom, left): the side's fixed
        // coordinate, the split coordinate along it, then the fixed coordinate again. Slots 0, 3,
        // 6 and 9 therefore hold top y, right x, bottom y and left x, and slots 1, 4, 7 and 10
        // hold the split values.
        float[] bounds = new float[12];
        int offset = 0;
        int k = 0;
        while (k < 4) {
            if (sides[k].isHorizontal()) {
                bounds[offset++] = sides[k].getLeftPoint().getY();
                bounds[offset++] = splitPoint.getX();
                bounds[offset++] = sides[k].getRightPoint().getY();
            } else {
                bounds[offset++] = sides[k].getTopPoint().getX();
                bounds[offset++] = splitPoint.getY();
                bounds[offset++] = sides[k].getBottomPoint().getX();
            }
            ++k;
        }
        // Quadrants are built in order: top-left, top-right, bottom-right, bottom-left.
        result.add(new RotatedBox(RectangleF.fromLTRB(bounds[11], bounds[0], bounds[1], bounds[10]).copy()));
        result.add(new RotatedBox(RectangleF.fromLTRB(bounds[1], bounds[2], bounds[3], bounds[4]).copy()));
        result.add(new RotatedBox(RectangleF.fromLTRB(bounds[7], bounds[4], bounds[5], bounds[6]).copy()));
        result.add(new RotatedBox(RectangleF.fromLTRB(bounds[9], bounds[10], bounds[7], bounds[8]).copy()));
        int i = 0;
        while (i < result.size()) {
            result.get(i).copyFrom(b);
            ++i;
        }
        return result;
    }

    /**
     * Returns the sides of this box crossed by the given side; the crossing points go to crossPoints[0].
     */
    public SegmentList sidesFacing(Segment side, PointF[][] crossPoints) {
        // Tests each cached side with Segment.intersects.
        SegmentList result = new SegmentList();
        int k = 0;
        while (k < 4) {
            if (this.getSides()[k].intersects(side)) {
                result.add(this.getSides()[k]);
            }
            ++k;
        }
        // Stays null when nothing is crossed, so callers must check the list size before reading
        // the crossing points.
        crossPoints[0] = result.size() > 0 ? (PointF[])ArrayUtil.unbox(ArrayUtil.createInstance(TypeHelper.typeOf(PointF.class), result.size())) : null;
        int i = 0;
        while (i < result.size()) {
            // The crossing point takes the fixed coordinate of the probe side and the other
            // coordinate from the crossed side's start, which is exact only when the two sides are
            // perpendicular.
            if (side.isVertical()) {
                crossPoints[0][i].setX(side.getStart().getX());
                crossPoints[0][i].setY(result.get(i).getStart().getY());
            } else {
                crossPoints[0][i].setY(side.getStart().getY());
                crossPoints[0][i].setX(result.get(i).getStart().getX());
            }
            ++i;
        }
        return result;
    }

    /**
     * Returns the first other side with the same vertical flag, which for a rectangle is the
     * parallel side; a null input gives null.
     */
    public Segment findOpposite(Segment refSide) {
        if (refSide == null) {
            return null;
        }
        Segment result = null;
        int k = 0;
        while (k < 4) {
            if (!Segment.nullSafeEquals(this.getSides()[k], refSide) && this.getSides()[k].isVertical() == refSide.isVertical()) {
                result = this.getSides()[k];
                break;
            }
            ++k;
        }
        return result;
    }

    /**
     * Always adds two entries, either of which can be null when no side starts or ends exactly at
     * the point.
     */
    public SegmentList sidesAtPoint(PointF pt) {
        SegmentList result = new SegmentList();
        Segment startSide = null;
        Segment endSide = null;
        Segment[] s0 = new Segment[]{startSide};
        Segment[] s1 = new Segment[]{endSide};
        this.findSidesAtPoint(pt.copy(), s0, s1);
        result.add(s0[0]);
        result.add(s1[0]);
        return result;
    }

    /**
     * Pass 0 looks for the side that starts at the point and pass 1 for the side that ends there.
     * Because the sides chain corner to corner, each corner of this box starts one side and ends
     * the previous one. Coordinates must match exactly, with no tolerance.
     */
    public void findSidesAtPoint(PointF pt, Segment[] sideStart, Segment[] sideEnd) {
        sideStart[0] = null;
        sideEnd[0] = null;
        int pass = 0;
        while (pass <= 1) {
            int k = 0;
            while (k < 4) {
                if (pass == 0) {
                    if (this.getSides()[k].getStart().getY() == pt.getY() && this.getSides()[k].getStart().getX() == pt.getX()) {
                        sideStart[0] = this.getSides()[k];
                        break;
                    }
                } else if (this.getSides()[k].getEnd().getY() == pt.getY() && this.getSides()[k].getEnd().getX() == pt.getX()) {
                    sideEnd[0] = this.getSides()[k];
                    break;
                }
                ++k;
            }
            ++pass;
        }
    }

    /**
     * Same inclusive test as containsPoint, but static with the box as a parameter.
     */
    public static boolean isPointInside(PointF pt, RotatedBox rect) {
        return pt.getX() >= rect.getBounds().getLeft() && pt.getX() <= rect.getBounds().getRight() && pt.getY() >= rect.getBounds().getTop() && pt.getY() <= rect.getBounds().getBottom();
    }

    /**
     * Only brush type 0 is read as a solid colour; otherwise the shared Color.EMPTY is returned,
     * which the path constructor copies rather than keeps.
     */
    public static Color getNativeColor(Path path) {
        Color result = Color.EMPTY;
        if (path.getBrush().getType() == 0) {
            result = ((SolidColorBrush)path.getBrush()).getColor().toNativeColor();
        }
        return result;
    }

    public static boolean isBoxElement(Path path) {
        // Accepts only a visible, unclipped path whose brush is type 0 and whose single figure's
        // first segment is a four-point polyline, the shape getBoxBounds expects.
        return path.getBrush() != null && path.getBrush().getType() == 0 && path.getClipPath() == null && path.isVisible() && path.getFigureCount() == 1 && path.getFigure(0) instanceof PathFigure && ((PathFigure)path.getFigure(0)).getSegment(0) instanceof PolyLineSegment && ((PolyLineSegment)((PathFigure)path.getFigure(0)).getSegment(0)).getPoints().size() == 4;
    }

    /**
     * Returns the bounds of a four-point polyline whose edges alternate strictly
     * between horizontal and vertical; otherwise an empty rectangle.
     */
    public static RectangleF getBoxBounds(Path path) {
        // Stays empty when the points do not form a box.
        RectangleF result = RectangleF.EMPTY.copy();
        PolyLineSegment seg = TypeHelper.<PolyLineSegment>tryCast(TypeHelper.<PathFigure>tryCast(path.getFigure(0), PathFigure.class).getSegment(0), PolyLineSegment.class);
        if (seg != null && seg.getPoints().size() == 4) {
            int pNext;
            boolean isBox = true;
            boolean clean = true;
            boolean horizontal = false;
            boolean vertical = false;
            int k = 0;
            while (k < 4) {
                // The fourth edge wraps from the last point back to the first.
                pNext = k != 3 ? k + 1 : 0;
                boolean prevHorizontal = horizontal;
                boolean prevVertical = vertical;
                // An edge is horizontal when its x values differ by more than about 0.01 and
                // vertical when its y values do; for example (0,0),(10,0),(10,5),(0,5) goes
                // horizontal, vertical, horizontal, vertical and yields (0,0)-(10,5).
                horizontal = !GeometryUtil.approxEquals(((PointF)seg.getPoints().get(k)).getX(), ((PointF)seg.getPoints().get(pNext)).getX(), 0.009999999776482582);
                vertical = !GeometryUtil.approxEquals(((PointF)seg.getPoints().get(k)).getY(), ((PointF)seg.getPoints().get(pNext)).getY(), 0.009999999776482582);
                // Rejects diagonal or zero-length edges (both flags equal) and two edges in a row
                // with the same direction; clean skips the direction test on the first edge, which
                // has no predecessor.
                if (horizontal == vertical || !clean && (prevHorizontal && horizontal || prevVertical && vertical)) {
                    isBox = false;
                    break;
                }
                clean = false;
                ++k;
            }
            if (isBox) {
                RotatedBox.boundsOfPoints(seg.getPoints()).copyTo(result);
            }
            return result;
        }
        return result;
    }

    /**
     * Writes the largest absolute edge difference to maxDeviation[0] even when the result is
     * false; for example edge differences of 1, 0, 2 and 0.5 give 2 and true.
     */
    private static boolean isSimilarBounds(RectangleF first, RectangleF second, double[] maxDeviation) {
        List deviations = new LinkedList();
        deviations.add(Double.valueOf(MathHelper.abs(first.getLeft() - second.getLeft())));
        deviations.add(Double.valueOf(MathHelper.abs(first.getRight() - second.getRight())));
        deviations.add(Double.valueOf(MathHelper.abs(first.getTop() - second.getTop())));
        deviations.add(Double.valueOf(MathHelper.abs(first.getBottom() - second.getBottom())));
        maxDeviation[0] = ListMath.max(deviations);
        return maxDeviation[0] < 3.0;
    }

    private static RectangleF boundsOfPoints(List<PointF> points) {
        // Throws for fewer than three points; otherwise returns the tightest rectangle around all
        // the points.
        if (points.size() < 3) {
            throw new ArgumentOutOfRangeException("At least 3 points required to define rectangle.");
        }
        float left = Float.POSITIVE_INFINITY;
        float right = Float.NEGATIVE_INFINITY;
        float top = Float.POSITIVE_INFINITY;
        float bottom = Float.NEGATIVE_INFINITY;
        PointF pt = new PointF();
        int i = 0;
        while (i < points.size()) {
            points.get(i).copyTo(pt);
            if (pt.getX() < left) {
                left = pt.getX();
            }
            if (pt.getX() > right) {
                right = pt.getX();
            }
            if (pt.getY() < top) {
                top = pt.getY();
            }
            if (pt.getY() > bottom) {
                bottom = pt.getY();
            }
            ++i;
        }
        return RectangleF.fromLTRB(left, top, right, bottom);
    }

    /**
     * Returns the stored rectangle itself, so changing it also changes this box, but not the
     * cached corners or sides once they exist.
     */
    public RectangleF getBounds() {
        return this.bounds;
    }

    public Color getFillColor() {
        return this.fillColor;
    }

    /**
     * Setting any colour, even an empty one, marks the box as filled.
     */
    public void setFillColor(Color color) {
        color.copyTo(this.fillColor);
        this.filled = true;
    }

    public Color getLineColor() {
        return this.lineColor;
    }

    /**
     * Setting any colour marks the border visible; cached sides keep the line colour they were
     * built with.
     */
    public void setLineColor(Color color) {
        color.copyTo(this.lineColor);
        this.borderVisible = true;
    }

    public boolean isBorderVisible() {
        return this.borderVisible;
    }

    public boolean isFilled() {
        return this.filled;
    }

    public ShapeGroup getParent() {
        return this.parent;
    }

    public void setParent(ShapeGroup parent) {
        this.parent = parent;
    }

    /**
     * Built once from the bounds at first call; later calls return the same array.
     */
    public PointF[] getCorners() {
        if (this.corners == null) {
            this.corners = (PointF[])ArrayUtil.unbox(ArrayUtil.createInstance(TypeHelper.typeOf(PointF.class), 4));
            this.corners[0].setX(this.getBounds().getLeft());
            this.corners[0].setY(this.getBounds().getTop());
            this.corners[1].setX(this.getBounds().getRight());
            this.corners[1].setY(this.getBounds().getTop());
            this.corners[2].setX(this.getBounds().getRight());
            this.corners[2].setY(this.getBounds().getBottom());
            this.corners[3].setX(this.getBounds().getLeft());
            this.corners[3].setY(this.getBounds().getBottom());
        }
        return this.corners;
    }

    /**
     * A box no more than 3 wide or high counts as small.
     */
    public boolean isSmall() {
        if (this.isClosed()) {
            return false;
        }
        return this.getBounds().getWidth() <= 3.0f || this.getBounds().getHeight() <= 3.0f;
    }

    /**
     * Collapses the box to a centre line along its longer dimension, with the shorter dimension as
     * the line width. For example, (0,0) sized 10x2 gives (0,1)-(10,1) with width 2; a square
     * takes the vertical branch.
     */
    public Segment createSideSegment() {
        PointF start = this.getBounds().getLocation().copy();
        PointF end = new PointF();
        float thickness = 0.0f;
        if (this.getBounds().getWidth() > this.getBounds().getHeight()) {
            thickness = this.getBounds().getHeight();
            start.setY(start.getY() + thickness / 2.0f);
            end = new PointF(this.getBounds().getRight(), start.getY());
        } else {
            thickness = this.getBounds().getWidth();
            start.setX(start.getX() + thickness / 2.0f);
            end = new PointF(start.getX(), this.getBounds().getBottom());
        }
        Segment side = new Segment(start.copy(), end.copy());
        side.setAttachment(this.getFillColor().copy());
        side.setOrder(this.getOrder());
        side.setWidth(thickness);
        return side;
    }

    public float getRotation() {
        return this.rotation;
    }

    /**
     * Sides copy the corner points and capture the line colour, rotation and order current at
     * first call; later changes to these do not reach the cached sides.
     */
    public Segment[] getSides() {
        if (this.sides == null) {
            int count = 4;
            this.sides = new Segment[count];
            int i = 0;
            while (i < count) {
                int nextIndex = i < count - 1 ? i + 1 : 0;
                this.sides[i] = new Segment(this.getCorners()[i].copy(), this.getCorners()[nextIndex].copy());
                this.sides[i].setAttachment(this.getLineColor().copy());
                this.sides[i].setWidth(this.getRotation());
                this.sides[i].setOrder(this.getOrder());
                ++i;
            }
        }
        return this.sides;
    }
}
