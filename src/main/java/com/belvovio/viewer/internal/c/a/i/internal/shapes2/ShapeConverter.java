/*
 * Converts SVG shape elements and path curve commands into figures, paths and Bezier segments.
 * Polyline points and circle and ellipse attributes are turned into pixel values by the length
 * converter. Rectangle geometry comes from the element's style context, and only its corner radii
 * go through the converter. In convertSegments, each curve record's resolved points are appended
 * to that record's own path list, and a later record reads that list to mirror the previous
 * control point, so records must be converted in path order. Quadratic curves become cubic points
 * through CurveUtils.flatten, and rounded rectangle corners come from coefficient tables in the
 * nested EllipseCurves class.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.core.engine.imaging.internal.curves.CurveUtils;
import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.core.engine.imaging.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.core.engine.imaging.internal.lists.FloatList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgdom.StyleState;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgdom.SvgElement;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.collections.hashing.NumberSequence;
import com.belvovio.viewer.internal.drawing.paths.BezierCurve;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.engine.imaging.internal.drawing6.RenderState;

import java.util.Arrays;

/**
 * Instances hold the length converter and transform parser used by the parse methods. The static
 * helpers use neither, so they can be called without an instance.
 */
class ShapeConverter {
    /**
     * Used for every numeric attribute read in this class: points, cx, cy, r, rx and ry. Rectangle
     * x, y, width and height are the exception, since they come from the style context instead.
     */
    private final LengthConverter valueParser;
    /**
     * Called only from parsePolyline, and only when the element has a transform attribute.
     */
    private final TransformParser transformHandler;
    /**
     * Its indexOf positions 0 to 4 (cx, cy, r, rx, ry) are the case labels used in parseCircle and
     * parseEllipse, so the order of the names in the static block must not change.
     */
    private static final StringIndex attributeNames;

    ShapeConverter(final LengthConverter valueParser, final TransformParser transformHandler) {
        this.valueParser = valueParser;
        this.transformHandler = transformHandler;
    }

    /**
     * Copies the values of points in order into a new float array and wraps it in one polyline
     * segment.
     */
    static PolyLineSegment2 toPath(final SvgElement pathData, final NumberSequence points, final boolean isPolygon) {
        float[] array = new float[points.size()];
        for (int i = 0; i < points.size(); ++i) {
            array[i] = points.get(i);
        }
        return new PolyLineSegment2(array);
    }

    /**
     * boundaries holds eight floats: start, first control, second control and end, as x,y pairs.
     * Sample i is taken at t = i / (parts - 1), so parts = 5 gives t = 0, 0.25, 0.5, 0.75 and 1,
     * and the first and last samples are the curve's end points.
     */
    static FloatPoint[] createBezierPoints(final float[] boundaries, final int parts) {
        final FloatPoint[] points = new FloatPoint[parts];
        for (int i = 0; i < parts; ++i) {
            points[i] = CurveUtils.interpolate(new FloatPoint(boundaries[0], boundaries[1]), new FloatPoint(boundaries[2], boundaries[3]), new FloatPoint(boundaries[4], boundaries[5]), new FloatPoint(boundaries[6], boundaries[7]), i / (float) (parts - 1));
        }
        return points;
    }

    /**
     * Reads boundaries in the same start, control, control, end layout as createBezierPoints.
     */
    static BezierCurve createCurve(final float[] boundaries) {
        final BezierCurve bezierCurve = new BezierCurve();
        bezierCurve.copyStartPointTo(new FloatPoint(boundaries[0], boundaries[1]));
        bezierCurve.copyControlPoint1To(new FloatPoint(boundaries[2], boundaries[3]));
        bezierCurve.copyControlPoint2To(new FloatPoint(boundaries[4], boundaries[5]));
        bezierCurve.copyEndPointTo(new FloatPoint(boundaries[6], boundaries[7]));
        return bezierCurve;
    }

