/*
 * Turns SVG basic shapes and single curve path commands into path objects built from cubic Bezier
 * segments, lines and polylines. Circles and ellipses read their lengths through the
 * LengthResolver and wrap each eight-float curve array from CurveGeometry as a BezierSegment.
 * Rectangles either add a plain rectangle or chain four rounded corners that the nested
 * CornerCurves builds from fixed coefficient tables. Polygons become one PolyLineSegment2 from the
 * parsed points list and then get the element's transform through the TransformParser.
 * convertCommand turns one cubic or quadratic command into a single cubic segment and appends its
 * raw points to the command's pending list; a following smooth command reads that list through its
 * context argument to reflect the last control point.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CubicBezier;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.maps.MapEntry;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.data.DataElement;
import com.belvovio.viewer.internal.svg.curve.CurveGeometry;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.svg.element.SvgElement;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Handles the conversion of the basic shapes
 */
class ShapeConverter {

    /**
     * Converts attribute text to a pixel value for a given attribute name and element; every
     * length read in this class goes through it.
     */
    private LengthResolver lengthParser;
    /**
     * Applies an element's transform attribute to a finished GraphicsPath; only convertPolygon
     * uses it.
     */
    private TransformParser transformer;
    /**
     * Holds no per-instance state, only static tables and methods that work on locals, so one
     * instance per converter is enough.
     */
    private CornerCurves cornerCurves;

    /**
     * Instantiates a new converter for shapes
     *
     * @param lengthParser resolves attribute lengths of an element
     * @param transformer  parses transforms
     */
    ShapeConverter(LengthResolver lengthParser, TransformParser transformer) {
        this.lengthParser = lengthParser;
        this.transformer = transformer;
        this.cornerCurves = new CornerCurves();
    }

    /**
     * Mirrors controlPoint through parentControlPoint, giving 2·parent − control on each axis; for
     * example control (3, 4) about (5, 5) gives (7, 6). Smooth curve commands use it to derive
     * their first control point from the previous command's last control point.
     */
    private FloatPoint reflectPoint(FloatPoint controlPoint, FloatPoint parentControlPoint) {
        FloatPoint result = new FloatPoint();
        result.setX(parentControlPoint.getX() + (parentControlPoint.getX() - controlPoint.getX()));
        result.setY(parentControlPoint.getY() + (parentControlPoint.getY() - controlPoint.getY()));
        return result;
    }

