/*
 * Places a layout block's filtered children at evenly spaced angles on an arc or full circle,
 * optionally with the first child held at the centre. arrangeNode builds ArcParams from the
 * block's width, height, rotation and maximum angle to get a starting radius and the list of child
 * angles. It then grows or shrinks that radius in 2% steps until the collision state of the child
 * rectangles changes. Next it moves every child, records per-child adjustments through
 * positionItem, and either rescales spacing and returns false to ask for another pass, or aligns
 * the block and stores the radius and arc centre. The lastAngle field carries the angular step
 * from sampleAngles into positionItem.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.shapes3.system.lang.ArrayHelper;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;

// Arc-family SmartArt layout
class ArcLayout extends SmartArtLayoutAlgorithm {
    /**
     * Angular step between neighbouring children from the last arrangeNode call that had children.
     * sampleAngles fills it through a one-element array, and positionItem multiplies it by the
     * position adjustment.
     */
    private double lastAngle;

    public final double getLastAngle() {
        return lastAngle;
    }

    @Override
    public boolean isFixedSize() {
        return true;
    }

    @Override
    public void adjustNode(LayoutBlock input, double s) {
        // Scales the two keys that arrangeNode reads as spacing: 29 is the default gap between
        // children and 30 is the gap before a fixed centre node.
        input.scaleValues(s, 29, 30);
    }

    @Override
    public LayoutPoint measureNode(LayoutBlock input) {
        ShapeNode2 node = input.getBoxStyle();
        // Reads box style slots 2 and 3, the same slots positionItem writes on children. A
        // zero-length vector means nothing was stored, so the base measurement is used instead.
        LayoutPoint size = new LayoutPoint(node.getAngle(2), node.getAngle(3));
        if (size.getLength() == 0) {
            size = super.measureNode(input);
        }

        return size;
    }

    @Override
    public boolean arrangeNode(LayoutBlock input) {
        PathSettings options = getOptions();
        ItemList children = input.getFilteredChildren();
        int count = children.size();
        if (count == 0) {
            return true;
        }

        // A maximum angle of 0 means a full 360° sweep. A negative rotation is wrapped, so -30
        // becomes 330.
        double sweep = options.getMaxAngle() == 0d ? 360d : options.getMaxAngle();
        double startAngle = options.getRotation() < 0d ? 360d + options.getRotation() : options.getRotation();
        double width = input.getValue(61);
        double height = input.getValue(15);

        // ArcParams shifts the start back by 90° and derives the radius that fits the arc's
        // unit-circle bounds into width × height.
        ArcParams p = new ArcParams(width, height, startAngle, sweep, options.isFixedNode());
        double s = p.getScale();
        double defaultDistance = input.getValue(29);
        // A one-element array works as an out parameter, so sampleAngles can return the step as
        // well as the angle list.
        double[] altLastAngle = new double[]{lastAngle};
        double[] angleList = p.sampleAngles(count, options.isFixedNode(), altLastAngle);
        lastAngle = altLastAngle[0];

        double[] iterDistList = new double[count];
        RectangleD[] iterRects = (RectangleD[]) ArrayHelper.toJavaArray(
                ArrayHelper.createInstance(TypeUtil.typeOf(RectangleD.class), count));
        // Starts true and is ANDed per child. It stays true only if every child's shape has type
        // 35, and it then selects collides instead of checkOverlap in anyCollision.
        boolean hasAlignedNodes = true;
        for (int i = 0; i < count; i++) {
            LayoutBlock child = (LayoutBlock) children.get_Item(i);
            hasAlignedNodes &= child.getBoxStyle().getShape() != null
                    && child.getBoxStyle().getShape().getShapeType() == 35;
            // Each child's minimum gap is its own key 29 if set, otherwise the parent's.
            iterDistList[i] = child.hasBaseValue(29) ? child.getValue(29) : defaultDistance;
            SizeF2 size = getItemSize(child).copy();
            // Each slot is the child's size placed at the polar point scaled by radius s. For a
            // fixed centre node the first angle is NaN, so polarPoint returns a default
            // LayoutPoint for it.
            iterRects[i] = new RectangleD(polarPoint(angleList[i]).copy(), s, size.getWidth(), size.getHeight());
        }

        if (options.isFixedNode()) {
            // distance before center node
            LayoutBlock first = (LayoutBlock) children.get_Item(0);
            // Under a fixed node, index 0 holds the centre-to-ring distance, which anyCollision
            // uses against every other child.
            iterDistList[0] = first.hasBaseValue(30) ? first.getValue(30) : input.getValue(30);
        }

        if (count > 1) {
            // init records whether the starting radius collides. If it does, the radius grows by
            // 2% per step (100 → 102), otherwise it shrinks by 2% (100 → 98).
            boolean init = anyCollision(iterRects, iterDistList, hasAlignedNodes);
            s *= init ? 1.02 : .98;
            // The loop runs only while s stays above 1e-5 and isScaleReduced accepts the current
            // bounding box's fit factor.
            while (s > 1e-5
                    && isScaleReduced(
                scaleFactor(new RectangleD(ArrayHelper.toGenericList(iterRects)), width, height))) {
                for (int i = 0; i < count; i++) {
                    SizeF2 size = getItemSize((LayoutBlock) children.get_Item(i)).copy();
                    iterRects[i] = new RectangleD(polarPoint(angleList[i]).copy(), s, size.getWidth(), size.getHeight());
                }

                // Stops at the first radius whose collision state differs from init. iterRects and
                // s both already reflect that radius.
                if (anyCollision(iterRects, iterDistList, hasAlignedNodes) != init) {
                    break;
                }

                s *= init ? 1.02 : .98;
            }
        }

        // offset moves the union's top-left corner to the origin. qq, capped at 1, is the shrink
        // needed to fit width × height.
        RectangleD bbox = new RectangleD(ArrayHelper.toGenericList(iterRects));
        ShapeNode2 box = input.getBoxStyle();
        box.setBoundWidth(bbox.getWidth());
        box.setBoundHeight(bbox.getHeight());
        LayoutPoint offset = new LayoutPoint(-bbox.getX(), -bbox.getY());
        double qq = MathUtils.minDouble(1d, scaleFactor(bbox.copy(), width, height));
        for (int i = 0; i < count; i++) {
            LayoutBlock child = (LayoutBlock) children.get_Item(i);
            ShapeNode2 nbox = child.getBoxStyle();
            // move takes a relative displacement, so the current location is subtracted from the
            // target slot position.
            double xx = iterRects[i].getX() - nbox.getLocation().getX() + offset.getX();
            double yy = iterRects[i].getY() - nbox.getLocation().getY() + offset.getY();
            if (options.isAlongPath()) {
                // Turns the child tangent to the circle, for example angle 350 → 440 → 80 after
                // wrapping.
                nbox.setRotation(normalizeAngle(angleList[i] + 90d, false));
            }

            nbox.move(xx, yy);
            child.setValue(61, nbox.getBoundWidth() * qq);
            child.setValue(15, nbox.getBoundHeight() * qq);
            // q is the ratio of all children to filtered children, for example 6 / 4 = 1.5.
            // positionItem divides position adjustments by it.
            positionItem(child, angleList[i], lastAngle, s, offset.copy(), (double) input.getChildren().size() / count);
        }

        // center children nodes
        for (int i = 0; i < count; i++) {
            LayoutBlock child = (LayoutBlock) children.get_Item(i);
            RectangleD locked = iterRects[i].copy();
            RectangleD r1 = child.getBoxStyle().getBounds().copy();
            // Centres the child inside its slot by half the size difference: a slot 40 wide with a
            // child 30 wide moves it 5.
            double dx = locked.getWidth() - r1.getWidth();
            double dy = locked.getHeight() - r1.getHeight();
            if (dx != 0d || dy != 0d) {
                child.getBoxStyle().move(dx / 2d, dy / 2d);
            }
        }

        box.fitToChildren();
        // When the content had to shrink, the spacing keys are scaled by qq and computed values
        // are reset. Returning false tells the caller to run the layout again.
        if (isScaleReduced(qq)) {
            input.scaleValues(qq, 29, 30);
            input.resetComputedValues();
            return false;
        }

        applyOffset(input, options.getHorizontalAlignment(), options.getVerticalAlignment());
        // Key 12 receives the diameter, 2 × radius.
        input.setValue(12, s * 2d);
        DoublePoint first = ((LayoutBlock) children.get_Item(0)).getBoxStyle().getBounds().getCenter().copy();
        LayoutPoint unit = polarPoint(angleList[0]).copy();
        // Rebuilds the circle centre from the first child's centre minus its unit vector times s,
        // and stores it in slots 6 and 7. For a fixed node the unit vector is the default point,
        // so this is simply the centre child's centre.
        DoublePoint offset1 = new DoublePoint(first.getX() - unit.getX() * s, first.getY() - unit.getY() * s);
        input.getBoxStyle().setAngle(6, offset1.getX());
        input.getBoxStyle().setAngle(7, offset1.getY());
        return true;
    }

    private void positionItem(LayoutBlock child, double currAngle, double lastAngle, double s, LayoutPoint offset,
            double q) {
        ShapeNode2 nbox = child.getBoxStyle();
        // Adjustments are in units of 1/100000. An X of 50000 halves the radius, and a Y of 100000
        // with a step of 60° and q = 1 shifts the angle by 60°. The result is written to slots 2
        // and 3 as an offset from the current location, and only when either adjustment is
        // nonzero.
        int deltaRot = child.getLayoutInfo().getAdjustments().getAdjustX();
        int deltaPos = child.getLayoutInfo().getAdjustments().getAdjustY();
        double qq = 1d;
        double rr = 0d;
        if (deltaRot != 0 || deltaPos != 0) {
            SizeF2 size = getItemSize(child).copy();
            if (deltaRot != 0) {
                qq = deltaRot / 100000d;
            }

            if (deltaPos != 0) {
                rr = lastAngle * (deltaPos / 100000d / q);
            }

            RectangleD r = new RectangleD(polarPoint(currAngle + rr).copy(), s * qq, size.getWidth(), size.getHeight());
            child.getBoxStyle().setAngle(2, r.getX() + offset.getX() - nbox.getLocation().getX());
            child.getBoxStyle().setAngle(3, r.getY() + offset.getY() - nbox.getLocation().getY());
        }
    }

    private boolean anyCollision(RectangleD[] rects, double[] distList, boolean hasAlignedNodes) {
        // With a fixed node, the centre rectangle is first checked against each ring rectangle
        // using distList[0]. Then the ring pairs are checked, skipping index 0. Each pair is
        // tested in both orders using the first rectangle's gap.
        boolean byRadius = getOptions().isFixedNode();
        if (byRadius) {
            double minDist = distList[0];
            RectangleD mainRect = rects[0].copy();
            for (int i = 1; i < rects.length; i++) {
                RectangleD rect = rects[i].copy();
                if (hasAlignedNodes ? collides(mainRect.copy(), rect.copy(), minDist)
                        : checkOverlap(mainRect.copy(), rect.copy(), minDist)) {
                    return true;
                }
            }
        }

        int offset = byRadius ? 1 : 0;
        for (int i = offset; i < rects.length; i++) {
            RectangleD rect1 = rects[i].copy();
            for (int j = offset; j < rects.length; j++) {
                RectangleD rect2 = rects[j].copy();
                if (j != i) {
                    if (hasAlignedNodes
                            ? collides(rect1.copy(), rect2.copy(), distList[i])
                            : checkOverlap(rect1.copy(), rect2.copy(), distList[i])) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private static boolean collides(RectangleD r1, RectangleD r2, double minDist) {
        // Because ?: binds loosest, circle mode applies when both rectangles are square or minDist
        // is negative. Each rectangle becomes a circle with radius half its larger side. Example:
        // centres 10 apart with radii 3 and 4 give a gap of 3, which collides when minDist is 5.
        return r1.getWidth() == r1.getHeight() && r2.getHeight() == r2.getWidth() || minDist < 0
                ? gapBetween(r1.getCenter().copy(), MathUtils.maxDouble(r1.getWidth(), r1.getHeight()) / 2,
                r2.getCenter().copy(), MathUtils.maxDouble(r2.getWidth(), r2.getHeight()) / 2) - minDist < 0
                : arcsOverlap(r1.copy(), r2.copy(), minDist);
    }

    private static boolean arcsOverlap(RectangleD r1, RectangleD r2, double minDist) {
        double d = Double.MAX_VALUE;
        // After scale(0.5), width and height are used as ellipse semi-axes. The loop samples r2's
        // ellipse once per degree (0.01745… is π/180). Any sample inside r1's ellipse means
        // overlap; otherwise the smallest solveEllipseArc distance is compared with minDist.
        r1.scale(0.5d).copyTo(r1);
        r2.scale(0.5d).copyTo(r2);
        for (int i = 0; i < 360; i++) {
            double alpha = i * 0.017453292519943295;
            double x = r2.getWidth() * MathUtils.cos(alpha);
            double y = r2.getHeight() * MathUtils.sin(alpha);
            DoublePoint an = new DoublePoint(x + r2.getCenter().getX(), y + r2.getCenter().getY());
            if (GeometryUtils.isInsideEllipse(r1.copy(), an.copy())) {
                return true;
            }

            DoublePoint arcPoint = new DoublePoint();
            DoublePoint[] out1 = new DoublePoint[]{arcPoint};
            x = GeometryUtils.solveEllipseArc(
                new SizeF2(r1.getWidth(), r1.getHeight()),
                new DoublePoint(an.getX() - r1.getCenter().getX(), an.getY() - r1.getCenter().getY()),
                out1);
            out1[0].copyTo(arcPoint);
            if (x < d) {
                d = x;
            }
        }

        return d < minDist;
    }

    private static boolean checkOverlap(RectangleD r1, RectangleD r2, double minDist) {
        // When half the largest side is below the required gap, the ellipse test is used.
        // Otherwise rectangles overlap if their intersection has area, or, for a positive gap, if
        // their nearest corners or edges are within minDist.
        double radius = MathUtils.maxDouble(
            MathUtils.maxDouble(r1.getWidth(), r1.getHeight()),
            MathUtils.maxDouble(r2.getWidth(), r2.getHeight()))
            / 2.0;
        if (radius < minDist) {
            return arcsOverlap(r1.copy(), r2.copy(), minDist);
        }

        if (minDist >= 0) {
            RectangleD intr = RectangleD.intersection(r1, r2).copy();
            if (intr.getWidth() != 0d && intr.getHeight() != 0d) {
                return true;
            }

            if (minDist > 0d) {
                if (minDistance(r1.copy(), r2.copy()) <= minDist) {
                    return true;
                }
            }
        } else {
            // A negative gap inflates r1 by that amount before the intersection test.
            RectangleD intr = RectangleD.intersection(r1.inflate(minDist), r2).copy();
            if (intr.getWidth() != 0d && intr.getHeight() != 0d) {
                return true;
            }
        }

        return false;
    }

    private static SizeF2 getItemSize(LayoutBlock child) {
        // Bullet-list children with zero base width or height get the fixed size scaleToAngle(100)
        // on that axis instead of their bound size.
        double w = GeometryUtils.scaleToAngle(100.0);
        double width = child.getBoxStyle().getBaseWidth() == 0d
                && TypeUtil.instance(child.getStrategy(), BulletListLayout.class)
                ?
                w
                :
                child.getBoxStyle().getBoundWidth();
        double height = child.getBoxStyle().getBaseHeight() == 0d
                && TypeUtil.instance(child.getStrategy(), BulletListLayout.class)
                ?
                w
                :
                child.getBoxStyle().getBoundHeight();
        return new SizeF2(width, height);
    }

    private static double gapBetween(DoublePoint pca, double ra, DoublePoint pcb, double rb) {
        // Negative when the two circles overlap.
        return GeometryUtils.distance(pca.copy(), pcb.copy()) - (ra + rb);
    }

    private static double minDistance(RectangleD r1, RectangleD r2) {
        // First finds the shortest corner-to-corner diagonal, then lets distanceToShape measure
        // from each r2 corner to r1's edges, and keeps the smaller result.
        DoublePoint[] r1Corners = r1.getCorners();
        DoublePoint[] r2Corners = r2.getCorners();
        double minimal = Double.MAX_VALUE;
        RectangleD minRect = new RectangleD();
        for (DoublePoint corner1 : r1Corners) {
            for (DoublePoint corner2 : r2Corners) {
                RectangleD diag = new RectangleD(corner1.copy(), corner2.copy());
                if (minimal > diag.getDiagonal()) {
                    minimal = diag.getDiagonal();
                    diag.copyTo(minRect);
                }
            }
        }

        for (DoublePoint corner2 : r2Corners) {
            double contactDist = distanceToShape(r2.copy(), corner2.copy(), r1Corners);
            if (contactDist < minimal) {
                minimal = contactDist;
            }
        }

        return minimal;
    }

    private static double distanceToShape(RectangleD rect, DoublePoint point, DoublePoint[] corners) {
        // Probe segments run from point along each offset from getEdgeSides. The edges of the
        // corners polygon are walked, closing back to corners[0], and the nearest intersection is
        // kept. The result is Double.MAX_VALUE when nothing intersects.
        ItemList sideOffsetList =
                rect.getEdgeSides(point.getX(), point.getY());
        DoublePoint[] sidePoints = (DoublePoint[]) ArrayHelper.toJavaArray(
                ArrayHelper.createInstance(TypeUtil.typeOf(DoublePoint.class), sideOffsetList.size()));
        for (int i = 0; i < sideOffsetList.size(); i++) {
            sidePoints[i] =
                    new DoublePoint(point.getX() + ((ByteOffset) sideOffsetList.get_Item(i)).getOffsetX(),
                                    point.getY() + ((ByteOffset) sideOffsetList.get_Item(i)).getOffsetY());
        }

        double d = Double.MAX_VALUE;
        DoublePoint c0 = corners[0].copy();
        for (int i = 1; i <= corners.length; i++) {
            DoublePoint c1 = (i < corners.length ? corners[i] : corners[0]).copy();
            for (DoublePoint sidePoint : sidePoints) {
                DoublePoint p = new DoublePoint();
                DoublePoint[] out1 = new DoublePoint[]{p};
                boolean intersects = GeometryUtils.intersectSegments(c1.copy(), c0.copy(), point.copy(), sidePoint.copy(),
                        out1) == 1;
                out1[0].copyTo(p);
                if (intersects) {
                    double qq = GeometryUtils.distance(point.copy(), p.copy());
                    if (qq < d) {
                        d = qq;
                    }
                }
            }

            c1.copyTo(c0);
        }

        return d;
    }

    private static double scaleFactor(RectangleD bbox, double width, double height) {
        // Example: a 200×100 box in a 150×120 area gives min(0.75, 1) = 0.75. The result never
        // exceeds 1.
        return MathUtils.minDouble(MathUtils.minDouble(1d, width / bbox.getWidth()),
                         MathUtils.minDouble(1d, height / bbox.getHeight())
        );
    }

    private static double toRadians(double a) {
        return normalizeAngle(a, false) * 0.017453292519943295;
    }

    private static double normalizeAngle(double a, boolean isDirected) {
        // Undirected angles wrap into [0, 360). Directed angles only get 360 added when negative,
        // so 400 stays 400 and -30 becomes 330.
        if (!isDirected) {
            a %= 360d;
        }

        if (a < 0d) {
            a = 360d + a;
        }

        return a;
    }

    private static LayoutPoint polarPoint(double angle) {
        // NaN marks the fixed centre slot and maps to a default point instead of a unit vector.
        if (DoubleHelper.isNaN(angle)) {
            return new LayoutPoint();
        }

        double q = toRadians(angle);
        return new LayoutPoint(MathUtils.cos(q), MathUtils.sin(q));
    }

    private PathSettings getOptions() {
        return (PathSettings) getNodeInfo();
    }

    private static class ArcParams {
        /**
         * scale is the starting radius, startAngle is the rotation minus 90° wrapped into [0,
         * 360), and sweep keeps its sign.
         */
        private double scale;
        private double startAngle;
        private double sweep;

        public final double getScale() {
            return scale;
        }

        public ArcParams(double width, double height, double startAngle, double sweep, boolean byRadius) {
            this.startAngle = startAngle - 90d;
            if (this.startAngle < 0d) {
                this.startAngle += 360d;
            }

            this.sweep = sweep;
            double[] angles = buildAngleList(this.startAngle, this.sweep);
            RectangleD bbox = computeBounds(angles, byRadius).copy();
            // A zero extent counts as 1. For a full circle, buildAngleList returns a single angle,
            // the bounds stay zero, and the radius becomes min(width, height).
            scale = MathUtils.minDouble(width / (bbox.getWidth() != 0d ? bbox.getWidth() : 1d),
                    height / (bbox.getHeight() != 0d ? bbox.getHeight() : 1d)
            );
        }

        public final double[] sampleAngles(int count, boolean byRadius, double[] lastAngle) {
            double angle = startAngle;
            double endAngle;
            // A negative sweep moves the start back by |sweep| so angles increase. The list is
            // reversed afterwards.
            if (sweep > 0d) {
                endAngle = angle + sweep;
            } else {
                angle = normalizeAngle(sweep + angle, false);
                endAngle = angle - sweep;
            }

            int offset = byRadius ? 1 : 0;
            int iterLen = count - offset;
            ItemList<Double> list = new ItemList<Double>();
            if (byRadius) {
                list.addItem(Double.NaN);
            }

            if (iterLen > 0) {
                // The step divides by the count for a full circle or a single child, and by count
                // − 1 otherwise so both arc ends get a child. Example: 180° with 4 children gives
                // 0, 60, 120, 180, while 360° gives steps of 90.
                lastAngle[0] = (endAngle - angle) / (
                        MathUtils.absDouble(sweep) == 360d || iterLen == 1 ? iterLen : iterLen - 1);
                for (int i = 0; i < iterLen; i++) {
                    list.addItem(normalizeAngle(angle, false));
                    angle += lastAngle[0];
                }

                // Reversal keeps a leading NaN in place. At -360 it also keeps the first angle, so
                // [a,b,c,d] becomes [a,d,c,b], otherwise [d,c,b,a].
                if (sweep < 0d) {
                    double[] arr = new double[list.size()];
                    int idx = 0;
                    int rdx = arr.length - 1;
                    if (byRadius) {
                        arr[0] = (Double) list.get_Item(0);
                        idx = 1;
                    }

                    if (sweep == -360d) {
                        arr[idx] = (Double) list.get_Item(idx);
                        idx++;
                    }

                    for (int i = idx; i < arr.length; i++) {
                        arr[i] = (Double) list.get_Item(rdx);
                        rdx--;
                    }

                    return arr;
                }
            } else {
                lastAngle[0] = 0d;
            }

            return CommonUtil.doubleListToArray(list);
        }

        private static RectangleD computeBounds(double[] angles, boolean byRadius) {
            RectangleD boundsRect = new RectangleD(0d, 0d, 0d, 0d);
            LayoutPoint pos1 =
                    new LayoutPoint(MathUtils.cos(toRadians(angles[0])), MathUtils.sin(toRadians(angles[0])));
            new LayoutPoint();
            for (int i = 1; i < angles.length; i++) {
                LayoutPoint pos2 =
                        new LayoutPoint(MathUtils.cos(toRadians(angles[i])), MathUtils.sin(toRadians(angles[i])));
                // Without a fixed node the first span replaces the zero rectangle. With one, every
                // span is unioned with the initial zero rectangle instead.
                if (i == 1 && !byRadius) {
                    boundsRect = new RectangleD(pos1.getX(), pos1.getY(), pos2.getX(), pos2.getY());
                } else {
                    RectangleD.unionOf(boundsRect, new RectangleD(pos1.getX(), pos1.getY(), pos2.getX(), pos2.getY()))
                              .copyTo(boundsRect);
                }

                pos2.copyTo(pos1);
            }

            return boundsRect;
        }

        private static double quadrantBoundary(double angle) {
            // Rounds up to the next multiple of 90 within (0, 360], for example 45 → 90, 90 → 90,
            // 200 → 270. An angle of 0 stays 0.
            return angle == 0d ? angle :
                    angle > 0d && angle <= 90d ? 90d :
                            angle > 90d && angle <= 180d ? 180d :
                                    angle > 180d && angle <= 270d ? 270d : 360d;
        }

        private static double[] buildAngleList(double a1, double sweep) {
            // Lists the start angle, each quadrant boundary crossed before the end, and the end
            // angle, so computeBounds sees the axis extremes. Example: start 270 with sweep 180
            // gives [270, 0, 90], because 360 normalises to boundary 0.
            if (sweep == 360d) {
                return new double[]{a1};
            }

            ItemList<Double> arr = new ItemList<Double>();
            double q2 = a1;
            double qe;
            if (sweep > 0d) {
                qe = q2 + sweep;
            } else {
                q2 = normalizeAngle(sweep + a1, false);
                qe = q2 - sweep;
            }

            arr.addItem(q2);
            while (q2 < qe) {
                double rr = quadrantBoundary(normalizeAngle(q2, false));
                if ((q2 > 360d ? 360 : 0) + rr < normalizeAngle(qe, true) && !arr.containsItem(rr)) {
                    arr.addItem(rr);
                }

                q2 += 90d;
            }

            double e0 = normalizeAngle(qe, false);
            if (!arr.containsItem(e0)) {
                arr.addItem(normalizeAngle(e0, false));
            }

            return CommonUtil.doubleListToArray(arr);
        }
    }

    static {
        // Registers factories for RectangleD and DoublePoint, the element types this class passes
        // to ArrayHelper.createInstance.
        TypeUtil.registerSupplier(RectangleD.class, new ValueSupplier() {
            @Override
            public Object produce() {
                return createRectangle();
            }

            public RectangleD createRectangle() {
                return new RectangleD();
            }
        });
        TypeUtil.registerSupplier(DoublePoint.class, new ValueSupplier() {
            @Override
            public Object produce() {
                return createPoint();
            }

            public DoublePoint createPoint() {
                return new DoublePoint();
            }
        });
    }
}