    // Mirrors the previous control point around the current point.
    private static FloatPoint reflectPoint(final FloatPoint prevControl1Point, final FloatPoint currentPoint) {
        // The result is twice the current point minus the previous control. For example, previous
        // (3,4) and current (5,5) give (7,6).
        final FloatPoint reflectedPoint = new FloatPoint();
        reflectedPoint.setX(currentPoint.getX() + (currentPoint.getX() - prevControl1Point.getX()));
        reflectedPoint.setY(currentPoint.getY() + (currentPoint.getY() - prevControl1Point.getY()));
        return reflectedPoint;
    }

    /**
     * Only pathCommands[0] is converted. Its resolved points are appended to its path list, and
     * the cubic segments built from them are returned. Types 11, 12, 15 and 16 read
     * previousRecord.type, so previousRecord must be non-null for them.
     */
    static BezierSegment[] convertSegments(final SvgElement pathData, final BaseRecord[] pathCommands, final BaseRecord previousRecord, final boolean isFirstSegment, final float currentX, final float currentY) {
        // Eight slots: start, first control, second control and end. The quadratic branches
        // replace this array with the result of flatten or convertPolyCurve.
        float[] beizerCurvePoints = new float[8];
        final ArrayRecord cubicRecords = new ArrayRecord();
        // Record types whose path ends in cubic points, so that a type 11 or 12 record can mirror
        // their second control. The quadratic set below plays the same role for 15 and 16.
        cubicRecords.addAll(new int[]{9, 10, 11, 12});
        final ArrayRecord quadricRecords = new ArrayRecord();
        quadricRecords.addAll(new int[]{13, 14, 15, 16});
        // Both controls and the end are given explicitly. Type 10 adds the current point to each
        // value, and type 9 uses the values as absolute coordinates.
        if (pathCommands[0].type == 9 || pathCommands[0].type == 10) {
            beizerCurvePoints[0] = currentX;
            beizerCurvePoints[1] = currentY;
            if (pathCommands[0].type == 10) {
                beizerCurvePoints[2] = currentX + pathCommands[0].data.get(0);
                beizerCurvePoints[3] = currentY + pathCommands[0].data.get(1);
                beizerCurvePoints[4] = currentX + pathCommands[0].data.get(2);
                beizerCurvePoints[5] = currentY + pathCommands[0].data.get(3);
                beizerCurvePoints[6] = currentX + pathCommands[0].data.get(4);
                beizerCurvePoints[7] = currentY + pathCommands[0].data.get(5);
            } else {
                beizerCurvePoints[2] = pathCommands[0].data.get(0);
                beizerCurvePoints[3] = pathCommands[0].data.get(1);
                beizerCurvePoints[4] = pathCommands[0].data.get(2);
                beizerCurvePoints[5] = pathCommands[0].data.get(3);
                beizerCurvePoints[6] = pathCommands[0].data.get(4);
                beizerCurvePoints[7] = pathCommands[0].data.get(5);
            }
            float[] array;
            // Appending all eight values lets the next record find this record's second control
            // and end as the last four values of its path.
            for (int length = (array = beizerCurvePoints).length, i = 0; i < length; ++i) {
                float number = array[i];
                pathCommands[0].path.insert(pathCommands[0].path.size(), number);
            }
        } else if (pathCommands[0].type == 11 || pathCommands[0].type == 12) {
            // The previous path's values -4 and -3 are its second control, and -2 and -1 are its
            // end. Mirroring control (3,4) around end (5,5) gives a first control of (7,6).
            if (cubicRecords.contains(previousRecord.type)) {
                beizerCurvePoints[0] = currentX;
                beizerCurvePoints[1] = currentY;
                final FloatPoint controlPoint = reflectPoint(new FloatPoint(previousRecord.path.get(previousRecord.path.size() - 4), previousRecord.path.get(previousRecord.path.size() - 3)), new FloatPoint(previousRecord.path.get(previousRecord.path.size() - 2), previousRecord.path.get(previousRecord.path.size() - 1)));
                beizerCurvePoints[2] = controlPoint.getX();
                beizerCurvePoints[3] = controlPoint.getY();
            } else {
                beizerCurvePoints[0] = currentX;
                beizerCurvePoints[1] = currentY;
                beizerCurvePoints[2] = currentX;
                beizerCurvePoints[3] = currentY;
            }
            // Type 12 treats both the second control and the end as offsets from the current
            // point.
            if (pathCommands[0].type == 12) {
                beizerCurvePoints[4] = currentX + pathCommands[0].data.get(0);
                beizerCurvePoints[5] = currentY + pathCommands[0].data.get(1);
                beizerCurvePoints[6] = currentX + pathCommands[0].data.get(2);
                beizerCurvePoints[7] = currentY + pathCommands[0].data.get(3);
            } else {
                beizerCurvePoints[4] = pathCommands[0].data.get(0);
                beizerCurvePoints[5] = pathCommands[0].data.get(1);
                beizerCurvePoints[6] = pathCommands[0].data.get(2);
                beizerCurvePoints[7] = pathCommands[0].data.get(3);
            }
            float[] array2;
            for (int length2 = (array2 = beizerCurvePoints).length, j = 0; j < length2; ++j) {
                float number2 = array2[j];
                pathCommands[0].path.insert(pathCommands[0].path.size(), number2);
            }
        } else if (pathCommands[0].type == 13 || pathCommands[0].type == 14) {
            // A 13 or 14 record may hold several quadratic pieces. All of their cubic points are
            // appended to the path, which is why a following 15 or 16 record reads this record's
            // data rather than its path.
            beizerCurvePoints = convertPolyCurve(pathCommands[0], currentX, currentY);
            float[] array3;
            for (int length3 = (array3 = beizerCurvePoints).length, k = 0; k < length3; ++k) {
                float number3 = array3[k];
                pathCommands[0].path.insert(pathCommands[0].path.size(), number3);
            }
        } else if (pathCommands[0].type == 15 || pathCommands[0].type == 16) {
            // Six slots: start, control and end.
            final float[] quadraticPoints = new float[6];
            if (quadricRecords.contains(previousRecord.type)) {
                quadraticPoints[0] = currentX;
                quadraticPoints[1] = currentY;
                final FloatPoint controlPoint = new FloatPoint();
                // Unlike the cubic branch, the mirror centre here is the current point. The point
                // mirrored is the one four values from the end of the path, which for a 15 or 16
                // record is its quadratic control. A 13 or 14 record's path holds cubic points, so
                // its last quadratic control is read from its data instead.
                FloatPoint prevControl = new FloatPoint(previousRecord.path.get(previousRecord.path.size() - 4), previousRecord.path.get(previousRecord.path.size() - 3));
                if (previousRecord.type == 13 || previousRecord.type == 14) {
                    // Offset of the last complete control-and-end group. A data size of 8 gives 4,
                    // and a size of 10 also gives 4, because the two trailing values do not form a
                    // group.
                    final int last = previousRecord.data.size() / 4 * 4 - 4;
                    if (previousRecord.type == 14) {
                        // Rebuilds the absolute control of a relative last piece, taking the
                        // current point as that piece's end. For currentX 10, control offset 2 and
                        // end offset 4, the start is 6 and the control is 8, which mirrors to 12.
                        prevControl = new FloatPoint(currentX - previousRecord.data.get(last + 2) + previousRecord.data.get(last), currentY - previousRecord.data.get(last + 3) + previousRecord.data.get(last + 1));
                    } else {
                        prevControl = new FloatPoint(previousRecord.data.get(last), previousRecord.data.get(last + 1));
                    }
                }
                reflectPoint(prevControl, new FloatPoint(currentX, currentY)).copyTo(controlPoint);
                quadraticPoints[2] = controlPoint.getX();
                quadraticPoints[3] = controlPoint.getY();
            } else {
                quadraticPoints[0] = currentX;
                quadraticPoints[1] = currentY;
                quadraticPoints[2] = currentX;
                quadraticPoints[3] = currentY;
            }
            if (pathCommands[0].type == 16) {
                quadraticPoints[4] = currentX + pathCommands[0].data.get(0);
                quadraticPoints[5] = currentY + pathCommands[0].data.get(1);
            } else {
                quadraticPoints[4] = pathCommands[0].data.get(0);
                quadraticPoints[5] = pathCommands[0].data.get(1);
            }
            // Converts the quadratic into cubic points, so the segment loop below sees the same
            // eight-value groups as in the cubic branches.
            beizerCurvePoints = CurveUtils.flatten(quadraticPoints);
            // the path keeps the quadratic points, not the converted cubic ones
            float[] array4;
            for (int length4 = (array4 = quadraticPoints).length, l = 0; l < length4; ++l) {
                float number4 = array4[l];
                pathCommands[0].path.insert(pathCommands[0].path.size(), number4);
            }
        }
        // One segment is built for each full group of eight values. A type 13 record with three
        // pieces gives 24 values and so three segments.
        final int segmentsCount = beizerCurvePoints.length / 8;
        final ObjectList segments = new ObjectList<>();
        int index = 0;
        for (int j = 0; j < segmentsCount; ++j) {
            final BezierCurve indexCurve = new BezierCurve();
            indexCurve.copyStartPointTo(new FloatPoint(beizerCurvePoints[index++], beizerCurvePoints[index++]));
            indexCurve.copyControlPoint1To(new FloatPoint(beizerCurvePoints[index++], beizerCurvePoints[index++]));
            indexCurve.copyControlPoint2To(new FloatPoint(beizerCurvePoints[index++], beizerCurvePoints[index++]));
            indexCurve.copyEndPointTo(new FloatPoint(beizerCurvePoints[index++], beizerCurvePoints[index++]));
            segments.addItem(new BezierSegment(indexCurve.copy()));
        }
        return (BezierSegment[]) segments.toArray(new BezierSegment[0]);
    }