    /**
     * Builds one cubic segment from commands[0], whose layer code picks the curve kind. startX and
     * startY serve as the current point and as the origin added to every coordinate of a relative
     * command. Quadratic input is raised to cubic by CurveGeometry.quadraticToCubic. Each branch
     * also appends the points it used to commands[0].pending, so that when this command is later
     * the context of a smooth one, the values at count−4 and count−3 are its last control point. A
     * layer outside 9–16 leaves start as eight zeros, which collapses the segment to the origin.
     */
    BezierSegment convertCommand(SvgElement element, RenderState[] commands, RenderState context, boolean relativeTo, float startX, float startY) {
        BezierSegment command;
        CubicBezier bezier;

        /** *************************
         * TRANSLATE THE CURVE TO BEZIER
         * **************************/
        float[] start = new float[8];

        // Command codes of the cubic (9-12) and quadratic (13-16) curves; even codes are relative
        DataElement group1 = new DataElement();
        // Whether the previous command's layer belongs to one of these groups decides if a smooth
        // command can reflect that command's control point or must fall back to the current point.
        group1.setValues(new int[]{9, 10, 11, 12});
        DataElement group2 = new DataElement();
        group2.setValues(new int[]{13, 14, 15, 16});

        float[] points;
        // Quadratic with an explicit control point: points holds start, control and end as three
        // x/y pairs.
        if (commands[0].layer == 13 || commands[0].layer == 14) {
            points = new float[6];

            points[0] = startX;
            points[1] = startY;
            // Relative form: both pairs are offsets from the current point, e.g. startX 10 and
            // item 5 give x 15.
            if (commands[0].layer == 14) {
                points[2] = startX + commands[0].items.get_Item(0);
                points[3] = startY + commands[0].items.get_Item(1);
                points[4] = startX + commands[0].items.get_Item(2);
                points[5] = startY + commands[0].items.get_Item(3);
            } else {
                points[2] = commands[0].items.get_Item(0);
                points[3] = commands[0].items.get_Item(1);
                points[4] = commands[0].items.get_Item(2);
                points[5] = commands[0].items.get_Item(3);
            }
            // The cubic result must supply at least eight values, since start[0] to start[7] are
            // read when the segment is built.
            start = CurveGeometry.quadraticToCubic(points);

            // The six quadratic points are stored, not the cubic ones, so a later smooth quadratic
            // finds this command's control point at count−4 and count−3.
            for (float num : points) {
                commands[0].pending.addItem(commands[0].pending.getCount(), num);
            }
        } else if (commands[0].layer == 15 || commands[0].layer == 16) {
            points = new float[6];

            // Smooth quadratic after a quadratic: the previous control point is reflected about
            // the current point. This reads context.pending, so it relies on that list holding at
            // least four values.
            if (group2.contains(context.layer)) {
                points[0] = startX;
                points[1] = startY;

                FloatPoint point = new FloatPoint();
                reflectPoint(
                        new FloatPoint(context.pending.get_Item(context.pending.getCount() - 4), context.pending.get_Item(context.pending.getCount() - 3)),
                        new FloatPoint(startX, startY)).copyTo(point);
                points[2] = point.getX();
                points[3] = point.getY();
            } else {
                // The previous command was not a quadratic, so the control point coincides with
                // the current point.
                points[0] = startX;
                points[1] = startY;
                points[2] = startX;
                points[3] = startY;
            }

            // Only the end point is given; the relative code 16 offsets it from the current point.
            if (commands[0].layer == 16) {
                points[4] = startX + commands[0].items.get_Item(0);
                points[5] = startY + commands[0].items.get_Item(1);
            } else {
                points[4] = commands[0].items.get_Item(0);
                points[5] = commands[0].items.get_Item(1);
            }
            start = CurveGeometry.quadraticToCubic(points);

            for (float num : points) {
                commands[0].pending.addItem(commands[0].pending.getCount(), num);
            }
        } else if (commands[0].layer == 9 || commands[0].layer == 10) {

            // Full cubic: the current point, then two control points and the end point, all eight
            // values filled directly.
            start[0] = startX;
            start[1] = startY;
            if (commands[0].layer == 10) {
                start[2] = startX + commands[0].items.get_Item(0);
                start[3] = startY + commands[0].items.get_Item(1);
                start[4] = startX + commands[0].items.get_Item(2);
                start[5] = startY + commands[0].items.get_Item(3);
                start[6] = startX + commands[0].items.get_Item(4);
                start[7] = startY + commands[0].items.get_Item(5);
            } else {
                start[2] = commands[0].items.get_Item(0);
                start[3] = commands[0].items.get_Item(1);
                start[4] = commands[0].items.get_Item(2);
                start[5] = commands[0].items.get_Item(3);
                start[6] = commands[0].items.get_Item(4);
                start[7] = commands[0].items.get_Item(5);
            }
            // All eight values are stored; count−4 and count−3 then hold the second control point
            // for a following smooth cubic.
            for (float num : start) {
                commands[0].pending.addItem(commands[0].pending.getCount(), num);
            }
        } else if (commands[0].layer == 11 || commands[0].layer == 12) {

            // Smooth cubic after a cubic: the previous second control point (count−4, count−3) is
            // reflected about the previous end point (count−2, count−1). Unlike the quadratic
            // branch, the pivot is read from pending rather than taken from startX and startY.
            if (group1.contains(context.layer)) {
                start[0] = startX;
                start[1] = startY;

                FloatPoint point = reflectPoint(
                        new FloatPoint(context.pending.get_Item(context.pending.getCount() - 4), context.pending.get_Item(context.pending.getCount() - 3)),
                        new FloatPoint(context.pending.get_Item(context.pending.getCount() - 2),
                                context.pending.get_Item(context.pending.getCount() - 1))).copy();
                start[2] = point.getX();
                start[3] = point.getY();
            } else {

                // No preceding cubic: the first control point equals the current point.
                start[0] = startX;
                start[1] = startY;
                start[2] = startX;
                start[3] = startY;
            }

            // The second control point and the end point come from the command; code 12 treats
            // them as offsets from the current point.
            if (commands[0].layer == 12) {
                start[4] = startX + commands[0].items.get_Item(0);
                start[5] = startY + commands[0].items.get_Item(1);
                start[6] = startX + commands[0].items.get_Item(2);
                start[7] = startY + commands[0].items.get_Item(3);
            } else {
                start[4] = commands[0].items.get_Item(0);
                start[5] = commands[0].items.get_Item(1);
                start[6] = commands[0].items.get_Item(2);
                start[7] = commands[0].items.get_Item(3);
            }

            for (float num : start) {
                commands[0].pending.addItem(commands[0].pending.getCount(), num);
            }
        }

        // Build the cubic Bezier segment from the collected points
        bezier = new CubicBezier();
        // start is read as start point, first control point, second control point and end point,
        // in that order.
        bezier.setStartPoint(new Vector3(start[0], start[1]));
        bezier.setControlPoint1(new Vector3(start[2], start[3]));
        bezier.setControlPoint2(new Vector3(start[4], start[5]));
        bezier.setEndPoint(new Vector3(start[6], start[7]));
        command = new BezierSegment(bezier.copy());
        return command;
    }

