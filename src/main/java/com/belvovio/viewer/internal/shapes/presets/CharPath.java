/*
 * Accumulates a drawing path as two parallel lists, points and integer point types, and then lets
 * the caller reshape it. Lines, cubic Béziers and elliptical arcs append points. beginSubpath
 * gives the first point of each subpath type 0 and later points type 1, curve points take type 3,
 * and closePath ORs 128 into the last type. Arcs are approximated by cubic Béziers of at most 90°
 * each, built through arcBezierSegments, arcBezierPoints and computeIntersection. transform
 * applies the stored scale, flip, rotation and translation to the stored points in place, and
 * flattenCurves replaces curve triples with line points from BezierFlattener.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class CharPath {
    /**
     * Fixed point about which transform scales, flips and rotates; initDefaults sets it to (0, 0).
     */
    private FloatPoint origin = new FloatPoint();
    private Vector2D translation = new Vector2D();
    private Vector2D scale = new Vector2D();
    private double rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    /**
     * Set once the current subpath has received its first type entry, so that beginSubpath then
     * emits 1 instead of 0; closePath and resetLists clear it.
     */
    private boolean subpathStarted;
    /**
     * Every adder shown appends exactly one type entry per point, which keeps points and
     * pointTypes the same length.
     */
    private ItemList<FloatPoint> points = null;
    private ItemList<Integer> pointTypes = null;
    /**
     * Handed to each BezierFlattener created in flattenCurves.
     */
    private boolean smoothing = true;

    public CharPath() {
        this.initDefaults();
        this.resetLists();
    }

    /**
     * The int argument is ignored; the result is the same as the no-argument constructor.
     */
    public CharPath(int unused) {
        this.initDefaults();
        this.resetLists();
    }

    public CharPath(GraphicsPath graphicsPath, float scaleFactor) {
        this.initDefaults();
        this.resetLists();
        // Points are copied only when the native path reports a current point; otherwise the path
        // stays empty.
        if (graphicsPath.getPath().getNativePath().getCurrentPoint() != null) {
            FloatPoint[] pathPoints = graphicsPath.getPoints();
            byte[] bytePathTypes = graphicsPath.getPointTypes();

            for (int i = 0; i < pathPoints.length; ++i) {
                FloatPoint pt = pathPoints[i].copy();
                // The type byte is masked with 255, so a flagged byte such as 0x81 becomes 129
                // rather than a negative int; each coordinate is multiplied by scaleFactor.
                this.pointTypes.addItem(bytePathTypes[i] & 255);
                this.points.addItem(new FloatPoint(pt.getX() * scaleFactor, pt.getY() * scaleFactor));
            }
        }

    }

    /**
     * Clears only the point data; translation, scale, rotation, flip and origin keep their current
     * values.
     */
    public final void reset() {
        this.resetLists();
    }

    public final void resetLists() {
        this.points = new ItemList();
        this.pointTypes = new ItemList();
        this.subpathStarted = false;
    }

    public final void initDefaults() {
        // These replace the field initializers and give an identity transform: no translation,
        // scale 1, no rotation and no flip.
        this.translation = new Vector2D(0.0D, 0.0D);
        this.scale = new Vector2D(1.0D, 1.0D);
        this.rotation = 0.0D;
        this.setFlip(false, false);
        this.origin = new FloatPoint(0.0F, 0.0F);
    }

    public final void addLine(FloatPoint pt1, FloatPoint pt2) {
        this.addLineCoords((double) pt1.getX(), (double) pt1.getY(), (double) pt2.getX(), (double) pt2.getY());
    }

    /**
     * Both endpoints are appended on every call, so two joined lines store their shared point
     * twice. The points go in before beginSubpath, which supplies the first endpoint's type (0
     * when it opens a subpath, otherwise 1); the second endpoint is always typed 1.
     */
    public final void addLineCoords(double x1, double y1, double x2, double y2) {
        this.points.addItem(new FloatPoint((float) x1, (float) y1));
        this.points.addItem(new FloatPoint((float) x2, (float) y2));
        this.beginSubpath();
        this.pointTypes.addItem(1);
    }

    public final void addCubicBezier(FloatPoint pt1, FloatPoint pt2, FloatPoint pt3, FloatPoint pt4) {
        this.addCubicBezierCoords((double) pt1.getX(), (double) pt1.getY(), (double) pt2.getX(), (double) pt2.getY(), (double) pt3.getX(), (double) pt3.getY(), (double) pt4.getX(), (double) pt4.getY());
    }

    /**
     * The start point's type comes from beginSubpath and the other three points are typed 3. This
     * gives the layout flattenCurves expects: a non-curve point followed by curve points in groups
     * of three.
     */
    public final void addCubicBezierCoords(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        this.points.addItem(new FloatPoint((float) x1, (float) y1));
        this.points.addItem(new FloatPoint((float) x2, (float) y2));
        this.points.addItem(new FloatPoint((float) x3, (float) y3));
        this.points.addItem(new FloatPoint((float) x4, (float) y4));
        this.beginSubpath();
        this.pointTypes.addItem(3);
        this.pointTypes.addItem(3);
        this.pointTypes.addItem(3);
    }

    /**
     * Passes mode 2 to addArcSegment, so the arc starts at (x, y) and the returned point is where
     * it ends, ready for the next segment.
     */
    public final FloatPoint addArc(double x, double y, double w, double h, double startAngle, double sweepAngle) {
        return this.addArcSegment(x, y, w, h, startAngle, sweepAngle, (byte) 2);
    }

    public final void closePath() {
        this.subpathStarted = false;
        // On an empty path only the subpath flag is cleared. Otherwise bit 128 is set on the last
        // type, so a line point 1 becomes 129 and a curve point 3 becomes 131.
        if (this.pointTypes.size() > 0) {
            this.pointTypes.set_Item(this.pointTypes.size() - 1, Integer.valueOf(this.pointTypes.get_Item(this.pointTypes.size() - 1).intValue() | 128));
        }

    }

    public final void transform() {
        // translationVector is the origin scaled by the current scale. Adding it, minus the
        // origin, after scaling about the origin cancels the origin out when there is no flip or
        // rotation. For example, with scale (2, 1), origin (10, 0) and point x = 15: 10 + 5 * 2 =
        // 20, then 20 + (20 - 10) = 30, which equals 15 * 2.
        FloatPoint translationVector = new FloatPoint((float) ((double) this.origin.getX() * this.scale.getDx()), (float) ((double) this.origin.getY() * this.scale.getDy()));
        byte dirFlipX = (byte) (this.flipHorizontal ? -1 : 1);
        byte dirFlipY = (byte) (this.flipVertical ? -1 : 1);
        // Rotation is stored in degrees and converted to radians once for all points.
        double cosAngle = MathUtils.cos(this.rotation * 3.141592653589793D / 180.0D);
        double sinAngle = MathUtils.sin(this.rotation * 3.141592653589793D / 180.0D);
        FloatPoint pt = new FloatPoint();

        // Points are overwritten in place, so calling transform twice applies the whole transform
        // twice.
        for (int i = 0; i < this.points.size(); ++i) {
            this.points.get_Item(i).copyTo(pt);
            pt.setX((float) ((double) this.origin.getX() + ((double) pt.getX() - (double) this.origin.getX()) * this.scale.getDx() * (double) dirFlipX));
            pt.setY((float) ((double) this.origin.getY() + ((double) pt.getY() - (double) this.origin.getY()) * this.scale.getDy() * (double) dirFlipY));
            float dx;
            float dy;
            // Rotation about the origin is skipped when the angle is within 1e-6 degrees of zero.
            if (MathUtils.absDouble(this.rotation) > 1.0E-6D) {
                dx = pt.getX() - this.origin.getX();
                dy = pt.getY() - this.origin.getY();
                pt.setX((float) ((double) this.origin.getX() + (double) dx * cosAngle - (double) dy * sinAngle));
                pt.setY((float) ((double) this.origin.getY() + (double) dx * sinAngle + (double) dy * cosAngle));
            }

            pt.setX(pt.getX() + (float) (this.translation.getDx() + ((double) translationVector.getX() - (double) this.origin.getX())));
            pt.setY(pt.getY() + (float) (this.translation.getDy() + ((double) translationVector.getY() - (double) this.origin.getY())));
            this.points.set_Item(i, pt.copy());
        }

    }

    public final void finish() {
    }

    public final void flattenCurves() {
        int numPoints = this.points.size();
        // An empty path is left untouched.
        if (numPoints >= 1) {
            ItemList<FloatPoint> newPoints = new ItemList();
            ItemList<Integer> newPointTypes = new ItemList();
            boolean flattenedAtLeastOnce = false;
            FloatPoint curPoint = new FloatPoint(0.0F, 0.0F);
            int i = 0;

            while (i < numPoints) {
                // Types whose low two bits are below 3 (start and line points, with or without the
                // close flag) are copied as they are and become the start point of any following
                // curve.
                if ((this.pointTypes.get_Item(i) & 3) < 3) {
                    newPoints.addItem(this.points.get_Item(i).copy());
                    newPointTypes.addItem(this.pointTypes.get_Item(i));
                    this.points.get_Item(i).copyTo(curPoint);
                    ++i;
                } else {
                    flattenedAtLeastOnce = true;
                    // A curve run is consumed three points at a time, with curPoint as the curve's
                    // start; when fewer than three points remain, the run is skipped and not
                    // copied.
                    if (i + 2 < numPoints) {
                        BezierFlattener flattener = new BezierFlattener();
                        flattener.setSmoothing(this.smoothing);
                        // The single-element array lets flatten hand back the list it appended to.
                        ItemList<FloatPoint>[] flattPts = new ItemList[]{newPoints};
                        flattener.flatten(curPoint.copy(), this.points.get_Item(i).copy(), this.points.get_Item(i + 1).copy(), this.points.get_Item(i + 2).copy(), flattPts);
                        newPoints = flattPts[0];
                        this.points.get_Item(i + 2).copyTo(curPoint);
                        // Each point the flattener added is typed as a line point. If the curve's
                        // end point carried the close flag, the last one becomes 129 so that the
                        // subpath stays closed.
                        while (newPointTypes.size() < newPoints.size()) {
                            newPointTypes.addItem(1);
                        }
                        if ((this.pointTypes.get_Item(i + 2) & 128) == 128) {
                            newPointTypes.set_Item(newPointTypes.size() - 1, 129);
                        }
                    }
                    i = i + 3;
                }
            }

            // The lists are replaced only when a curve was seen; a path made only of lines keeps
            // its original lists.
            if (flattenedAtLeastOnce) {
                this.points.clear();
                this.pointTypes.clear();
                this.points = newPoints;
                this.pointTypes = newPointTypes;
            }
        }

    }

    public final void setTranslation(double x, double y, boolean relative) {
        if (relative) {
            // Relative mode adds to the current translation; absolute mode replaces it.
            Vector2D.add(this.translation, new Vector2D(x, y)).copyTo(this.translation);
        } else {
            this.translation = new Vector2D(x, y);
        }

    }

    public final void setScale(double x, double y, boolean relative) {
        if (relative) {
            // Relative scaling multiplies per axis; for example, scale (2, 3) followed by
            // setScale(0.5, 2, true) gives (1, 6).
            this.scale = new Vector2D(this.scale.getDx() * x, this.scale.getDy() * y);
        } else {
            this.scale = new Vector2D(x, y);
        }

    }

    public final void setFlip(boolean horizontal, boolean vertical) {
        this.flipHorizontal = horizontal;
        this.flipVertical = vertical;
    }

    /**
     * Intersects the line through pt1 along (vec1x, vec1y) with the line through pt2 along (vec2x,
     * vec2y). Each branch's final division uses a component that is strictly larger in magnitude
     * than its counterpart in the other vector, so that component is nonzero. When no branch
     * qualifies, for example when both directions are (1, 1), the midpoint of pt1 and pt2 is
     * returned.
     */
    private FloatPoint computeIntersection(FloatPoint pt1, double vec1x, double vec1y, FloatPoint pt2, double vec2x, double vec2y) {
        double x = 0.0D;
        double y = 0.0D;
        if (MathUtils.absDouble(vec1y) <= MathUtils.absDouble(vec1x) && MathUtils.absDouble(vec1y) < MathUtils.absDouble(vec2y)) {
            y = (vec1x * vec2y * pt1.getY() - vec2x * vec1y * pt2.getY() + vec1y * vec2y * (pt2.getX() - pt1.getX())) / (vec1x * vec2y - vec2x * vec1y);
            return new FloatPoint((float) (vec2x * (y - pt2.getY()) / vec2y + pt2.getX()), (float) y);
        }
        if (MathUtils.absDouble(vec2y) <= MathUtils.absDouble(vec2x) && MathUtils.absDouble(vec2y) < MathUtils.absDouble(vec1y)) {
            y = (vec1x * vec2y * pt1.getY() - vec2x * vec1y * pt2.getY() + vec1y * vec2y * (pt2.getX() - pt1.getX())) / (vec1x * vec2y - vec2x * vec1y);
            return new FloatPoint((float) (vec1x * (y - pt1.getY()) / vec1y + pt1.getX()), (float) y);
        }
        if (MathUtils.absDouble(vec1x) <= MathUtils.absDouble(vec1y) && MathUtils.absDouble(vec1x) < MathUtils.absDouble(vec2x)) {
            x = (vec1x * vec2y * pt2.getX() - vec2x * vec1y * pt1.getX() + vec2x * vec1x * (pt1.getY() - pt2.getY())) / (vec1x * vec2y - vec2x * vec1y);
            return new FloatPoint((float) x, (float) (vec2y * (x - pt2.getX()) / vec2x + pt2.getY()));
        }
        if (MathUtils.absDouble(vec2x) <= MathUtils.absDouble(vec2y) && MathUtils.absDouble(vec2x) < MathUtils.absDouble(vec1x)) {
            x = (vec1x * vec2y * pt2.getX() - vec2x * vec1y * pt1.getX() + vec2x * vec1x * (pt1.getY() - pt2.getY())) / (vec1x * vec2y - vec2x * vec1y);
            return new FloatPoint((float) x, (float) (vec1y * (x - pt1.getX()) / vec1x + pt1.getY()));
        }

        return new FloatPoint((pt1.getX() + pt2.getX()) / 2.0F, (pt1.getY() + pt2.getY()) / 2.0F);
    }

    /**
     * Returns the four control points of one cubic Bézier that approximates the arc of an ellipse
     * centred at (0, 0), with semi-axis a along x and b along y, running from alpha1 through
     * sweepAngle degrees.
     */
    private FloatPoint[] arcBezierPoints(double a, double b, double alpha1, double sweepAngle) {
        FloatPoint[] arcPts = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.getType(FloatPoint.class), 4));
        double alpha1rad = alpha1 * 3.141592653589793D / 180.0D;
        double alpha2rad = (alpha1 + sweepAngle) * 3.141592653589793D / 180.0D;
        double asqr = a * a;
        double bsqr = b * b;
        double aux1 = 1.0D - bsqr / asqr;
        double val1 = MathUtils.cos(alpha1rad);
        // The end points use the polar form of the ellipse, r = sqrt(b² / (1 - (1 - b²/a²) cos²
        // θ)), so angles are measured from the centre; with a = b this reduces to r = b.
        double val2 = MathUtils.sqrt(bsqr / (1.0D - aux1 * val1 * val1));
        arcPts[0] = new FloatPoint((float) (val2 * val1), (float) (val2 * MathUtils.sin(alpha1rad)));
        val1 = MathUtils.cos(alpha2rad);
        val2 = MathUtils.sqrt(bsqr / (1.0D - aux1 * val1 * val1));
        arcPts[3] = new FloatPoint((float) (val2 * val1), (float) (val2 * MathUtils.sin(alpha2rad)));
        FloatPoint arcPtM = new FloatPoint((arcPts[0].getX() + arcPts[3].getX()) / 2.0F, (arcPts[0].getY() + arcPts[3].getY()) / 2.0F);
        // M * b / val lies on the ellipse along the ray from the centre through the chord midpoint
        // M. tmpPt lies 4/3 of the way from M to that point, which is where the midpoint of the
        // two inner control points must sit for the curve's midpoint to land on the arc. If M is
        // at the centre, tmpPt is the centre itself.
        double val = MathUtils.sqrt(MathUtils.pow(b * (double) arcPtM.getX() / a, 2.0D) + (double) (arcPtM.getY() * arcPtM.getY()));
        FloatPoint tmpPt = new FloatPoint();
        if (MathUtils.absDouble(val) < 1.0E-10D) {
            tmpPt = new FloatPoint(0.0F, 0.0F);
        } else {
            tmpPt = new FloatPoint((float) ((double) arcPtM.getX() + 4.0D * (arcPtM.getX() * b / val - (double) arcPtM.getX()) / 3.0D), (float) ((double) arcPtM.getY() + 4.0D * (arcPtM.getY() * b / val - (double) arcPtM.getY()) / 3.0D));
        }

        // These offsets follow the ellipse tangent, (-y·a/b, x·b/a) at the start and its negative
        // at the end. Each inner control point is where that tangent meets the line through tmpPt
        // parallel to the chord. For a unit circle from 0° through 90°, the ends are (1, 0) and
        // (0, 1), tmpPt is about (0.776, 0.776), and the first control point is about (1, 0.552).
        FloatPoint tangentV1 = new FloatPoint((float) ((double) arcPts[0].getX() - (double) arcPts[0].getY() * a / b), (float) ((double) arcPts[0].getY() + (double) arcPts[0].getX() * b / a));
        FloatPoint tangentV2 = new FloatPoint((float) ((double) arcPts[3].getX() + (double) arcPts[3].getY() * a / b), (float) ((double) arcPts[3].getY() - (double) arcPts[3].getX() * b / a));
        FloatPoint tmpInt = this.computeIntersection(arcPts[0].copy(), (double) (tangentV1.getX() - arcPts[0].getX()), (double) (tangentV1.getY() - arcPts[0].getY()), tmpPt.copy(), (double) (arcPts[3].getX() - arcPts[0].getX()), (double) (arcPts[3].getY() - arcPts[0].getY()));
        tmpInt.copyTo(arcPts[1]);
        tmpInt = this.computeIntersection(arcPts[3].copy(), (double) (tangentV2.getX() - arcPts[3].getX()), (double) (tangentV2.getY() - arcPts[3].getY()), tmpPt.copy(), (double) (arcPts[3].getX() - arcPts[0].getX()), (double) (arcPts[3].getY() - arcPts[0].getY()));
        tmpInt.copyTo(arcPts[2]);
        return arcPts;
    }

    private void beginSubpath() {
        if (this.subpathStarted) {
            this.pointTypes.addItem(1);
        } else {
            this.subpathStarted = true;
            this.pointTypes.addItem(0);
        }

    }

    private FloatPoint[] arcBezierSegments(double width, double height, double alpha1, double sweepAngle) {
        double startAngle = alpha1;
        double totalSweep = sweepAngle;
        boolean isFirstSegment = true;
        // Bring the start angle into [-360, 360]
        for (; startAngle > 360.0D; startAngle -= 360.0D) {
        }
        for (; startAngle < -360.0D; startAngle += 360.0D) {
        }

        ItemList<FloatPoint> arcSegments = new ItemList();
        // The sweep is split into ceil(|sweep| / 90) equal parts. For example, 200° first gives 2,
        // which is bumped to 3 because 180 < 200, so the arc uses three 66.67° segments. A zero
        // sweep gives no segments and an empty result.
        int segmentsCount = TypeUtil.toInt(MathUtils.absDouble(totalSweep), 14) / 90;
        if ((double) (segmentsCount * 90) < MathUtils.absDouble(totalSweep)) {
            ++segmentsCount;
        }

        double segmentAngle = totalSweep / segmentsCount;
        for (int segment = 0; segment < segmentsCount; ++segment) {
            FloatPoint[] points = this.arcBezierPoints(width, height, startAngle + segment * segmentAngle, segmentAngle);
            // Only the first segment contributes its start point; each segment adds its two inner
            // control points and its end point, so n segments yield 1 + 3n points.
            if (isFirstSegment) {
                arcSegments.addItem(points[0].copy());
                isFirstSegment = false;
            }

            byte ptIndex;
            for (ptIndex = 1; (ptIndex & 255) < 4; ++ptIndex) {
                arcSegments.addItem(points[ptIndex & 255].copy());
            }
        }

        return (FloatPoint[]) arcSegments.toArray(new FloatPoint[0]);
    }

    private FloatPoint addArcSegment(double x, double y, double w, double h, double startAngle, double sweepAngle, byte whereTo) {
        FloatPoint startPoint = new FloatPoint((float) x, (float) y);
        // The arc is built on an ellipse centred at (0, 0), with |w| and |h| taken as the
        // semi-axes, and every point is then shifted by (dx, dy).
        FloatPoint[] segments = this.arcBezierSegments(MathUtils.absDouble(w), MathUtils.absDouble(h), startAngle, sweepAngle);
        // Fewer than four points means no segment was produced, so nothing is appended and (x, y)
        // is returned.
        if (segments.length < 4) {
            return startPoint;
        } else {
            FloatPoint start = new FloatPoint(segments[0].getX(), segments[0].getY());
            FloatPoint end = new FloatPoint(segments[segments.length - 1].getX(), segments[segments.length - 1].getY());
            double dx = x + w;
            double dy = y + h;
            // Mode 1 shifts the arc so it ends at (x, y) and returns its start. Mode 2 shifts it
            // so it starts at (x, y) and returns its end. Any other value centres it at (x + w, y
            // + h) and returns (x, y). For example, in mode 2 with w = h = 10, start 0°, sweep 90°
            // and (x, y) = (5, 5), the unshifted start (10, 0) gives offset (-5, 5), so the end
            // (0, 10) is returned as (-5, 15).
            switch (whereTo) {
                case 1:
                    dx = x - (double) end.getX();
                    dy = y - (double) end.getY();
                    startPoint = new FloatPoint((float) ((double) start.getX() + dx), (float) ((double) start.getY() + dy));
                    break;
                case 2:
                    dx = x - (double) start.getX();
                    dy = y - (double) start.getY();
                    startPoint = new FloatPoint((float) ((double) end.getX() + dx), (float) ((double) end.getY() + dy));
            }

            this.points.addItem(new FloatPoint((float) ((double) start.getX() + dx), (float) ((double) start.getY() + dy)));
            this.beginSubpath();

            for (int i = 1; i + 1 < segments.length; ++i) {
                this.points.addItem(new FloatPoint((float) ((double) segments[i].getX() + dx), (float) ((double) segments[i].getY() + dy)));
                this.pointTypes.addItem(3);
            }

            this.points.addItem(new FloatPoint((float) ((double) end.getX() + dx), (float) ((double) end.getY() + dy)));
            // A sweep of 360° or more types the last point 131 (curve plus close flag), which
            // closes the full ellipse.
            if (MathUtils.absDouble(sweepAngle) >= (double) 360) {
                this.pointTypes.addItem(131);
            } else {
                this.pointTypes.addItem(3);
            }

            return startPoint;
        }
    }

    public final FloatPoint[] getPoints() {
        // getPoints and getPointTypes return arrays that match index for index, because the two
        // lists are kept the same length.
        return (FloatPoint[]) this.points.toArray(new FloatPoint[0]);
    }

    public final int[] getPointTypes() {
        return CommonUtil.integerListToArray(this.pointTypes);
    }

    public final int getPointCount() {
        return this.points.size();
    }
}