    /**
     * Despite its parameter name, this converts the record being processed, not the one before it.
     * Its data is read in groups of four (control x, control y, end x, end y), and trailing values
     * that do not fill a group are ignored.
     */
    private static float[] convertPolyCurve(final BaseRecord previousRecord, final float currentX, final float currentY) {
        final int numberOfPoints = previousRecord.data.size() / 4;
        final boolean relative = previousRecord.type == 14;
        float x = currentX;
        float y = currentY;
        final FloatList combinedPath = new FloatList();
        int index = 0;
        // Each piece starts where the previous one ended, so relative offsets are measured from
        // that piece's own start. For current point (0,0) and relative data 1,1,2,0,1,1,2,0, the
        // pieces end at (2,0) and then (4,0).
        for (int i = 0; i < numberOfPoints; ++i) {
            final float[] beizerCurvePoints = new float[6];
            beizerCurvePoints[0] = x;
            beizerCurvePoints[1] = y;
            if (relative) {
                beizerCurvePoints[2] = x + previousRecord.data.get(index++);
                beizerCurvePoints[3] = y + previousRecord.data.get(index++);
                beizerCurvePoints[4] = x + previousRecord.data.get(index++);
                beizerCurvePoints[5] = y + previousRecord.data.get(index++);
            } else {
                beizerCurvePoints[2] = previousRecord.data.get(index++);
                beizerCurvePoints[3] = previousRecord.data.get(index++);
                beizerCurvePoints[4] = previousRecord.data.get(index++);
                beizerCurvePoints[5] = previousRecord.data.get(index++);
            }
            combinedPath.appendAll(CurveUtils.flatten(beizerCurvePoints));
            x = beizerCurvePoints[4];
            y = beizerCurvePoints[5];
        }
        return combinedPath.toArray();
    }