    /**
     * Reads cx, cy and r as pixels, asks CurveGeometry.circleCurves for the circle's curve arrays
     * and adds each one as a cubic segment to a new Subpath. An absent attribute keeps its default
     * of 0, so a circle without r yields whatever circleCurves returns for radius 0.
     */
    final Subpath convertCircle(SvgElement element, boolean relativeTo, FloatDimension size) {
        float cx = 0.0f;
        float cy = 0.0f;
        float radius = 0.0f;

        Iterator iterator = element.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                MapEntry attribute = (MapEntry) iterator.next();
                // attributeNames gives the key's position in the list cx, cy, r, rx, ry. Keys
                // whose position is not 0, 1 or 2 match no case and are skipped, which includes rx
                // and ry here. The value is fetched again by name rather than taken from the
                // entry.
                switch (attributeNames.indexOf(attribute.getKey().toString())) {
                    case 0:
                        cx = lengthParser.toPixels(element.attributes.get_Item("cx").toString(), "cx", element);
                        break;
                    case 1:
                        cy = lengthParser.toPixels(element.attributes.get_Item("cy").toString(), "cy", element);
                        break;
                    case 2:
                        radius = lengthParser.toPixels(element.attributes.get_Item("r").toString(), "r", element);
                        break;
                }
            }
        } finally {
            // The iterator is released in finally, so a length conversion that throws still
            // disposes it when it is Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Each item is an eight-float array: start, two control points and end.
        ItemList curves = CurveGeometry.circleCurves(radius, cx, cy);
        Subpath response = new Subpath();
        CubicBezier cubicBezier;
        for (int i = 0; i < curves.size(); i++) {
            float[] curveSegment = (float[]) curves.get_Item(i);
            cubicBezier = new CubicBezier();
            cubicBezier.setStartPoint(new Vector3(curveSegment[0], curveSegment[1]));
            cubicBezier.setControlPoint1(new Vector3(curveSegment[2], curveSegment[3]));
            cubicBezier.setControlPoint2(new Vector3(curveSegment[4], curveSegment[5]));
            cubicBezier.setEndPoint(new Vector3(curveSegment[6], curveSegment[7]));
            response.addChild(new BezierSegment(cubicBezier.copy()));
        }

        return response;
    }

    /**
     * Works like convertCircle but with separate radii rx and ry, and it merges default attributes
     * into the element first. The curves come from a bounding box rather than from a centre.
     */
    final Subpath convertEllipse(SvgElement element, FloatDimension size) {
        element.mergeDefaultAttributes();
        float cx = 0.0f;
        float cy = 0.0f;
        float width = 0.0f;
        float height = 0.0f;

        Iterator iterator = element.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                MapEntry attribute = (MapEntry) iterator.next();
                switch (attributeNames.indexOf(attribute.getKey().toString())) {
                    case 0:
                        cx = lengthParser.toPixels(element.attributes.get_Item("cx").toString(), "cx", element);
                        break;
                    case 1:
                        cy = lengthParser.toPixels(element.attributes.get_Item("cy").toString(), "cy", element);
                        break;
                    // r has no effect on an ellipse; only rx and ry set the radii.
                    case 2:
                        break;
                    case 3:
                        width = lengthParser.toPixels(element.attributes.get_Item("rx").toString(), "rx", element);
                        break;
                    case 4:
                        height = lengthParser.toPixels(element.attributes.get_Item("ry").toString(), "ry", element);
                        break;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The bounding box is derived from centre and radii: cx 50 and rx 20 give left 30 and
        // width 40, and ry does the same for y.
        ItemList curves = CurveGeometry.ellipseCurves(cx - width, cy - height, width * 2, height * 2);
        Subpath response = new Subpath();

        CubicBezier cubicBezier;
        for (int i = 0; i < curves.size(); i++) {
            float[] curveSegment = (float[]) curves.get_Item(i);
            cubicBezier = new CubicBezier();
            cubicBezier.setStartPoint(new Vector3(curveSegment[0], curveSegment[1]));
            cubicBezier.setControlPoint1(new Vector3(curveSegment[2], curveSegment[3]));
            cubicBezier.setControlPoint2(new Vector3(curveSegment[4], curveSegment[5]));
            cubicBezier.setEndPoint(new Vector3(curveSegment[6], curveSegment[7]));
            response.addChild(new BezierSegment(cubicBezier.copy()));
        }

        return response;
    }

    /**
     * Builds a GraphicsPath with one Subpath holding one polyline from the element's points; when
     * closed is set, the first point is repeated at the end.
     */
    final GraphicsPath convertPolygon(SvgElement input, FloatDimension size, boolean closed) {
        float[] numbers = parsePoints(size.copy(), input, closed, true);
        GraphicsPath response = new GraphicsPath();
        Subpath path = new Subpath();
        path.addChild(new PolyLineSegment2(numbers));
        response.addChild(path);
        // The transform is applied after the geometry is built, and only when the element has a
        // transform attribute; otherwise the points stay in element coordinates.
        if (input.attributes.containsKey("transform")) {
            transformer.applyTransform(input, response, size.copy());
        }

        return response;
    }

    /**
     * Splits the points attribute on commas and spaces, converts each non-blank token to pixels in
     * order and returns a flat x, y, x, y array. With closed set, the first pair is appended
     * again, so "0,0 10,0 10,10" gives 0,0,10,0,10,10,0,0. Values are paired by position only, so
     * an odd count leaves a lone last value.
     */
    final float[] parsePoints(FloatDimension size, SvgElement input, boolean closed, boolean allowRelative) {
        String[] numbersAsStrings = Strings.split(HandleConverter.asString(input.attributes.get_Item("points")), new String[]{",", " "}, 1);
        float[] numbers = new float[numbersAsStrings.length];

        // Two extra slots hold the repeated first pair.
        if (closed) {
            numbers = new float[numbersAsStrings.length + 2];
        }

        int indexer = 0;
        boolean isX = false;
        for (String numberAsString : numbersAsStrings) {
            // Blank tokens are skipped and take no slot, so indexer counts only converted values.
            if (!Strings.isEmpty(Strings.trim(numberAsString))) {
                if (!isX) {
                    numbers[indexer] = lengthParser.toPixels(Strings.trim(numberAsString), Strings.pointAttribute, input);
                    isX = true;
                } else {
                    if (allowRelative) {
                        numbers[indexer] = lengthParser.toPixels(Strings.trim(numberAsString), Strings.pointAttribute, input);
                    } else {
                        numbers[indexer] = lengthParser.toPixels(Strings.trim(numberAsString), Strings.pointAttribute, input);
                    }
                    isX = false;
                }
                indexer++;
            }
        }

        // With no parsed values, the repeated pair is two zeros taken from the fresh array.
        if (closed) {
            numbers[indexer] = numbers[0];
            numbers[indexer + 1] = numbers[1];
            indexer += 2;
        }

        // Slots left over by skipped blank tokens are cut off.
        return Arrays.copyOf(numbers, indexer);
    }

    /**
     * Convert the rect path to graphics path
     */
    final Subpath convertRect(SvgElement element, FloatDimension size) {
        // Returned empty and not closed when any of x, y, width or height is missing.
        Subpath response = new Subpath();

        // Defaults are merged first so that the presence checks below see them.
        element.mergeDefaultAttributes();
        boolean xIsset = element.attributes.containsKey("x");
        boolean yIsset = element.attributes.containsKey("y");
        boolean widthIsset = element.attributes.containsKey("width");
        boolean heightIsset = element.attributes.containsKey("height");
        if (xIsset && yIsset && widthIsset && heightIsset) {
            float width = lengthParser.toPixels(element.attributes.get_Item("width").toString(), "width", element);
            float height = lengthParser.toPixels(element.attributes.get_Item("height").toString(), "height", element);
            float x = lengthParser.toPixels(element.attributes.get_Item("x").toString(), "x", element);
            float y = lengthParser.toPixels(element.attributes.get_Item("y").toString(), "y", element);
            // The rectangle is rounded only when rx or ry is present; otherwise the plain
            // rectangle is added as one shape.
            if (element.attributes.containsKey("rx") || element.attributes.containsKey("ry")) {
                FloatRectangle rect = new FloatRectangle(x, y, width, height);

                float radiusX = 0.0f;
                float radiusY = 0.0f;

                if (element.attributes.containsKey("rx")) {
                    radiusX = lengthParser.toPixels(element.attributes.get_Item("rx").toString(), "rx", element);
                }
                if (element.attributes.containsKey("ry")) {
                    radiusY = lengthParser.toPixels(element.attributes.get_Item("ry").toString(), "ry", element);
                }

                // Each radius is first capped at half its side; for example rx 80 on a width of
                // 100 becomes 50.
                if (radiusX > width / 2) {
                    radiusX = width / 2;
                }
                if (radiusY > height / 2) {
                    radiusY = (float) (height / 2);
                }

                // A non-positive radius borrows the other one. For example, rx=20 with no ry gives
                // 20 for both. A negative ry is not borrowed; MathOps.max keeps the result at
                // least 0. A borrowed ry is kept within half the height.
                if (radiusX <= 0) {
                    radiusX = MathOps.max(radiusY, 0);
                }
                if (radiusY <= 0) {
                    radiusY = MathOps.min(radiusX, height / 2);
                }

                // Corners are added clockwise from the top-left. Each corner starts where the
                // previous one's closing line ended, and the bottom-left line returns to the
                // top-left start, so the children form one continuous outline.
                Subpath curve = cornerCurves.topLeftCorner(rect.copy(), radiusX, radiusY);
                for (int i = 0; i < curve.getChildCount(); i++) {
                    response.addChild(curve.getChild(i));
                }

                curve = cornerCurves.topRightCorner(rect.copy(), radiusX, radiusY);
                for (int i = 0; i < curve.getChildCount(); i++) {
                    response.addChild(curve.getChild(i));
                }

                curve = cornerCurves.bottomRightCorner(rect.copy(), radiusX, radiusY);
                for (int i = 0; i < curve.getChildCount(); i++) {
                    response.addChild(curve.getChild(i));
                }

                curve = cornerCurves.bottomLeftCorner(rect.copy(), radiusX, radiusY);
                for (int i = 0; i < curve.getChildCount(); i++) {
                    response.addChild(curve.getChild(i));
                }
            } else {
                response.addRectangle(new FloatRectangle(x, y, width, height));
            }
            // Closing applies to both the rounded and the plain form.
            response.setClosed(true);
        }

        return response;
    }

    /**
     * Shared lookup for convertCircle and convertEllipse; the position of a name is the case
     * number in their switches.
     */
    private static final StringIndexMap attributeNames =
            new StringIndexMap("cx", "cy", "r", "rx", "ry");

    /**
     * Builds the four rounded corners of a rectangle from coefficient tables. Each table gives a
     * start point, a quarter-arc Bezier and a straight line along the next side.
     */
    private static class CornerCurves {

        /**
         * About 0.4477: 1 minus the usual 4/3·(√2−1) ≈ 0.5523 factor for approximating a quarter
         * circle with a cubic. A control point placed ratio·r from the rectangle's corner
         * therefore lies 0.5523·r from the arc's end.
         */
        private static final double arcControlRatio = 1 - 4d / 3d * (MathOps.sqrt(2) - 1);
        // Kind of each coefficient row: 0 starts the corner, 3 adds a Bezier segment, 1 adds a line.
        private static final int[] cornerOrder = new int[]{0, 3, 1};
        /**
         * Rows follow cornerOrder. With rect (0, 0, 100, 50) and both radii 10, this gives start
         * (0, 10), an arc via (0, 4.48) and (4.48, 0) to (10, 0), then a line to (90, 0).
         */
        private static final double[][] topLeftCoefficients = new double[][]{
                new double[]{0, 0, 0, 1},
                new double[]{
                        0, 0,
                        0, arcControlRatio,
                        0, arcControlRatio,
                        0, 0,
                        0, 1,
                        0, 0
                },
                new double[]{1, -1, 0, 0},

        };

        /**
         * Starts at (x+w−rx, y), where the top-left line ended, arcs to (x+w, y+ry) and runs down
         * to (x+w, y+h−ry).
         */
        private static final double[][] topRightCoefficients = new double[][]
                {
                        new double[]{1, -1, 0, 0},
                        new double[]{
                                1, -arcControlRatio,
                                0, 0,
                                1, 0,
                                0, arcControlRatio,
                                1, 0,
                                0, 1},
                        new double[]{1, 0, 1, -1}
                };

        /**
         * Arcs from (x+w, y+h−ry) to (x+w−rx, y+h), then runs left to (x+rx, y+h).
         */
        private static final double[][] bottomRightCoefficients = new double[][]
                {
                        new double[]{1, 0, 1, -1},
                        new double[]
                                {
                                        1, 0,
                                        1, -arcControlRatio,
                                        1, -arcControlRatio,
                                        1, 0,
                                        1, -1,
                                        1, 0
                                },
                        new double[]{0, 1, 1, 0}
                };

        /**
         * Arcs from (x+rx, y+h) to (x, y+h−ry); its line ends at (x, y+ry), the top-left start,
         * which closes the outline.
         */
        private static final double[][] bottomLeftCoefficients = new double[][]
                {
                        new double[]{0, 1, 1, 0},
                        new double[]{
                                0, arcControlRatio,
                                1, 0,
                                0, 0,
                                1, -arcControlRatio,
                                0, 0,
                                1, - 1
                        },
                        new double[]{0, 0, 0, 1}
                };

        /**
         * The four corner methods differ only in the table they pass to buildCorner.
         */
        public final Subpath topLeftCorner(FloatRectangle rect, float radiusX, float radiusY) {
            return buildCorner(topLeftCoefficients, rect.copy(), radiusX, radiusY);
        }

        public final Subpath topRightCorner(FloatRectangle rect, float radiusX, float radiusY) {
            return buildCorner(topRightCoefficients, rect.copy(), radiusX, radiusY);
        }

        public final Subpath bottomRightCorner(FloatRectangle rect, float radiusX, float radiusY) {
            return buildCorner(bottomRightCoefficients, rect.copy(), radiusX, radiusY);
        }

        public final Subpath bottomLeftCorner(FloatRectangle rect, float radiusX, float radiusY) {
            return buildCorner(bottomLeftCoefficients, rect.copy(), radiusX, radiusY);
        }

        /**
         * Builds a polyline approximating the corner by rendering the curve segments according to the given coefficients.
         *
         * @param coefficients a two dimensional array where the length of every array of second level is a multiple of 4;
         *                     In every &#39;row&#39; the values are split into tuples each of which is used to calculate the
         *                     offset coordinates based on the rectangle using the following formula:
         *                     new Point2D.Float((float) (rect.getX() +
         *                     tuple[0] * rect.getWidth() +
         *                     tuple[1] * rx),
         *                     (float) (rect.getY() +
         *                     tuple[2] * rect.getHeight() +
         *                     tuple[3] * ry));
         * @param rect         the rectangle whose corner is built
         * @param rx           the horizontal radius of the corner
         * @param ry           the vertical radius of the corner
         * @return the polyline
         */
        private Subpath buildCorner(double[][] coefficients, FloatRectangle rect, float rx, float ry) {
            // The kind-0 row overwrites this before any segment uses it.
            FloatPoint last = FloatPoint.zero.copy();
            Subpath polyline = new Subpath();
            float[] segment = new float[6]; // Will be reused too avoid allocation in the loop below
            for (int i = 0; i < coefficients.length; ++i) { // should be 3

                // Convert to actual points
                int currentIndex = 0;
                double[] row = coefficients[i];
                // Each group of four coefficients yields one point, so a row of 12 fills all six
                // slots of segment; a longer row would overflow it.
                for (int j = 0; j < row.length; j += 4) {
                    segment[currentIndex++] = (float) (rect.getX() + row[j + 0] * rect.getWidth() + row[j + 1] * rx);
                    segment[currentIndex++] = (float) (rect.getY() + row[j + 2] * rect.getHeight() + row[j + 3] * ry);
                }

                // cornerOrder is indexed by row, so a table with more than three rows would run
                // past its end.
                switch (cornerOrder[i]) {
                    case 0: // first point
                        last = new FloatPoint(segment[0], segment[1]);
                        break;

                    case 1: // line segment
                    {
                        FloatPoint point = new FloatPoint(segment[0], segment[1]);
                        // A zero-length line is dropped by exact float comparison. For example, rx
                        // equal to half the width makes the top-left line end at x+rx, which is
                        // its arc's end.
                        if (point.getX() != last.getX() || point.getY() != last.getY()) {
                            polyline.addLine(Vector3.fromPoint(last), Vector3.fromPoint(point));
                            point.copyTo(last); // last = point
                        }
                        break;
                    }
                    case 3: // Bezier segment
                    {
                        // The arc runs from the current point through the two control points to
                        // the third point, which becomes the new current point.
                        FloatPoint end = new FloatPoint(segment[4], segment[5]);
                        BezierSegment bezierPoint = new BezierSegment(
                                Vector3.fromPoint(last),
                                new Vector3(segment[0], segment[1]),
                                new Vector3(segment[2], segment[3]),
                                Vector3.fromPoint(end));

                        end.copyTo(last); // last = end
                        polyline.addChild(bezierPoint);
                        break;
                    }
                }
            }

            return polyline;
        }
    }
}
