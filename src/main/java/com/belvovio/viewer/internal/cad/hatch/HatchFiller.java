/*
 * Turns a hatch pattern into a GraphicsPath of line segments clipped to the boundary polygon held
 * in the points list. generateHatch is the entry point: with no dash lengths it calls createPath,
 * which steps parallel scan lines across the boundary and turns each pair of crossings into a
 * solid segment; otherwise it estimates how many offset lines are needed and calls
 * buildDashedPath. buildDashedPath packs the pattern into a PatternState and runs collectSegments
 * forward, then backward if asked, with processSegments, collectPieces and buildPolygon producing
 * the dashed pieces. All inputs come from the fields, so the setters must be called before
 * generateHatch, and the result is read back through getPath.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatchPatternData;
import com.belvovio.viewer.internal.c.a.cd.g.arrays.ArrayConverter;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Action2;
import com.belvovio.viewer.internal.cad.hatch.HatchEntityExporter.PatternState;
import com.belvovio.viewer.internal.c.a.cd.g.geometry.LineMath;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Comparer2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ConsoleHelper;
import com.belvovio.viewer.internal.c.a.cd.g.system.MathHelper;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Arrays;
import java.util.List;

public class HatchFiller {

    /**
     * Result of the last generateHatch call; it keeps its previous value when the pattern is null
     * or an exception is caught.
     */
    private GraphicsPath path;

    final GraphicsPath getPath() {
        return path;
    }

    private void setPath(GraphicsPath value) {
        path = value;
    }

    private CadHatchPatternData hatchPattern;

    final CadHatchPatternData getHatchPattern() {
        return hatchPattern;
    }

    final void setHatchPattern(CadHatchPatternData value) {
        hatchPattern = value;
    }

    private ConnectionFilter entity;

    final ConnectionFilter getEntity() {
        return entity;
    }

    final void setEntity(ConnectionFilter value) {
        entity = value;
    }

    private Matrix4x4 lineStyle;

    final Matrix4x4 getLineStyle() {
        return lineStyle;
    }

    final void setLineStyle(Matrix4x4 value) {
        lineStyle = value;
    }

    /**
     * Boundary polygon vertices that every sweep intersects its lines with.
     */
    private ItemList<Vector3> points;

    final ItemList<Vector3> getPoints() {
        return points;
    }

    final void setPoints(ItemList<Vector3> value) {
        points = value;
    }

    /**
     * Passed to mapPoint for every segment end point.
     */
    private QualityLevel density;

    final QualityLevel getDensity() {
        return density;
    }

    final void setDensity(QualityLevel value) {
        density = value;
    }

    /**
     * May be null; when set, reset() is called as segments are produced, and it is handed to the
     * intersection helpers.
     */
    private WaitState progress;

    final WaitState getProgress() {
        return progress;
    }

    final void setProgress(WaitState value) {
        progress = value;
    }

    /**
     * When true, each sweep returns as soon as it has produced any segment.
     */
    private boolean clipEnabled;

    final boolean isClipEnabled() {
        return clipEnabled;
    }

    final void setClipEnabled(boolean value) {
        clipEnabled = value;
    }

    /**
     * Base points keyed by pointIndex; generateHatch adds the pattern's line base point only when
     * no entry exists, so an entry stored earlier for the same index takes priority.
     */
    private Dictionary2<Integer, Cad2DPoint> pointMap;

    final Dictionary2<Integer, Cad2DPoint> getPointMap() {
        return pointMap;
    }

    final void setPointMap(Dictionary2<Integer, Cad2DPoint> value) {
        pointMap = value;
    }

    private int pointIndex;

    final int getPointIndex() {
        return pointIndex;
    }

    final void setPointIndex(int value) {
        pointIndex = value;
    }

    /**
     * Hatch angle in degrees; generateHatch normalises a local copy and leaves this field
     * unchanged.
     */
    private double angle;

    final double getAngle() {
        return angle;
    }

    final void setAngle(double value) {
        angle = value;
    }

    /**
     * Only Medium, together with skipScaling false, cuts the dashed line count to a third.
     */
    private QualityLevel quality;

    final QualityLevel getQuality() {
        return quality;
    }

    final void setQuality(QualityLevel value) {
        quality = value;
    }

    private boolean skipScaling;

    final boolean isSkipScaling() {
        return skipScaling;
    }

    final void setSkipScaling(boolean value) {
        skipScaling = value;
    }

    /**
     * Pivot passed to buildDashedPath as linePoint, about which the boundary and the dash lines
     * are rotated.
     */
    private Vector3 origin;

    final Vector3 getOrigin() {
        return origin;
    }

    final void setOrigin(Vector3 value) {
        origin = value;
    }

    /**
     * Becomes the PatternState flag; when true and lineCount is not 1, each crossing pair is drawn
     * as one dashed-pen path by buildPolygon.
     */
    private boolean reverse;

    final boolean isReverse() {
        return reverse;
    }

    final void setReverse(boolean value) {
        reverse = value;
    }

    /**
     * A value of 1 forces separate plain segments in collectPieces even when reverse is set.
     */
    private int lineCount;

    final int getLineCount() {
        return lineCount;
    }

    final void setLineCount(int value) {
        lineCount = value;
    }

    /**
     * Any RuntimeException is written to the console and swallowed, leaving path as it was before
     * the call.
     */
    final void generateHatch() {
        try {
            if (getHatchPattern() == null)
                return;

            CadHatchPatternData hatch = getHatchPattern();
            // An empty dash list means continuous lines, so the solid sweep is used and no dash
            // phase is needed.
            if (hatch.getDashLengths().size() == 0) {
                setPath(createPath(getEntity(), hatch, getLineStyle(), getPoints(), isClipEnabled()));
                return;
            }

            if (!getPointMap().containsKey(getPointIndex()))
                getPointMap().addItem(getPointIndex(), hatch.getLineBasePoint());

            // Total pattern length, summing magnitudes because negative entries are gaps; for
            // example 0.5 and -0.25 give 0.75. It divides scale when the line count is derived
            // below.
            double dashLength = 0.0;
            for (int i = 0; i < hatch.getDashLengths().size(); i++)
                dashLength += MathHelper.abs(hatch.getDashLengths().get_Item(i));

            // start and end are two separate copies of the stored base point: start is the pivot
            // for the boundary intersection and the rotation, and end is the point rotated about
            // it.
            Vector3 start = new Vector3(getPointMap().get_Item(getPointIndex()).getX(), getPointMap().get_Item(getPointIndex()).getY());
            Vector3 end = new Vector3(getPointMap().get_Item(getPointIndex()).getX(), getPointMap().get_Item(getPointIndex()).getY());

            double linePointY = getPointMap().get_Item(getPointIndex()).getY();
            double angle = getAngle();

            // Brings negative angles into 0..360, for example -30 becomes 330.
            if (angle < 0)
                angle += 360.0;

            // A line at 135 degrees is the same line as at 315, so angles strictly between 90 and
            // 270 are flipped by 180; the result can exceed 360.
            if (angle > 90 && angle < 270)
                angle += 180;

            // Difference between the hatch angle and the pattern's own line angle; the pattern
            // offset is rotated by it to get the per-line step in the sweep frame.
            double shortLineAngle = angle - hatch.getLineAngle();
            Vector3 dashedOffset = PointTransforms.rotatePointByAngle(new Vector3(hatch.getLineOffset().getX(), hatch.getLineOffset().getY()), shortLineAngle, new Vector3(0.0, 0.0), true);

            Vector3 intersectXClone = null;
            Vector3 intersectYClone = null;
            Vector3[] intersectXRef = {intersectXClone};
            Vector3[] intersectYRef = {intersectYClone};
            // The one-element arrays act as out parameters; only the two extreme intersection
            // points are read here, giving the boundary's extent along the rotated line.
            HatchEntityExporter.intersectLineWithBoundary(getPoints(), shortLineAngle, start, false, intersectXRef, intersectYRef);
            Vector3 intersectX = intersectXRef[0];
            Vector3 intersectY = intersectYRef[0];

            // Largest corner distance from the base point, used as the sweep length from which the
            // line count is derived.
            double scale = HatchEntityExporter.maxCornerDistance(start, intersectX, intersectY);
            Vector3 startPoint = PointTransforms.rotatePointByAngle(end, shortLineAngle, start, true);
            Vector3 a = new Vector3(startPoint.getX(), startPoint.getY());
            Vector3 b = new Vector3(intersectX.getX(), linePointY);
            Vector3 c = new Vector3(intersectY.getX(), linePointY);
            // b and c sit at the base point's y at the two extreme x values; rotating them about a
            // and then shifting both so b lands on a gives a reference line through a in the hatch
            // direction.
            Vector3 newB = PointTransforms.rotatePointByAngle(b, angle, a, true);
            Vector3 newC = PointTransforms.rotatePointByAngle(c, angle, a, true);
            double shiftX = a.getX() - newB.getX();
            double shiftY = a.getY() - newB.getY();

            newB.setX(newB.getX() + shiftX);
            newB.setY(newB.getY() + shiftY);
            newC.setX(newC.getX() + shiftX);
            newC.setY(newC.getY() + shiftY);

            // The spacing keeps its sign but its magnitude is floored at about 1E-4 (the floor is
            // cast to float first), so -0.00002 becomes about -0.0001.
            double stepY = dashedOffset.getY();
            boolean isSignMinus = stepY < 0;
            stepY = MathHelper.max(MathHelper.abs(stepY), MathHelper.abs((float) 1E-4));

            if (isSignMinus)
                stepY = -stepY;

            // When angle plus the pattern line angle is 90, the unrotated offset's y is used as
            // the step; when it is 270, the offset's x is used instead.
            if (MathHelper.abs(angle - 90 + hatch.getLineAngle()) < 1E-4F)
                stepY = hatch.getLineOffset().getY();

            if (MathHelper.abs(angle - 270 + hatch.getLineAngle()) < 1E-4F)
                stepY = hatch.getLineOffset().getX();

            // widthNewBC estimates how many line spacings fit in scale: the signed distance from
            // the b-c line to c moved by one offset is one spacing, so scale 100 and distance 2
            // give about 50, capped at 500000. A distance of zero or below leaves 0, and a
            // near-zero step uses a fixed 20000.
            int widthNewBC = 0;
            if (MathHelper.abs(stepY) > 1E-5) {
                Vector3 pointX = new Vector3(newC.getX() + dashedOffset.getX(), newC.getY() + dashedOffset.getY());
                double dist = HatchEntityExporter.signedDistanceToLine(newB, newC, pointX);
                if (dist > 0)
                    widthNewBC = TypeHelper.roundToInt(MathHelper.min(scale / dist + 0.5, 500000.0));
            } else
                widthNewBC = 20000;

            // At least 100 dash repeats, or scale divided by the pattern length if larger, plus
            // the line estimate; for example scale 100, pattern 0.75 and 51 lines give about 133.3
            // + 51 + 0.5, rounded to roughly 185.
            int countTimes = TypeHelper.roundToInt(MathHelper.max(100.0, scale / dashLength) + widthNewBC + 0.5);
            // Integer division, so 185 becomes 61.
            if (getQuality() == QualityLevel.Medium && !isSkipScaling())
                countTimes /= 3;

            // The stored point for pointIndex is passed as ptMap, and origin serves as the pivot.
            setPath(buildDashedPath(angle, getEntity(), hatch, getOrigin(), countTimes, getLineStyle(), getPoints(), isReverse(), isClipEnabled(), getPointMap().get_Item(getPointIndex())));
        } catch (RuntimeException ex) {
            ConsoleHelper.writeText(ex.toString());
        }
    }

    /**
     * The boundary is intersected in a frame rotated by minus the pattern angle, horizontal scan
     * lines step across its y extent at the offset spacing, and each crossing pair becomes a
     * segment mapped back through m, which rotates by the pattern angle about the base point.
     */
    private GraphicsPath createPath(ConnectionFilter entity, CadHatchPatternData hatch, Matrix4x4 lineStyle,
                                    ItemList<Vector3> points, boolean isClipEnabled) {
        Vector3 linePoint = new Vector3(hatch.getLineBasePoint().getX(), hatch.getLineBasePoint().getY());
        GraphicsPath path = new GraphicsPath(LineTypeHelper.createStyleWithCaps(entity));
        Matrix2 m = new Matrix2();
        m.rotateAbout(hatch.getLineAngle(), linePoint);

        Vector3 intersectXClone = null;
        Vector3 intersectYClone = null;
        Vector3[] intersectXRef = {intersectXClone};
        Vector3[] intersectYRef = {intersectYClone};
        ItemList<Vector3> intersections = HatchEntityExporter.intersectLineWithBoundary(points, -hatch.getLineAngle(), linePoint, true, intersectXRef, intersectYRef);
        Vector3 intersectX = intersectXRef[0];
        Vector3 intersectY = intersectYRef[0];
        Vector3 offset = PointTransforms.rotatePointByAngle(new Vector3(hatch.getLineOffset().getX(), hatch.getLineOffset().getY()), -hatch.getLineAngle(), new Vector3(0.0, 0.0), true);

        boolean isSignMinus = offset.getY() < 0;
        // Same signed floor of about 1E-4 as in the dashed case; at a pattern angle of 90 the step
        // becomes minus the raw offset x, and at 270 plus the raw offset x.
        double stepY = MathHelper.max(MathHelper.abs(offset.getY()), MathHelper.abs((float) 1E-4));
        if (isSignMinus)
            stepY = -stepY;

        if (MathHelper.abs(hatch.getLineAngle() - 90) < 1E-7F)
            stepY = -hatch.getLineOffset().getX();

        if (MathHelper.abs(hatch.getLineAngle() - 270) < 1E-7F)
            stepY = hatch.getLineOffset().getX();

        // Widen the step so that no more than 20000 scan lines are produced.
        double countTimes = MathHelper.abs(intersectY.getY() - intersectX.getY()) / MathHelper.abs(stepY);
        // For example, a span of 100 with a step of 0.001 would give 100000 lines, so the step is
        // multiplied by 5 to 0.005.
        if (countTimes > 20000)
            stepY *= (countTimes / 20000);

        // limit is the distance from the first scan line to the far extreme; in the first two
        // sweeps the step flips sign once, the first time a line is farther away than that, which
        // turns a step heading away from the far end so the loop still reaches it.
        double limit = 0.0;
        boolean limitFound = false;

        // Base point at or below the lower extreme: the first line is the first multiple of stepY
        // from the base point above the lower y, keeping lines anchored to the base point. For
        // example base 0, lower 2.3 and step 1 give a ratio of 2.3, a fraction of 0.3, and a first
        // line at 2.3 + 0.7 = 3.
        if (linePoint.getY() <= intersectX.getY()) {
            double yCur = (intersectX.getY() - linePoint.getY()) / stepY;
            yCur = intersectX.getY() + stepY * (1.0 - (yCur - TypeHelper.floor(yCur)));
            limit = MathHelper.abs(intersectY.getY() - yCur);

            while (yCur < intersectY.getY() - 1E-5) {
                if (MathHelper.abs(intersectY.getY() - yCur) > limit && !limitFound) {
                    stepY *= -1.0;
                    limitFound = true;
                }
                // intersectScanLine returns the crossings at this y between the two extreme x
                // values, and buildSegments pairs them into segments for setTag.
                path.setTag(buildSegments(m, lineStyle, HatchEntityExporter.intersectScanLine(intersections, yCur, intersectX.getX(), intersectY.getX(), getProgress())));
                // With clipping on, the first scan line that leaves the path with any child ends
                // the sweep.
                if (isClipEnabled && path.getChildCount() > 0)
                    return path;

                yCur += stepY;
            }
        }

        // Base point at or above the upper extreme: the mirror case, starting at the first
        // anchored line below the upper y and stepping down.
        if (linePoint.getY() >= intersectY.getY()) {
            double yCur = (linePoint.getY() - intersectY.getY()) / stepY;
            yCur = intersectY.getY() - stepY * (1.0 - (yCur - TypeHelper.floor(yCur)));
            limit = MathHelper.abs(intersectX.getY() - yCur);

            while (yCur > intersectX.getY() + 1E-5) {
                if (MathHelper.abs(intersectX.getY() - yCur) > limit && !limitFound) {
                    stepY *= -1.0;
                    limitFound = true;
                }
                path.setTag(buildSegments(m, lineStyle, HatchEntityExporter.intersectScanLine(intersections, yCur, intersectX.getX(), intersectY.getX(), getProgress())));
                if (isClipEnabled && path.getChildCount() > 0)
                    return path;

                yCur -= stepY;
            }
        }
        // Base point strictly inside: sweep up from the base point itself, then down starting one
        // step below it so the base line is not produced twice; the step's sign is dropped first
        // so both loops move outward.
        if (linePoint.getY() > intersectX.getY() && linePoint.getY() < intersectY.getY()) {
            stepY = MathHelper.abs(stepY);
            double yCur = linePoint.getY();
            while (yCur < intersectY.getY() - 1E-5) {
                path.setTag(buildSegments(m, lineStyle, HatchEntityExporter.intersectScanLine(intersections, yCur, intersectX.getX(), intersectY.getX(), getProgress())));
                if (isClipEnabled && path.getChildCount() > 0)
                    return path;
                yCur += stepY;
            }

            yCur = linePoint.getY() - stepY;
            while (yCur > intersectX.getY() + 1E-5) {
                path.setTag(buildSegments(m, lineStyle, HatchEntityExporter.intersectScanLine(intersections, yCur, intersectX.getX(), intersectY.getX(), getProgress())));
                if (isClipEnabled && path.getChildCount() > 0)
                    return path;
                yCur -= stepY;
            }
        }

        return path;
    }

    /**
     * Pairs consecutive points, 0 with 1, 2 with 3 and so on, into one-line subpaths after mapping
     * both ends through m and lineStyle; an odd trailing point is ignored, and fewer than two
     * points give an empty array.
     */
    private Element2[] buildSegments(Matrix2 m,
                                     Matrix4x4 lineStyle,
                                     ItemList<Vector3> points) {
        ItemList<Element2> segments = new ItemList<Element2>();
        for (int i = 0; i < points.size() - 1; i += 2) {
            Subpath subpath = new Subpath();
            segments.addItem(subpath);
            subpath.addLine(HatchEntityExporter.mapPoint(points.get_Item(i), m, lineStyle, getDensity()),
                    HatchEntityExporter.mapPoint(points.get_Item(i + 1), m, lineStyle, getDensity()));
            if (getProgress() != null)
                getProgress().reset();
        }

        return segments.toArray(new Element2[0]);
    }

    /**
     * The dash list must be non-empty, which generateHatch ensures. Dash lengths become positive
     * pattern lengths, the spacing and start point are derived, the boundary is intersected in the
     * frame rotated by shortLineAngle about linePoint, and collectSegments runs forward from the
     * start point, then backward from one offset earlier when the forward pass asks for it.
     */
    final GraphicsPath buildDashedPath(double angle, ConnectionFilter entity, CadHatchPatternData hatch,
                                       Vector3 linePoint, double countTimes, Matrix4x4 lineStyle, ItemList<Vector3> points, boolean reverse, boolean isClipEnabled, Cad2DPoint ptMap) {
        double shortLineAngle = angle - hatch.getLineAngle();
        // At least two zero-filled slots, so a single-entry dash list still gives buildPolygon a
        // second value.
        Double[] patternDashed = new Double[MathHelper.max(2, hatch.getDashLengths().size())];
        Arrays.fill(patternDashed, 0.0);
        double lineDashedOffset = 0.0;
        double sumLenDashes = 0.0;
        boolean hasFirstDashLen = false;
        // A leading negative entry is a gap before the first dash: its length becomes sumLenDashes
        // and is moved to the last slot while the rest shift down one. For example -0.2, 0.5, -0.3
        // becomes 0.5, 0.3, 0.2, with lineDashedOffset 1.0.
        if (hatch.getDashLengths().get_Item(0) < 0) {
            sumLenDashes = -hatch.getDashLengths().get_Item(0);
            hasFirstDashLen = true;
            patternDashed[hatch.getDashLengths().size() - 1] = sumLenDashes;
            lineDashedOffset = sumLenDashes;
        }

        for (int i = 0; i < hatch.getDashLengths().size() - (hasFirstDashLen ? 1 : 0); i++) {
            patternDashed[i] = MathHelper.abs(hatch.getDashLengths().get_Item(i + (hasFirstDashLen ? 1 : 0)));
            lineDashedOffset += patternDashed[i];
        }

        // For dash counts of 3, 5 or 6 that begin with a gap, the moved gap is merged into the
        // slot before it and the last slot removed through the one-element holder; with a count of
        // 3 the example above becomes 0.5, 0.5.
        if (hatch.getDashLengths().get_Item(0) < 0 && (hatch.getDashLengthCount() == 3 || hatch.getDashLengthCount() == 5 || hatch.getDashLengthCount() == 6)) {
            patternDashed[hatch.getDashLengthCount() - 2] += patternDashed[hatch.getDashLengthCount() - 1];
            Double[][] patternRef = {patternDashed};
            ArrayUtils.removeElementAt(patternRef, hatch.getDashLengthCount() - 1);
            patternDashed = patternRef[0];
        }

        Vector3 dashedOffset = PointTransforms.rotatePointByAngle(new Vector3(hatch.getLineOffset().getX(), hatch.getLineOffset().getY()), shortLineAngle, new Vector3(0.0, 0.0), true);

        // Signed floor of about 1E-4 as in generateHatch; at a shortLineAngle of -90 the raw
        // rotated y is used instead, and at -270 the rotated x.
        double stepY = dashedOffset.getY();
        boolean isSignMinus = stepY < 0;
        stepY = MathHelper.max(MathHelper.abs(stepY), MathHelper.abs((float) 1E-4));
        if (isSignMinus)
            stepY = -stepY;

        if (MathHelper.abs(shortLineAngle + 90) < 1E-4F)
            stepY = dashedOffset.getY();

        if (MathHelper.abs(shortLineAngle + 270) < 1E-4F)
            stepY = dashedOffset.getX();

        // Start of the first dashed line: the stored base point rotated by shortLineAngle about
        // linePoint.
        Vector3 startPoint = new Vector3(ptMap.getX(), ptMap.getY());
        if (patternDashed.length > 0) {
            startPoint = PointTransforms.rotatePointByAngle(startPoint, shortLineAngle, linePoint, true);
        }
        Vector3 a = new Vector3(startPoint.getX(), startPoint.getY());

        // num caps how many lines collectSegments walks, and scale, the pattern length times the
        // count, is the length collectSegments uses when placing each line's end points.
        int num = TypeHelper.roundToInt(countTimes);
        double scale = lineDashedOffset * countTimes;
        GraphicsPath path = new GraphicsPath(LineTypeHelper.createStyleWithCaps(entity));
        Matrix2 m = new Matrix2();
        m.rotateAbout(-shortLineAngle, linePoint);

        Vector3 intersectXClone = null;
        Vector3 intersectYClone = null;
        Vector3[] intersectXRef = {intersectXClone};
        Vector3[] intersectYRef = {intersectYClone};
        ItemList<Vector3> intersections = HatchEntityExporter.intersectLineWithBoundary(points, shortLineAngle, linePoint, true, intersectXRef, intersectYRef);
        Vector3 intersectX = intersectXRef[0];
        Vector3 intersectY = intersectYRef[0];
        int firstIteration = 0;

        // The state carries the angle in degrees as scale, the two extreme x values as spacing and
        // baseY, the current line's y as baseX (starting at the base point's y), the length above
        // as hatchAngle, the leading gap as lineSpacing, the step as weight, the line limit as
        // index, and the walk direction as count.
        PatternState state = new PatternState();
        state.setRenderContext(entity);
        state.setBoundaryPoints(intersections);
        state.setScale(angle);
        state.setSpacing(intersectX.getX());
        state.setBaseX(ptMap.getY());
        state.setBaseY(intersectY.getX());
        state.setOrigin(a);
        state.setHatchAngle(scale);
        state.setDashPattern(ArrayConverter.unboxDoubles(patternDashed));
        state.setLineSpacing(sumLenDashes);
        state.setFillStyle(m);
        state.setTransform(lineStyle);
        state.setOffsetPoint(dashedOffset);
        state.setWeight(stepY);
        state.setIndex(num);
        state.setCount(1);
        state.setFlag(reverse);

        // In/out flag: the forward collectSegments sets it to ask for the backward pass.
        boolean reset[] = {false};
        path.setTag(collectSegments(state, isClipEnabled, reset));
        boolean resetNeeded = reset[0];
        if (resetNeeded) {
            // Walk the offsets again in the opposite direction, one offset back from the start.
            a = new Vector3(startPoint.getX() - dashedOffset.getX(), startPoint.getY() - dashedOffset.getY());
            // baseX moves back one step to match the shifted origin, and a count of -1 makes every
            // iteration subtract the offset and the step.
            state.setBaseX(state.getBaseX() - stepY);
            state.setOrigin(a);
            state.setCount(-1);
            reset[0] = resetNeeded;
            path.setTag(collectSegments(state, isClipEnabled, reset));
        }

        return path;
    }

    /**
     * Walks parallel lines from the state origin, one offset per iteration in the direction of
     * count, intersects each with the boundary polygon and cuts the crossings into dash pieces.
     * The walk ends when the second line lies farther on the same side of the boundary's average
     * point with nothing hit yet, at the first empty line after a hit, when clipping has any
     * piece, or after index lines; reset[0] tells the caller whether to sweep the other way.
     */
    private Element2[] collectSegments(PatternState state, boolean isClipEnabled, boolean[] reset) {
        boolean intersectionFound = false;
        ItemList<Element2> items = new ItemList<Element2>();
        double angleRad = LineMath.toRadians(state.getScale());
        double sinA = MathHelper.sin(angleRad);
        double cosA = MathHelper.cos(angleRad);
        int step = HatchEntityExporter.one(state.getScale());
        double dashSum = HatchEntityExporter.sum(state.getDashPattern());

        // splitCoordinates separates the boundary into x and y arrays while the callback sums the
        // coordinates; their averages give a reference point inside the boundary's bounding box.
        final double[] sumX = {0.0};
        final double[] sumY = {0.0};
        KeyValuePair2<double[], double[]> pair = HatchEntityExporter.splitCoordinates(state.getBoundaryPoints(), new Action2() {
            public void accumulate(Double ipx, Double ipy) {
                sumX[0] += ipx;
                sumY[0] += ipy;
            }

            @Override
            public void invoke(Object o, Object o1) {
                accumulate((Double) o, (Double) o1);
            }
        }).toPair();

        double averageX = sumX[0] / pair.getKey().length;
        double averageY = sumY[0] / pair.getValue().length;

        double px = state.getOrigin().getX();
        double py = state.getOrigin().getY();

        double sign = 0.0;
        int signStep = state.getCount();
        // Stays at MAX_VALUE until a line follows one that hit the boundary, then records the
        // earliest such iteration, so a value of 1 means the first line hit.
        int firstIteration = Integer.MAX_VALUE;

        int iteration = 0;
        for (iteration = 0; iteration < state.getIndex(); iteration++) {
            // p1 and p2 are the two extreme x values at the current line's y rotated about (px,
            // py); shifting p2 by p1's offset from the origin makes the line pass through the
            // origin.
            Vector3 p1 = PointTransforms.rotatePointAround(state.getSpacing(), state.getBaseX(), sinA, cosA, px, py);
            Vector3 p2 = PointTransforms.rotatePointAround(state.getBaseY(), state.getBaseX(), sinA, cosA, px, py);
            p2.setX(p2.getX() + (px - p1.getX()));
            p2.setY(p2.getY() + (py - p1.getY()));
            Vector3 pt1 = HatchEntityExporter.rotatePointFrom(px, py, p2.getX(), p2.getY(), -state.getHatchAngle());
            Vector3 pt2 = HatchEntityExporter.rotatePointFrom(p2.getX(), p2.getY(), pt1.getX(), pt1.getY(), -state.getHatchAngle() * step);

            // The first line records the signed side and distance of the average point, which the
            // second line is compared against.
            if (iteration == 0)
                sign = LineMath.sideOfLine(averageX, averageY, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
            else {
                if (iteration == 1) {
                    double sign2 = LineMath.sideOfLine(averageX, averageY, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
                    // The lines move away from the boundary centre: the caller retries in the other direction.
                    if (MathHelper.abs(sign2) > MathHelper.abs(sign) && !intersectionFound && MathHelper.sign(sign2) == MathHelper.sign(sign)) {
                        reset[0] = true;
                        return items.toArray(new Element2[0]);
                    }
                }
            }
            ItemList<Vector3> ptInts = HatchEntityExporter.intersectPolygon(pair.getKey(), pair.getValue(), pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), getProgress());

            // After a line has hit the boundary, the first later line without crossings ends the
            // walk.
            if (intersectionFound) {
                firstIteration = MathHelper.min(firstIteration, iteration);
                if (ptInts.size() == 0)
                    break;
            }

            intersectionFound = processSegments(state, ptInts, pt1, pt2, items, dashSum);

            // The origin moves by one rotated offset and the line's y by one step, both scaled by
            // count.
            px += signStep * state.getOffsetPoint().getX();
            py += signStep * state.getOffsetPoint().getY();
            state.setBaseX(state.getBaseX() + signStep * state.getWeight());
            // With clipping on, the first piece ends the walk and no backward pass is requested.
            if (isClipEnabled && items.size() > 0) {
                reset[0] = false;
                return items.toArray(new Element2[0]);
            }
            reportProgress();
        }

        // True when the first line already hit the boundary or all index lines were used;
        // buildDashedPath reads this only after the forward pass.
        reset[0] = firstIteration == 1 || iteration == state.getIndex();
        return items.toArray(new Element2[0]);
    }

    /**
     * Returns whether the line crossed the boundary at all; crossings are taken in pairs and each
     * pair is cut into dash pieces, with ptOffset computed once per line from its end points and
     * the leading gap and shared by every pair.
     */
    private boolean processSegments(PatternState state, ItemList<Vector3> ptInts,
                                    Vector3 pt1, Vector3 pt2,
                                    ItemList<Element2> items, double dashSum) {
        boolean intersectionFound = false;
        if (ptInts.size() > 0) {
            intersectionFound = true;
            Vector3 ptOffset = HatchEntityExporter.rotatePointFrom(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), state.getLineSpacing());
            for (int i = 0; i < ptInts.size() - 1; i += 2) {
                items.addRange((ItemList<Element2>) collectPieces(state, state.isFlag(), pt1, pt2, ptInts.get_Item(i), ptInts.get_Item(i + 1), dashSum, ptOffset));
                reportProgress();
            }
        }

        return intersectionFound;
    }

    /**
     * intersectSegments returns the dash end points inside one crossing pair; with lineCount 1 or
     * the flag off they become separate one-line subpaths, otherwise a single path with a dashed
     * pen from buildPolygon.
     */
    private List<Element2> collectPieces(PatternState state, boolean isFlag, Vector3 pt1, Vector3 pt2,
                                         Vector3 xposint1, Vector3 xposint2, double dashSum, Vector3 ptOffset) {
        ItemList<Element2> items = new ItemList<Element2>();
        ItemList<Vector3> ptInts = HatchEntityExporter.intersectSegments(pt1, pt2, xposint1, xposint2, state.getDashPattern(), dashSum, state.getLineSpacing(), ptOffset, getProgress());

        if (ptInts.size() > 0) {
            if (getLineCount() == 1 || !isFlag) {
                for (Element2 element : buildSegments(state.getFillStyle(), state.getTransform(), ptInts))
                    items.add(element);
            } else
                items.add(buildPolygon(state.getFillStyle(), ptInts, state.getRenderContext(), state.getTransform(), state.getDashPattern(), getDensity()));
        }

        return items;
    }

    /**
     * Draws a pair's dash points as one line stroked with a dashed pen, so the pen's pattern and
     * offset have to reproduce the dashes. When lineStyle changes measured lengths, the first two
     * pattern lengths are replaced by their transformed equivalents found among the mapped
     * segments.
     */
    private GraphicsPath buildPolygon(Matrix2 m, ItemList<Vector3> points,
                                      ConnectionFilter entity, Matrix4x4 lineStyle, double[] dash, QualityLevel quality) {
        GraphicsPath path = new GraphicsPath();
        path.setPen(LineTypeHelper.createStyleWithCaps(entity));
        Subpath shape = new Subpath();
        path.addChild(shape);

        boolean isTransform = false;
        float segmentLength = 0.0F;

        if (points.size() > 1) {
            Vector3 pt1 = HatchEntityExporter.mapPoint(points.get_Item(0), m, lineStyle, quality);
            Vector3 pt2 = HatchEntityExporter.mapPoint(points.get_Item(1), m, lineStyle, quality);
            // The Vector4.angleBetween value between mapped points serves as the segment's
            // measure; comparing it with and without lineStyle shows whether the transform changes
            // lengths, using a 1E-4 tolerance.
            segmentLength = (float) Vector4.angleBetween(new Vector4(pt1), new Vector4(pt2));

            Vector3 pt1ExpLen = HatchEntityExporter.mapPoint(points.get_Item(0), m, null, quality);
            Vector3 pt2ExpLen = HatchEntityExporter.mapPoint(points.get_Item(1), m, null, quality);
            float expLn = (float) Vector4.angleBetween(new Vector4(pt1ExpLen), new Vector4(pt2ExpLen));

            isTransform = MathHelper.abs(expLn - segmentLength) > 1E-4F;
        }

        float startDashLen = (float) dash[0];
        float endDashLen = (float) dash[1];

        if (isTransform) {
            boolean startTransferred = false;
            boolean endTransferred = false;

            // The untransformed measure of each segment is matched against the start and end
            // lengths; the first match of each takes that segment's transformed measure, and the
            // loop stops once both are found.
            for (int i = 0; i < points.size() - 1; i++) {
                Vector3 pt1 = HatchEntityExporter.mapPoint(points.get_Item(i), m, lineStyle, quality);
                Vector3 pt2 = HatchEntityExporter.mapPoint(points.get_Item(i + 1), m, lineStyle, quality);
                Vector3 pt1ExpLen = HatchEntityExporter.mapPoint(points.get_Item(i), m, null, quality);
                Vector3 pt2ExpLen = HatchEntityExporter.mapPoint(points.get_Item(i + 1), m, null, quality);

                double len = Vector4.angleBetween(new Vector4(pt1), new Vector4(pt2));
                double lenExp = Vector4.angleBetween(new Vector4(pt1ExpLen), new Vector4(pt2ExpLen));
                if (MathHelper.abs(lenExp - startDashLen) < 1E-4F && !startTransferred) {
                    startDashLen = (float) len;
                    startTransferred = true;
                }
                if (MathHelper.abs(lenExp - endDashLen) < 1E-4F && !endTransferred) {
                    endDashLen = (float) len;
                    endTransferred = true;
                }

                if (startTransferred && endTransferred)
                    break;
            }

        }

        // With more than two points the pen gets a two-entry dash pattern. If either cap equals 2,
        // each entry is divided by the pen width (at least 1) and the dash gains 1 while the gap
        // loses 1; for example width 2, dash 4 and gap 2 give 3 and 0.
        if (points.size() > 2) {
            if (path.getPen().getStartCap() != 2 && path.getPen().getEndCap() != 2) {
                path.getPen().setDashPattern(new float[]{startDashLen, endDashLen});
            } else {
                float[] dashPatternLocal = new float[]{startDashLen, endDashLen};
                float scale = MathHelper.max(path.getPen().getWidth(), 1.0F);
                for (int i = 0; i < dashPatternLocal.length; i++) {
                    int sign = i % 2 == 0 ? +1 : -1;
                    dashPatternLocal[i] = (dashPatternLocal[i] / scale + sign);
                }

                path.getPen().setDashPattern(dashPatternLocal);
            }
        }

        // If the first dash length is zero or negative, the shape stays empty. Otherwise the first
        // point is saved before sorting, and one line is drawn between the two extreme sorted
        // points.
        if (startDashLen > 0) {
            Vector3 startPoint = new Vector3(points.get_Item(0).getX(), points.get_Item(0).getY());

            points.sort(new Comparer2() {
                @Override
                public String getDelegateId() {
                    return "Aspose.CAD.Exporters.CadApsEntitiesExporter.CadApsHatchExporter.SortXY(Aspose.Rendering.ApsPoint,Aspose.Rendering.ApsPoint)";
                }

                // Ordering comes from HatchEntityExporter.compareXY; compare only casts and
                // forwards to it.
                public int sortXY(Vector3 arg1, Vector3 arg2) {
                    return HatchEntityExporter.compareXY(arg1, arg2);
                }

                @Override
                public int compare(Object arg1, Object arg2) {
                    return sortXY((Vector3) arg1, (Vector3) arg2);
                }
            });

            // When the first two sorted points share an x the run is vertical, so the line starts
            // from whichever end lies nearer in y to the saved first point, and the dash offset is
            // startDashLen minus the measure of the segment at that end.
            if (MathHelper.abs(points.get_Item(0).getX() - points.get_Item(1).getX()) < 1E-4F) {
                if (MathHelper.abs(startPoint.getY() - points.get_Item(0).getY()) > MathHelper.abs(startPoint.getY() - points.get_Item(points.size() - 1).getY())) {
                    shape.addLine(HatchEntityExporter.mapPoint(points.get_Item(points.size() - 1), m, lineStyle, quality),
                            HatchEntityExporter.mapPoint(points.get_Item(0), m, lineStyle, quality));

                    Vector3 pt1 = HatchEntityExporter.mapPoint(points.get_Item(points.size() - 1), m, lineStyle, quality);
                    Vector3 pt2 = HatchEntityExporter.mapPoint(points.get_Item(points.size() - 2), m, lineStyle, quality);
                    float dashOffset = (float) Vector4.angleBetween(new Vector4(pt1), new Vector4(pt2));
                    path.getPen().setDashOffset(startDashLen - dashOffset);
                } else {
                    shape.addLine(HatchEntityExporter.mapPoint(points.get_Item(0), m, lineStyle, quality),
                            HatchEntityExporter.mapPoint(points.get_Item(points.size() - 1), m, lineStyle, quality));

                    Vector3 pt1 = HatchEntityExporter.mapPoint(points.get_Item(0), m, lineStyle, quality);
                    Vector3 pt2 = HatchEntityExporter.mapPoint(points.get_Item(1), m, lineStyle, quality);
                    float dashOffset = (float) Vector4.angleBetween(new Vector4(pt1), new Vector4(pt2));
                    path.getPen().setDashOffset(startDashLen - dashOffset);
                }
            } else {
                // For non-vertical runs the offset uses segmentLength, the measure of the first
                // unsorted segment.
                shape.addLine(HatchEntityExporter.mapPoint(points.get_Item(0), m, lineStyle, quality),
                        HatchEntityExporter.mapPoint(points.get_Item(points.size() - 1), m, lineStyle, quality));
                path.getPen().setDashOffset(startDashLen - segmentLength);
            }
        }

        return path;
    }

    /**
     * Resets the progress object when one is set; called after each dashed line and each crossing
     * pair.
     */
    final void reportProgress() {
        if (getProgress() != null)
            getProgress().reset();
    }
}