    /**
     * Builds a path with one figure holding one polyline segment made from the element's points.
     * When the element has a transform attribute, that transform is applied to the finished path.
     */
    GraphicsPath parsePolyline(final SvgElement rawData, final RenderState currentState, final boolean isPolygon) {
        final RenderState state = currentState.copy();
        final float[] curvePoints = this.parsePoints(state, rawData, isPolygon, true);
        final GraphicsPath path = new GraphicsPath();
        final Figure figure = new Figure();
        figure.addSegments(new PolyLineSegment2(curvePoints));
        path.addFigure(figure);
        if (rawData.getAttributes().containsKey("transform")) {
            this.transformHandler.applyTransform(rawData, path, currentState);
        }
        return path;
    }

    /**
     * Reads the points attribute, splits it on commas and spaces, and converts each non-blank
     * token to pixels. The result is the flat list of coordinates in x,y order.
     */
    float[] parsePoints(final RenderState state, final SvgElement element, final boolean isPolygon, final boolean insertOrigin) {
        final String data = Convert2.toStringValue(element.getAttributes().getItem("points"));
        final String[] pointData = StringHelper.split(data, new String[]{",", " "}, 1);
        float[] curvePoints;
        // A polygon needs two extra slots to repeat its first point. For "1,2 3,4" that means 4
        // tokens, an array of 6, and a result ending in 1,2.
        if (isPolygon) {
            curvePoints = new float[pointData.length + 2];
        } else {
            curvePoints = new float[pointData.length];
        }
        boolean isMeasurementX = false;
        int pointIndex = 0;
        for (final String point : pointData) {
            if (!StringHelper.isEmpty(point.trim())) {
                // Values are stored only for non-blank tokens, so pointIndex counts the
                // coordinates actually read.
                curvePoints[pointIndex] = this.valueParser.toPixels(StringHelper.clean(point), StringHelper.POINTS_ATTRIBUTE, element);
                isMeasurementX = !isMeasurementX;
                ++pointIndex;
            }
        }
        // Closes the polygon by repeating its first x,y after the last point read.
        if (isPolygon) {
            curvePoints[pointIndex] = curvePoints[0];
            curvePoints[pointIndex + 1] = curvePoints[1];
            pointIndex += 2;
        }
        // Slots left over by skipped blank tokens are cut off.
        return Arrays.copyOf(curvePoints, pointIndex);
    }

