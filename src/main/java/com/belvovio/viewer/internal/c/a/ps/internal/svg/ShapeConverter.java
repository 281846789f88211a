/*
 * Converts SVG geometry into the renderer's shape objects. Circles and ellipses become closed
 * chains of cubic Bezier segments taken from CurveHelper. A points list becomes a ValueTagH
 * polyline inside a Path2. A rectangle becomes either a plain rectangle or four rounded-corner
 * pieces built by the nested EllipseArcs. One path curve command becomes a single cubic segment.
 * Attribute strings go through the shared LengthResolver, with the attribute name and element as
 * context, and a transform attribute, when present, is handed to the TransformParser only after
 * the shape is complete. buildPath keeps state between calls in each command record's points list,
 * which later smooth commands read back through their previous record.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.svg;

import com.belvovio.viewer.internal.c.a.ps.internal.dom.SvgElement;
import com.belvovio.viewer.internal.c.a.ps.internal.curves.CurveHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.paths.BezierCurve;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ClosedShape;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagH;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagLowerF;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.FloatDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.integers.IntList;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.ElementStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.EntryIterable;

import java.util.Arrays;

class ShapeConverter {
    /**
     * Turns an attribute string into a float, given the attribute's name and the element it
     * belongs to.
     */
    private final LengthResolver lengthParser;
    /**
     * Applies the element's transform attribute to a finished shape or path.
     */
    private final TransformParser transformer;
    /**
     * Maps attribute names to the case indexes used in the circle and ellipse switches: cx 0, cy
     * 1, r 2, rx 3, ry 4.
     */
    private static final FunctionNameTable circleAttributeNames;
    
    ShapeConverter(final LengthResolver lengthParser, final TransformParser transformer) {
        this.lengthParser = lengthParser;
        this.transformer = transformer;
    }
    
    /**
     * Copies every value of the dictionary, in index order, into a new float array and wraps it as
     * a polyline segment; an empty dictionary gives an empty array.
     */
    static ValueTagH readPoints(final SvgElement element, final FloatDictionary values, final boolean closePath) {
        final float[] result = new float[values.getCount()];
        for (int i = 0; i < values.getCount(); ++i) {
            result[i] = values.getValue(i);
        }
        return new ValueTagH(result);
    }
    
    /**
     * Samples the cubic whose start, two controls and end are packed as x,y pairs in
     * coordinates[0..7] at count evenly spaced parameters from 0 to 1; for count 5, t runs 0,
     * 0.25, 0.5, 0.75, 1. With count 1 the divisor count - 1 is zero, so t is not a number.
     */
    static PointF2[] bezierSamples(final float[] coordinates, final int count) {
        final PointF2[] samples = new PointF2[count];
        for (int i = 0; i < count; ++i) {
            samples[i] = CurveHelper.interpolate(new PointF2(coordinates[0], coordinates[1]), new PointF2(coordinates[2], coordinates[3]), new PointF2(coordinates[4], coordinates[5]), new PointF2(coordinates[6], coordinates[7]), (float) i / (count - 1));
        }
        return samples;
    }
    
    /**
     * Packs eight floats, read as start, first control, second control and end x,y pairs, into a
     * BezierCurve; the array must hold at least eight values.
     */
    static BezierCurve toCurve(final float[] coordinates) {
        final BezierCurve bezierCurve = new BezierCurve();
        bezierCurve.setPoint0(new PointF2(coordinates[0], coordinates[1]));
        bezierCurve.setPoint1(new PointF2(coordinates[2], coordinates[3]));
        bezierCurve.setPoint2(new PointF2(coordinates[4], coordinates[5]));
        bezierCurve.setPoint3(new PointF2(coordinates[6], coordinates[7]));
        return bezierCurve;
    }
    
    // Mirrors point around center.
    private static PointF2 reflect(final PointF2 point, final PointF2 center) {
        // Computes 2 * center - point on each axis; point (1, 2) mirrored around center (3, 3)
        // gives (5, 4).
        final PointF2 reflected = new PointF2();
        reflected.setX(center.getX() + (center.getX() - point.getX()));
        reflected.setY(center.getY() + (center.getY() - point.getY()));
        return reflected;
    }
    
    /**
     * Turns only commands[0] into one cubic Bezier that starts at (currentX, currentY). It appends
     * the coordinates it used to that record's points, so a following smooth command can find its
     * control point there. Codes 9 to 12 are cubic and smooth cubic, and 13 to 16 are quadratic
     * and smooth quadratic. Any other code leaves curve all zero, so all four points of the result
     * lie at the origin. previous is read only for codes 11, 12, 15 and 16 and must then be
     * non-null.
     */
    ValueTagLowerF buildPath(final SvgElement svgElement, final BaseRecord[] commands, final BaseRecord previous, final boolean closePath, float currentX, float currentY) {
        float[] curve = new float[8];
        // These code sets decide whether the previous record was a curve of the same kind, which
        // is what allows its control point to be reflected.
        final IntList cubicCodes = new IntList();
        cubicCodes.addAll(new int[] { 9, 10, 11, 12 });
        final IntList quadraticCodes = new IntList();
        quadraticCodes.addAll(new int[] { 13, 14, 15, 16 });
        // Even command codes take arguments relative to the current point.
        if (commands[0].commandCode == 9 || commands[0].commandCode == 10) {
            curve[0] = currentX;
            curve[1] = currentY;
            if (commands[0].commandCode == 10) {
                // With current point (10, 5) and arguments 1 to 6, code 10 gives controls (11, 7)
                // and (13, 9) and end (15, 11).
                curve[2] = currentX + commands[0].arguments.getValue(0);
                curve[3] = currentY + commands[0].arguments.getValue(1);
                curve[4] = currentX + commands[0].arguments.getValue(2);
                curve[5] = currentY + commands[0].arguments.getValue(3);
                curve[6] = currentX + commands[0].arguments.getValue(4);
                curve[7] = currentY + commands[0].arguments.getValue(5);
            }
            else {
                curve[2] = commands[0].arguments.getValue(0);
                curve[3] = commands[0].arguments.getValue(1);
                curve[4] = commands[0].arguments.getValue(2);
                curve[5] = commands[0].arguments.getValue(3);
                curve[6] = commands[0].arguments.getValue(4);
                curve[7] = commands[0].arguments.getValue(5);
            }
            // All eight values are stored, start point included, so the last four are the second
            // control point and end point that the smooth cubic branch reads back.
            for (final float coordinate : curve) {
                commands[0].points.add(commands[0].points.getCount(), coordinate);
            }
        }
        else if (commands[0].commandCode == 11 || commands[0].commandCode == 12) {
            // Smooth cubic: the first control point mirrors the previous cubic's second one.
            if (cubicCodes.contains(previous.commandCode)) {
                curve[0] = currentX;
                curve[1] = currentY;
                // previous.points ends with the last cubic's second control x, y, then its end x,
                // y, and the control is mirrored around that end point; control (4, 0) with end
                // (6, 2) gives a new first control of (8, 4).
                final PointF2 reflect = reflect(new PointF2(previous.points.getValue(previous.points.getCount() - 4), previous.points.getValue(previous.points.getCount() - 3)), new PointF2(previous.points.getValue(previous.points.getCount() - 2), previous.points.getValue(previous.points.getCount() - 1)));
                curve[2] = reflect.getX();
                curve[3] = reflect.getY();
            }
            else {
                // Without a preceding cubic there is no control to reflect, so the first control
                // point coincides with the current point.
                curve[0] = currentX;
                curve[1] = currentY;
                curve[2] = currentX;
                curve[3] = currentY;
            }
            if (commands[0].commandCode == 12) {
                // A smooth cubic takes only the second control point and the end point, four
                // arguments, which code 12 offsets by the current point.
                curve[4] = currentX + commands[0].arguments.getValue(0);
                curve[5] = currentY + commands[0].arguments.getValue(1);
                curve[6] = currentX + commands[0].arguments.getValue(2);
                curve[7] = currentY + commands[0].arguments.getValue(3);
            }
            else {
                curve[4] = commands[0].arguments.getValue(0);
                curve[5] = commands[0].arguments.getValue(1);
                curve[6] = commands[0].arguments.getValue(2);
                curve[7] = commands[0].arguments.getValue(3);
            }
            for (final float coordinate : curve) {
                commands[0].points.add(commands[0].points.getCount(), coordinate);
            }
        }
        else if (commands[0].commandCode == 13 || commands[0].commandCode == 14) {
            final float[] quadratic = new float[6];
            quadratic[0] = currentX;
            quadratic[1] = currentY;
            if (commands[0].commandCode == 14) {
                quadratic[2] = currentX + commands[0].arguments.getValue(0);
                quadratic[3] = currentY + commands[0].arguments.getValue(1);
                quadratic[4] = currentX + commands[0].arguments.getValue(2);
                quadratic[5] = currentY + commands[0].arguments.getValue(3);
            }
            else {
                quadratic[2] = commands[0].arguments.getValue(0);
                quadratic[3] = commands[0].arguments.getValue(1);
                quadratic[4] = commands[0].arguments.getValue(2);
                quadratic[5] = commands[0].arguments.getValue(3);
            }
            // The six quadratic values go to normalizeCurve, whose result must hold eight values
            // because toCurve reads indexes 0 to 7.
            curve = CurveHelper.normalizeCurve(quadratic);
            // The raw quadratic values are stored, not the converted cubic, so a following smooth
            // quadratic finds this control point at count - 4 and count - 3.
            for (final float coordinate : quadratic) {
                commands[0].points.add(commands[0].points.getCount(), coordinate);
            }
        }
        else if (commands[0].commandCode == 15 || commands[0].commandCode == 16) {
            // Smooth quadratic: the control point mirrors the previous quadratic's one.
            final float[] quadratic = new float[6];
            if (quadraticCodes.contains(previous.commandCode)) {
                quadratic[0] = currentX;
                quadratic[1] = currentY;
                final PointF2 control = new PointF2();
                // Mirrors the previous quadratic's control point around the current point; control
                // (2, 8) with current point (5, 5) gives (8, 2).
                reflect(new PointF2(previous.points.getValue(previous.points.getCount() - 4), previous.points.getValue(previous.points.getCount() - 3)), new PointF2(currentX, currentY)).copyTo(control);
                quadratic[2] = control.getX();
                quadratic[3] = control.getY();
            }
            else {
                quadratic[0] = currentX;
                quadratic[1] = currentY;
                quadratic[2] = currentX;
                quadratic[3] = currentY;
            }
            // Only the end point comes from the arguments, two values, which code 16 offsets by
            // the current point.
            if (commands[0].commandCode == 16) {
                quadratic[4] = currentX + commands[0].arguments.getValue(0);
                quadratic[5] = currentY + commands[0].arguments.getValue(1);
            }
            else {
                quadratic[4] = commands[0].arguments.getValue(0);
                quadratic[5] = commands[0].arguments.getValue(1);
            }
            curve = CurveHelper.normalizeCurve(quadratic);
            for (final float coordinate : quadratic) {
                commands[0].points.add(commands[0].points.getCount(), coordinate);
            }
        }
        return new ValueTagLowerF(toCurve(curve));
    }
    
    /**
     * Resolves cx, cy and r through the length resolver, and any missing one stays 0. It then
     * builds a closed shape from the cubic segments CurveHelper returns for that circle. Keys that
     * map to index 3 or 4 (rx, ry), or to no listed name, fall to the default and are ignored.
     */
    ClosedShape convertCircle(final SvgElement svgElement, final boolean closePath, final ElementStyle elementStyle) {
        float centerX = 0.0f;
        float centerY = 0.0f;
        float radius = 0.0f;
        final AttributeMap attributes = svgElement.getAttributes();
        // Each key sets only its own variable, so the map's iteration order does not change the
        // result.
        for (final AttributeEntry entry : (Iterable<AttributeEntry>) attributes) {
            switch (ShapeConverter.circleAttributeNames.getIndex(entry.getKey().toString())) {
                case 0: {
                    centerX = this.lengthParser.resolve(attributes.get("cx").toString(), "cx", svgElement);
                    continue;
                }
                case 1: {
                    centerY = this.lengthParser.resolve(attributes.get("cy").toString(), "cy", svgElement);
                    continue;
                }
                case 2: {
                    radius = this.lengthParser.resolve(attributes.get("r").toString(), "r", svgElement);
                    continue;
                }
                default: {
                    continue;
                }
            }
        }
        final EntryIterable circleSegments = CurveHelper.circleSegments(radius, centerX, centerY);
        final ClosedShape closedShape = new ClosedShape();
        // Each segment is read as eight floats (start, two controls, end) and added in list order,
        // so the shape follows the order the helper produced.
        for (int size = circleSegments.size(), i = 0; i < size; ++i) {
            final float[] segment = (float[]) circleSegments.get_Item(i);
            final BezierCurve bezierCurve = new BezierCurve();
            bezierCurve.setPoint0(new PointF2(segment[0], segment[1]));
            bezierCurve.setPoint1(new PointF2(segment[2], segment[3]));
            bezierCurve.setPoint2(new PointF2(segment[4], segment[5]));
            bezierCurve.setPoint3(new PointF2(segment[6], segment[7]));
            closedShape.addSegment(new ValueTagLowerF(bezierCurve));
        }
        return closedShape;
    }
    
    ClosedShape convertEllipse(final SvgElement svgElement, final ElementStyle elementStyle) {
        // prepare() runs before the attributes are read, as in convertRect; convertCircle does not
        // call it.
        svgElement.prepare();
        float centerX = 0.0f;
        float centerY = 0.0f;
        float radiusX = 0.0f;
        float radiusY = 0.0f;
        final AttributeMap attributes = svgElement.getAttributes();
        // r (index 2) is not handled here, so an ellipse takes its size only from rx and ry, and a
        // missing one stays 0.
        for (final AttributeEntry entry : (Iterable<AttributeEntry>) attributes) {
            switch (ShapeConverter.circleAttributeNames.getIndex(entry.getKey().toString())) {
                case 0: {
                    centerX = this.lengthParser.resolve(attributes.get("cx").toString(), "cx", svgElement);
                    continue;
                }
                case 1: {
                    centerY = this.lengthParser.resolve(attributes.get("cy").toString(), "cy", svgElement);
                    continue;
                }
                case 3: {
                    radiusX = this.lengthParser.resolve(attributes.get("rx").toString(), "rx", svgElement);
                    continue;
                }
                case 4: {
                    radiusY = this.lengthParser.resolve(attributes.get("ry").toString(), "ry", svgElement);
                    continue;
                }
                default: {
                    continue;
                }
            }
        }
        // CurveHelper takes the bounding box rather than the center: cx 50, cy 40, rx 20 and ry 10
        // give left 30, top 30, width 40 and height 20.
        final EntryIterable ellipseSegments = CurveHelper.ellipseSegments(centerX - radiusX, centerY - radiusY, radiusX * 2.0f, radiusY * 2.0f);
        final ClosedShape closedShape = new ClosedShape();
        for (int size = ellipseSegments.size(), i = 0; i < size; ++i) {
            final float[] segment = (float[]) ellipseSegments.get_Item(i);
            final BezierCurve bezierCurve = new BezierCurve();
            bezierCurve.setPoint0(new PointF2(segment[0], segment[1]));
            bezierCurve.setPoint1(new PointF2(segment[2], segment[3]));
            bezierCurve.setPoint2(new PointF2(segment[4], segment[5]));
            bezierCurve.setPoint3(new PointF2(segment[6], segment[7]));
            closedShape.addSegment(new ValueTagLowerF(bezierCurve));
        }
        return closedShape;
    }
    
    /**
     * Wraps the parsed coordinates as one polyline segment in one closed shape inside a new Path2.
     * When closePath is true, the coordinates end with the first point repeated. The transform is
     * applied to the finished path, and only when the element has a transform attribute.
     */
    Path2 convertPolyline(final SvgElement svgElement, final ElementStyle elementStyle, final boolean closePath) {
        final float[] points = this.parsePoints(elementStyle.getCurrentStyle(), svgElement, closePath, true);
        final Path2 path2 = new Path2();
        final ClosedShape closedShape = new ClosedShape();
        closedShape.addSegment(new ValueTagH(points));
        path2.addShape(closedShape);
        if (svgElement.getAttributes().containsKey("transform")) {
            this.transformer.applyTransform(svgElement, path2, elementStyle);
        }
        return path2;
    }
    
    /**
     * Reads the points attribute as alternating x and y values into a flat array, resolving each
     * value with its unit stripped. Blank tokens neither take a slot nor flip readingY, so the
     * axis follows position among non-blank tokens only. Tokens 10, 20, 30 and 40 with closePath
     * give 10, 20, 30, 40, 10, 20. With no coordinates and closePath, the result is two zeros
     * copied from the unfilled first slots.
     */
    float[] parsePoints(final ElementStyle elementStyle, final SvgElement svgElement, final boolean closePath, final boolean alternateAxis) {
        final String[] split = StringFormatter.split(DoubleBytes.asString(svgElement.getAttributes().get("points")), new String[] { ",", " " }, 1);
        float[] points;
        if (closePath) {
            // Room for repeating the first point at the end.
            points = new float[split.length + 2];
        }
        else {
            points = new float[split.length];
        }
        int index = 0;
        boolean readingY = false;
        final String[] tokens = split;
        for (int length = tokens.length, i = 0; i < length; ++i) {
            final String s = tokens[i];
            if (!StringFormatter.isBlank(s.trim())) {
                if (!readingY) {
                    points[index] = this.lengthParser.resolve(StringFormatter.stripUnit(s), StringFormatter.COORDINATE_ATTRIBUTE, svgElement);
                    readingY = true;
                }
                else {
                    if (alternateAxis) {
                        points[index] = this.lengthParser.resolve(StringFormatter.stripUnit(s), StringFormatter.COORDINATE_ATTRIBUTE, svgElement);
                    }
                    else {
                        points[index] = (this.lengthParser.resolve(StringFormatter.stripUnit(s), StringFormatter.COORDINATE_ATTRIBUTE, svgElement));
                    }
                    readingY = false;
                }
                ++index;
            }
        }
        if (closePath) {
            // Repeats the first x, y pair; since index never exceeds split.length, the two slots
            // reserved above leave room for it.
            points[index] = points[0];
            points[index + 1] = points[1];
            index += 2;
        }
        // Slots left over by skipped blank tokens are cut off.
        return Arrays.copyOf(points, index);
    }
    
    /**
     * Builds nothing unless x, y, width and height are all present; otherwise the shape is
     * returned empty, not marked closed and without its transform. When rx or ry is present, the
     * corners come from the four EllipseArcs pieces appended in a fixed order; otherwise a plain
     * rectangle is added.
     */
    ClosedShape convertRect(final SvgElement svgElement, final ElementStyle elementStyle) {
        final ClosedShape closedShape = new ClosedShape();
        svgElement.prepare();
        final AttributeMap attributes = svgElement.getAttributes();
        if (attributes.containsKey("x") && attributes.containsKey("y") && attributes.containsKey("width") && attributes.containsKey("height")) {
            final float width = this.lengthParser.resolve(attributes.get("width").toString(), "width", svgElement);
            final float height = this.lengthParser.resolve(attributes.get("height").toString(), "height", svgElement);
            final float x = this.lengthParser.resolve(attributes.get("x").toString(), "x", svgElement);
            final float y = this.lengthParser.resolve(attributes.get("y").toString(), "y", svgElement);
            if (attributes.containsKey("rx") || attributes.containsKey("ry")) {
                final ColorValue rect = new ColorValue(x, y, width, height);
                float rx = 0.0f;
                float ry = 0.0f;
                if (attributes.containsKey("rx")) {
                    rx = this.lengthParser.resolve(attributes.get("rx").toString(), "rx", svgElement);
                }
                if (attributes.containsKey("ry")) {
                    ry = this.lengthParser.resolve(attributes.get("ry").toString(), "ry", svgElement);
                }
                // Corner radii are limited to half the side and default to each other.
                float radiusX;
                // Width 100, height 40 and only rx 30 give radiusX 30 and radiusY 0, which the
                // last step turns into min(30, 20) = 20; only ry 10 gives radiusX 10 from the step
                // below.
                if ((radiusX = rx) > width / 2.0f) {
                    radiusX = width / 2.0f;
                }
                float radiusY;
                if ((radiusY = ry) > height / 2.0f) {
                    radiusY = height / 2.0f;
                }
                if (radiusX <= 0.0f) {
                    radiusX = MathUtils.max(radiusY, 0.0f);
                }
                if (radiusY <= 0.0f) {
                    radiusY = Math.min(radiusX, height / 2.0f);
                }
                // The pieces chain end to start. Each one ends with a line to the point where the
                // next one moves: from the left-top corner along the top edge, down the right
                // edge, back along the bottom, and up the left edge to the first start point.
                final ClosedShape topRightArc = EllipseArcs.topRightArc(rect, radiusX, radiusY);
                for (int i = 0; i < topRightArc.getSegmentCount(); ++i) {
                    closedShape.addSegment(topRightArc.getSegment(i));
                }
                final ClosedShape topLeftArc = EllipseArcs.topLeftArc(rect, radiusX, radiusY);
                for (int j = 0; j < topLeftArc.getSegmentCount(); ++j) {
                    closedShape.addSegment(topLeftArc.getSegment(j));
                }
                final ClosedShape bottomLeftArc = EllipseArcs.bottomLeftArc(rect, radiusX, radiusY);
                for (int k = 0; k < bottomLeftArc.getSegmentCount(); ++k) {
                    closedShape.addSegment(bottomLeftArc.getSegment(k));
                }
                final ClosedShape bottomRightArc = EllipseArcs.bottomRightArc(rect, radiusX, radiusY);
                for (int l = 0; l < bottomRightArc.getSegmentCount(); ++l) {
                    closedShape.addSegment(bottomRightArc.getSegment(l));
                }
            }
            else {
                // Without rx or ry the rectangle is added whole, with square corners.
                closedShape.addRectangle(new ColorValue(x, y, width, height));
            }
            closedShape.setClosed(true);
            if (attributes.containsKey("transform")) {
                this.transformer.applyTransform(svgElement, closedShape, elementStyle);
            }
        }
        return closedShape;
    }
    
    static {
        circleAttributeNames = new FunctionNameTable(new String[] { "cx", "cy", "r", "rx", "ry" });
    }
    
    /**
     * Generates one rounded corner plus the straight edge that follows it, as a move, a cubic and
     * a line. The points come from coefficient templates scaled by the rectangle bounds and the
     * corner radii.
     */
    private static final class EllipseArcs
    {
        private static final int MOVE_TO = 0;
        private static final int LINE_TO = 1;
        private static final int CURVE_TO = 3;
        // Distance from a corner to the Bezier control points of a quarter arc, as a fraction of the radius.
        private static final double KAPPA;
        /**
         * Gives the command for each template row: row 0 moves, row 1 draws a cubic and row 2
         * draws a line, matching switch values 0, 3 and 1 (MOVE_TO, CURVE_TO, LINE_TO).
         */
        private static final int[] commandOrder;
        private static final double[][] topRightTemplates;
        private static final double[][] topLeftTemplates;
        private static final double[][] bottomLeftTemplates;
        private static final double[][] bottomRightTemplates;
        
        /**
         * Rounds the corner at the bounds' x and y (left, top): moves to (left, top + ry), curves
         * to (left + rx, top), then lines to (left + width - rx, top).
         */
        static ClosedShape topRightArc(final ColorValue rect, final float radiusX, final float radiusY) {
            return buildArc(EllipseArcs.topRightTemplates, rect.toBounds(), radiusX, radiusY);
        }
        
        /**
         * Rounds the right-top corner: moves to (left + width - rx, top), curves to (right, top +
         * ry), then lines to (right, top + height - ry).
         */
        static ClosedShape topLeftArc(final ColorValue rect, final float radiusX, final float radiusY) {
            return buildArc(EllipseArcs.topLeftTemplates, rect.toBounds(), radiusX, radiusY);
        }
        
        /**
         * Rounds the right-bottom corner: moves to (right, bottom - ry), curves to (right - rx,
         * bottom), then lines to (left + rx, bottom).
         */
        static ClosedShape bottomLeftArc(final ColorValue rect, final float radiusX, final float radiusY) {
            return buildArc(EllipseArcs.bottomLeftTemplates, rect.toBounds(), radiusX, radiusY);
        }
        
        /**
         * Rounds the left-bottom corner: moves to (left + rx, bottom), curves to (left, bottom -
         * ry), then lines back to (left, top + ry), where topRightArc starts.
         */
        public static ClosedShape bottomRightArc(final ColorValue rect, final float radiusX, final float radiusY) {
            return buildArc(EllipseArcs.bottomRightTemplates, rect.toBounds(), radiusX, radiusY);
        }
        
        // Each template entry holds groups of four factors: x = left + a * width + b * rx, y = top + c * height + d * ry.
        private static ClosedShape buildArc(final double[][] templates, final ColorValue bounds, final float radiusX, final float radiusY) {
            // current tracks the pen position; the move row sets it, and each added line or curve
            // advances it, so the cubic starts where the move left it.
            PointF2 current = PointF2.EMPTY.copy();
            final ClosedShape closedShape = new ClosedShape();
            // coordinates is reused across rows, and each group of four factors fills two values:
            // one group for a move or line, three for a cubic.
            final float[] coordinates = new float[6];
            for (int i = 0; i < templates.length; ++i) {
                int index = 0;
                final double[] template = templates[i];
                for (int j = 0; j < template.length; j += 4) {
                    // With left 0, width 100 and radiusX 10, the factors 1 and -1 give x = 0 + 100
                    // - 10 = 90.
                    coordinates[index++] = (float)(bounds.getX() + template[j] * bounds.getWidth() + template[j + 1] * radiusX);
                    coordinates[index++] = (float)(bounds.getY() + template[j + 2] * bounds.getHeight() + template[j + 3] * radiusY);
                }
                switch (EllipseArcs.commandOrder[i]) {
                    case 0: {
                        // A move adds no segment; it only sets the start point for the cubic that
                        // follows.
                        current = new PointF2(coordinates[0], coordinates[1]);
                        break;
                    }
                    case 1: {
                        final PointF2 target = new PointF2(coordinates[0], coordinates[1]);
                        // Zero-length lines are dropped by exact comparison; with width 40 and
                        // radiusX 20, the top edge runs from left + 20 to left + 20 and adds
                        // nothing.
                        if (target.getX() == current.getX() && target.getY() == current.getY()) {
                            break;
                        }
                        closedShape.addLine(current, target);
                        target.copyTo(current);
                        break;
                    }
                    case 3: {
                        // The cubic runs from the current point through the controls in
                        // coordinates[0..3] to coordinates[4..5], which becomes the new current
                        // point.
                        final PointF2 end = new PointF2(coordinates[4], coordinates[5]);
                        final ValueTagLowerF curve = new ValueTagLowerF(current, new PointF2(coordinates[0], coordinates[1]), new PointF2(coordinates[2], coordinates[3]), end);
                        end.copyTo(current);
                        closedShape.addSegment(curve);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            return closedShape;
        }
        
        static {
            // 1 - 4/3 * (sqrt 2 - 1) is about 0.4477, so for radius 10 a control point sits about
            // 4.48 from the corner, 5.52 from the arc's end. KAPPA is assigned first because the
            // template rows below read it.
            KAPPA = 1.0 - 1.3333333333333333 * (MathUtils.sqrt(2.0) - 1.0);
            commandOrder = new int[] { 0, 3, 1 };
            topRightTemplates = new double[][] { { 0.0, 0.0, 0.0, 1.0 }, { 0.0, 0.0, 0.0, EllipseArcs.KAPPA, 0.0, EllipseArcs.KAPPA, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0 }, { 1.0, -1.0, 0.0, 0.0 } };
            topLeftTemplates = new double[][] { { 1.0, -1.0, 0.0, 0.0 }, { 1.0, -EllipseArcs.KAPPA, 0.0, 0.0, 1.0, 0.0, 0.0, EllipseArcs.KAPPA, 1.0, 0.0, 0.0, 1.0 }, { 1.0, 0.0, 1.0, -1.0 } };
            bottomLeftTemplates = new double[][] { { 1.0, 0.0, 1.0, -1.0 }, { 1.0, 0.0, 1.0, -EllipseArcs.KAPPA, 1.0, -EllipseArcs.KAPPA, 1.0, 0.0, 1.0, -1.0, 1.0, 0.0 }, { 0.0, 1.0, 1.0, 0.0 } };
            bottomRightTemplates = new double[][] { { 0.0, 1.0, 1.0, 0.0 }, { 0.0, EllipseArcs.KAPPA, 1.0, 0.0, 0.0, 0.0, 1.0, -EllipseArcs.KAPPA, 0.0, 0.0, 1.0, -1.0 }, { 0.0, 0.0, 0.0, 1.0 } };
        }
    }
}