    /**
     * Reads cx, cy and r, each defaulting to 0 when absent, and turns the circle into the Bezier
     * segments returned by CurveUtils.circleCurves.
     */
    Figure parseCircle(final SvgElement pathData, final boolean correctForDash, final RenderState state) {
        float cx = 0f;
        float cy = 0f;
        float r = 0f;
        final Hashtable2 attrMap = pathData.getAttributes();
        for (AttributeEntry attribute : (Iterable<AttributeEntry>) attrMap) {
            // Attributes other than cx, cy and r fall through without effect, including rx and ry,
            // whose indices 3 and 4 have no case here.
            switch (ShapeConverter.attributeNames.indexOf(attribute.getKey().toString())) {
                case 0: {
                    cx = this.valueParser.toPixels(attrMap.getItem("cx").toString(), "cx", pathData);
                    break;
                }
                case 1: {
                    cy = this.valueParser.toPixels(attrMap.getItem("cy").toString(), "cy", pathData);
                    break;
                }
                case 2: {
                    r = this.valueParser.toPixels(attrMap.getItem("r").toString(), "r", pathData);
                    break;
                }
            }
        }
        // The arguments are passed in radius, centre x, centre y order. Each returned item is read
        // as an eight-float start, control, control, end array.
        final ObjectList curveData = CurveUtils.circleCurves(r, cx, cy);
        final Figure figure = new Figure();
        for (int size = curveData.size(), i = 0; i < size; ++i) {
            final float[] boundaries = (float[]) curveData.get_Item(i);
            final BezierCurve bezierCurve = new BezierCurve();
            bezierCurve.copyStartPointTo(new FloatPoint(boundaries[0], boundaries[1]));
            bezierCurve.copyControlPoint1To(new FloatPoint(boundaries[2], boundaries[3]));
            bezierCurve.copyControlPoint2To(new FloatPoint(boundaries[4], boundaries[5]));
            bezierCurve.copyEndPointTo(new FloatPoint(boundaries[6], boundaries[7]));
            figure.addSegments(new BezierSegment(bezierCurve));
        }
        return figure;
    }

    /**
     * Reads cx, cy, rx and ry, each defaulting to 0, and passes the ellipse's bounding box to
     * CurveUtils.ellipseCurves.
     */
    Figure parseEllipse(final SvgElement rawData, final RenderState state) {
        rawData.mergeStyles();
        float cx = 0f;
        float cy = 0f;
        float rx = 0f;
        float ry = 0f;
        final Hashtable2 hashtable = rawData.getAttributes();
        for (AttributeEntry attribute : (Iterable<AttributeEntry>) hashtable) {
            // Index 2 (r) has no case, so a radius attribute on an ellipse is ignored.
            switch (ShapeConverter.attributeNames.indexOf(attribute.getKey().toString())) {
                case 0: {
                    cx = this.valueParser.toPixels(hashtable.getItem("cx").toString(), "cx", rawData);
                    break;
                }
                case 1: {
                    cy = this.valueParser.toPixels(hashtable.getItem("cy").toString(), "cy", rawData);
                    break;
                }
                case 3: {
                    rx = this.valueParser.toPixels(hashtable.getItem("rx").toString(), "rx", rawData);
                    break;
                }
                case 4: {
                    ry = this.valueParser.toPixels(hashtable.getItem("ry").toString(), "ry", rawData);
                    break;
                }
            }
        }
        // The box is the top-left corner plus full width and height. For example, cx 50, cy 40, rx
        // 20 and ry 10 give (30, 30, 40, 20).
        final ObjectList curveData = CurveUtils.ellipseCurves(cx - rx, cy - ry, rx * 2f, ry * 2f);
        final Figure figure = new Figure();
        for (int size = curveData.size(), i = 0; i < size; ++i) {
            final float[] boundaries = (float[]) curveData.get_Item(i);
            final BezierCurve bezierCurve0 = new BezierCurve();
            bezierCurve0.copyStartPointTo(new FloatPoint(boundaries[0], boundaries[1]));
            bezierCurve0.copyControlPoint1To(new FloatPoint(boundaries[2], boundaries[3]));
            bezierCurve0.copyControlPoint2To(new FloatPoint(boundaries[4], boundaries[5]));
            bezierCurve0.copyEndPointTo(new FloatPoint(boundaries[6], boundaries[7]));
            figure.addSegments(new BezierSegment(bezierCurve0));
        }
        return figure;
    }

    /**
     * Returns a closed figure for a rectangle, with rounded corners when rx or ry is present.
     */
    Figure parseRect(final SvgElement rawData, final boolean needTransform) {
        final Figure figure = new Figure();
        rawData.mergeStyles();
        final Hashtable2 data = rawData.getAttributes();
        // If any of x, y, width or height is missing, an empty figure is returned, and it is not
        // marked closed.
        if (!data.containsKey("x") || !data.containsKey("y") || !data.containsKey("width") || !data.containsKey("height")) {
            return figure;
        }
        // Position and size are read from the style context after merging styles, not parsed from
        // the attribute strings.
        final StyleState styleState = rawData.getStyleContext();
        final float width = styleState.getWidth();
        final float height = styleState.getHeight();
        final float x = styleState.getX();
        final float y = styleState.getY();
        RectF rectangle = new RectF(x, y, width, height);
        // The radius caps below use the width and height from the style context, not the size of
        // the transformed rectangle.
        if (needTransform) {
            rectangle = styleState.transform(rectangle);
        }
        // Without either radius, the rectangle is added as a plain shape.
        if (!data.containsKey("rx") && !data.containsKey("ry")) {
            figure.addRectangle(rectangle);
        } else {
            float rx = 0f;
            float ry = 0f;
            if (data.containsKey("rx")) {
                rx = this.valueParser.toPixels(data.getItem("rx").toString(), "rx", rawData);
            }
            if (data.containsKey("ry")) {
                ry = this.valueParser.toPixels(data.getItem("ry").toString(), "ry", rawData);
            }
            // Radii are first capped at half the side. Then a missing or non-positive radius takes
            // the other one, and a copied ry is kept within half the height. For example, rx = 10
            // alone gives rx = ry = 10, and rx = 80 on width 100 becomes 50. If both are zero, the
            // figure still has its four straight edges, with zero-length corner curves.
            if (rx > width / 2f) {
                rx = width / 2f;
            }
            if (ry > height / 2f) {
                ry = height / 2f;
            }
            if (rx <= 0f) {
                rx = MathHelper.Max(ry, 0f);
            }
            if (ry <= 0f) {
                ry = MathHelper.Min(rx, height / 2f);
            }
            // The corners are added clockwise from the top left. Each corner figure ends with a
            // line to the point where the next corner starts, so the segments join end to end.
            final Figure topLeft = EllipseCurves.topLeftCorner(rectangle, rx, ry);
            for (int size = topLeft.getCount(), i = 0; i < size; ++i) {
                figure.addSegments(topLeft.getItem(i));
            }
            final Figure topRight = EllipseCurves.topRightCorner(rectangle, rx, ry);
            for (int size = topRight.getCount(), i = 0; i < size; ++i) {
                figure.addSegments(topRight.getItem(i));
            }
            final Figure bottomRight = EllipseCurves.bottomRightCorner(rectangle, rx, ry);
            for (int size = bottomRight.getCount(), j = 0; j < size; ++j) {
                figure.addSegments(bottomRight.getItem(j));
            }
            final Figure bottomLeft = EllipseCurves.bottomLeftCorner(rectangle, rx, ry);
            for (int size = bottomLeft.getCount(), i = 0; i < size; ++i) {
                figure.addSegments(bottomLeft.getItem(i));
            }
        }
        figure.setClosed(true);
        return figure;
    }

    static {
        attributeNames = new StringIndex(new String[]{"cx", "cy", "r", "rx", "ry"});
    }

    /**
     * Builds each rounded corner as an arc plus the straight edge that follows it. The geometry
     * comes from tables of coefficients applied to the rectangle's size and the two radii.
     */
    private static final class EllipseCurves {
        /**
         * These values match the literal case labels in buildCorner and the codes in
         * QUADRANT_ORDER.
         */
        private static final int MOVE_TO = 0;
        private static final int LINE_TO = 1;
        private static final int CUBIC_TO = 3;
        /**
         * About 0.448, so each control point sits 1 - KAPPA (about 0.552) of the radius from its
         * arc end toward the corner, the usual cubic approximation of a quarter ellipse.
         */
        private static final double KAPPA = 1.0 - 4.0 / 3.0 * (MathHelper.Sqrt(2.0) - 1.0);
        // Segment kind for each template row: move, cubic, line.
        private static final int[] QUADRANT_ORDER;
        // Every four values give one point: width factor, rx factor, height factor, ry factor.
        private static final double[][] CORNER_TOP_LEFT;
        private static final double[][] CORNER_TOP_RIGHT;
        private static final double[][] CORNER_BOTTOM_RIGHT;
        private static final double[][] CORNER_BOTTOM_LEFT;

        static Figure topLeftCorner(final RectF rect, final float rx, final float ry) {
            return buildCorner(EllipseCurves.CORNER_TOP_LEFT, rect.normalized(), rx, ry);
        }

        static Figure topRightCorner(final RectF rect, final float rx, final float ry) {
            return buildCorner(EllipseCurves.CORNER_TOP_RIGHT, rect.normalized(), rx, ry);
        }

        static Figure bottomRightCorner(final RectF rect, final float rx, final float ry) {
            return buildCorner(EllipseCurves.CORNER_BOTTOM_RIGHT, rect.normalized(), rx, ry);
        }

        public static Figure bottomLeftCorner(final RectF rect, final float rx, final float ry) {
            return buildCorner(EllipseCurves.CORNER_BOTTOM_LEFT, rect.normalized(), rx, ry);
        }

        /**
         * Each template row becomes one move, cubic or line step, chosen by QUADRANT_ORDER at the
         * same index. A move only sets the pen position, so the returned figure holds just the arc
         * and, if it has length, the edge after it.
         */
        private static Figure buildCorner(final double[][] templates, final RectF rect, final float rx, final float ry) {
            // The zero start is never drawn from, because every corner table begins with a move
            // row.
            FloatPoint curPos = FloatPoint.zero.copy();
            final Figure figure = new Figure();
            final float[] value = new float[6];
            for (int ti = 0; ti < templates.length; ++ti) {
                int oi = 0;
                final double[] type = templates[ti];
                // Each group of four coefficients gives one point: x is rect x plus factor times
                // width plus factor times rx, and y is built the same way from height and ry. The
                // six-slot buffer holds the three points of a cubic row.
                for (int i = 0; i < type.length; i += 4) {
                    value[oi++] = (float) (rect.getX() + type[i] * rect.getWidth() + type[i + 1] * rx);
                    value[oi++] = (float) (rect.getY() + type[i + 2] * rect.getHeight() + type[i + 3] * ry);
                }
                switch (EllipseCurves.QUADRANT_ORDER[ti]) {
                    case 0: {
                        curPos = new FloatPoint(value[0], value[1]);
                        break;
                    }
                    case 1: {
                        final FloatPoint end = new FloatPoint(value[0], value[1]);
                        // A zero-length edge is skipped. For width 100 and rx 50, the top edge
                        // starts and ends at x + 50, so no line is added and the pen stays put.
                        if (end.getX() != curPos.getX() || end.getY() != curPos.getY()) {
                            figure.addLine(curPos, end);
                            end.copyTo(curPos);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        // The cubic starts at the pen position, uses the row's first two points as
                        // controls and its third point as the end, and the pen moves to that end.
                        final FloatPoint end = new FloatPoint(value[4], value[5]);
                        final BezierSegment segment = new BezierSegment(curPos, new FloatPoint(value[0], value[1]), new FloatPoint(value[2], value[3]), end);
                        end.copyTo(curPos);
                        figure.addSegments(segment);
                        break;
                    }
                }
            }
            return figure;
        }

        static {
            // All four corner tables share this move, cubic, line row order.
            QUADRANT_ORDER = new int[]{0, 3, 1};
            // For rectangle (0,0,100,50) with radii 10, the top-left table gives a move to (0,10),
            // a cubic through (0,4.48) and (4.48,0) to (10,0), and a line to (90,0).
            CORNER_TOP_LEFT = new double[][]{{0, 0.0, 0, 1.0}, {0, 0.0, 0, EllipseCurves.KAPPA, 0, EllipseCurves.KAPPA, 0, 0.0, 0, 1.0, 0, 0.0}, {1.0, -1.0, 0, 0.0}};
            // This corner's move lands on (90,0), where the top-left edge ended. Its arc ends at
            // (100,10), and its line runs down to (100,40).
            CORNER_TOP_RIGHT = new double[][]{{1.0, -1.0, 0, 0.0}, {1.0, -EllipseCurves.KAPPA, 0, 0.0, 1.0, 0.0, 0, EllipseCurves.KAPPA, 1.0, 0.0, 0, 1.0}, {1.0, 0.0, 1.0, -1.0}};
            CORNER_BOTTOM_RIGHT = new double[][]{{1.0, 0.0, 1.0, -1.0}, {1.0, 0.0, 1.0, -EllipseCurves.KAPPA, 1.0, -EllipseCurves.KAPPA, 1.0, 0.0, 1.0, -1.0, 1.0, 0.0}, {0, 1.0, 1.0, 0.0}};
            // The final line ends at x, y + ry, the starting point of the top-left corner, which
            // closes the outline.
            CORNER_BOTTOM_LEFT = new double[][]{{0, 1.0, 1.0, 0.0}, {0, EllipseCurves.KAPPA, 1.0, 0.0, 0, 0.0, 1.0, -EllipseCurves.KAPPA, 0, 0.0, 1.0, -1.0}, {0, 0.0, 0, 1.0}};
        }
    }
}
