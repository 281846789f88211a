/*
 * Turns SVG shape elements (circles, ellipses, rectangles, points lists and the curve commands of
 * a path) into path figures built from cubic Bezier segments, lines and polylines. Every length
 * read from an attribute goes through the LengthConverter given at construction, and only
 * convertShape uses the TransformParser. Circles and ellipses take their curve coordinates from
 * Curves, while rounded rectangles come from the nested EllipseArcBuilder, whose four coefficient
 * tables each yield one side with its rounded ends. appendSegment records each command's points in
 * that command's values map, and the next call reads them back to reflect a control point, so path
 * commands must be passed in order, each with its predecessor as base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.c.a.pd.internal.common.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierCurve;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Curves;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svg6.SvgNode;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class SvgShapeConverter {
    /**
     * Converts each attribute length read here from raw text, given the attribute name (empty for
     * points and bounding-box values) and the owning element.
     */
    private LengthConverter lengthParser;
    /**
     * Read only by convertShape, to apply an element's transform attribute to the node it built.
     */
    private TransformParser styleContext;
    /**
     * One builder per converter; its constructor is what fills the builder's static coefficient
     * tables.
     */
    private EllipseArcBuilder ellipseBuilder;
    /**
     * circleToPath and ellipseToPath switch on an attribute's position in this list (0 cx, 1 cy, 2
     * r, 3 rx, 4 ry). Circles read positions 0 to 2 and ellipses read 0, 1, 3 and 4.
     */
    private static final NameIndex attributeIndex = new NameIndex("cx",
            "cy", "r", "rx", "ry");

    SvgShapeConverter(LengthConverter converter, TransformParser context) {
        this.lengthParser = converter;
        this.styleContext = context;
        this.ellipseBuilder = new EllipseArcBuilder();
    }

    /**
     * Reads keys 0 to size-1 in order, so the map needs contiguous integer keys from zero, which
     * is how appendSegment writes them. A missing key gives null, and unboxing it throws
     * NullPointerException.
     */
    PolyLineSegment2 floatsFromMap(SvgNode node, Map<Integer, Float> values, boolean flag) {
        float[] coords = new float[values.size()];
        {
            for (int i = 0; i < values.size(); i++) {
                coords[i] = values.get(i);
            }
        }
        return new PolyLineSegment2(coords);
    }

    /**
     * points holds eight floats: start, first control, second control, end. Point i is taken at t
     * = i/(count-1). For count 5 that is t = 0, 0.25, 0.5, 0.75, 1, so both endpoints are
     * included. count must be at least 2, since count 1 makes t equal to 0/0.
     */
    static PointF2[] createArcCurves(float[] points, int count) {
        PointF2[] outputPoints = new PointF2[count];
        {
            for (int i = 0; i < count; i++) {
                outputPoints[i] = Curves.pointAt(new PointF2(points[0], points[1]), new PointF2(points[2], points[3]), new PointF2(points[4], points[5]), new PointF2(points[6], points[7]), ((float) i) / (count - 1));
            }
        }
        return outputPoints;
    }

    /**
     * Reads the eight floats in the same start, control, control, end order used throughout this
     * class.
     */
    BezierCurve buildCurve(float[] bounds) {
        BezierCurve result = new BezierCurve();
        result.copyStartTo(new PointF2(bounds[0], bounds[1]));
        result.copyControl1To(new PointF2(bounds[2], bounds[3]));
        result.copyControl2To(new PointF2(bounds[4], bounds[5]));
        result.copyEndTo(new PointF2(bounds[6], bounds[7]));
        return result;
    }

    /**
     * Returns anchor + (anchor - mirrored), the point mirrored through the anchor. For example,
     * mirrored (1,2) and anchor (3,3) give (5,4). Smooth commands use this to continue the
     * previous tangent.
     */
    private PointF2 reflectPoint(PointF2 mirrored, PointF2 anchor) {
        PointF2 reflection = new PointF2();
        reflection.setX(anchor.getX() + (anchor.getX() - mirrored.getX()));
        reflection.setY(anchor.getY() + (anchor.getY() - mirrored.getY()));
        return reflection;
    }

    /**
     * segments[0] is the current command with its parsed arguments, baseSegment is the command
     * before it, and (offsetX, offsetY) is the current point, which becomes the curve's start.
     * Besides returning one cubic segment, the method appends the points it used to
     * segments[0].values so that the next smooth command can use this one as its base.
     */
    BezierSegment appendSegment(SvgNode owner, PathSegment[] segments, PathSegment baseSegment, boolean shapingMode, float offsetX, float offsetY) {
        float[] coords = new float[8];
        // commands 9-12 build cubic curves, 13-16 quadratic ones
        List<Integer> cubicSet = new LinkedList<Integer>();
        cubicSet.addAll(Arrays.asList(9, 10, 11, 12));
        List<Integer> quadraticSet = new LinkedList<Integer>();
        quadraticSet.addAll(Arrays.asList(13, 14, 15, 16));
        // Even commands (10, 12, 14, 16) add the current point to their arguments; odd ones use
        // the arguments as given. For example, offset (10,20) with command 10 and arguments
        // (0,5,5,5,5,0) gives controls (10,25) and (15,25) and end (15,20).
        if (segments[0].command == 9 || segments[0].command == 10){
            coords[0] = offsetX;
            coords[1] = offsetY;
            if (segments[0].command == 10) {
                coords[2] = offsetX + segments[0].arguments.get(0);
                coords[3] = offsetY + segments[0].arguments.get(1);
                coords[4] = offsetX + segments[0].arguments.get(2);
                coords[5] = offsetY + segments[0].arguments.get(3);
                coords[6] = offsetX + segments[0].arguments.get(4);
                coords[7] = offsetY + segments[0].arguments.get(5);
            }
            else {
                coords[2] = segments[0].arguments.get(0);
                coords[3] = segments[0].arguments.get(1);
                coords[4] = segments[0].arguments.get(2);
                coords[5] = segments[0].arguments.get(3);
                coords[6] = segments[0].arguments.get(4);
                coords[7] = segments[0].arguments.get(5);
            }
            // Stores all eight cubic values. For a cubic base, entries size-4 and size-3 are then
            // its second control point and size-2 and size-1 its end, which is what the smooth
            // branch reads.
            for (float value : coords) {
                segments[0].values.put(segments[0].values.size(), value);
            }
        } else if (segments[0].command == 11 || segments[0].command == 12) {
            // The first control is reflected from the previous second control only when the
            // previous command was cubic. Otherwise it sits on the current point.
            if (cubicSet.contains(baseSegment.command)) {
                coords[0] = offsetX;
                coords[1] = offsetY;
                PointF2 reflected = reflectPoint(new PointF2(baseSegment.values.get(baseSegment.values.size() - 4), baseSegment.values.get(baseSegment.values.size() - 3)), new PointF2(baseSegment.values.get(baseSegment.values.size() - 2), baseSegment.values.get(baseSegment.values.size() - 1)));
                coords[2] = reflected.getX();
                coords[3] = reflected.getY();
            }
            else {
                coords[0] = offsetX;
                coords[1] = offsetY;
                coords[2] = offsetX;
                coords[3] = offsetY;
            }
            // Smooth cubic arguments supply only the second control and the end, four values in
            // all.
            if (segments[0].command == 12) {
                coords[4] = offsetX + segments[0].arguments.get(0);
                coords[5] = offsetY + segments[0].arguments.get(1);
                coords[6] = offsetX + segments[0].arguments.get(2);
                coords[7] = offsetY + segments[0].arguments.get(3);
            }
            else {
                coords[4] = segments[0].arguments.get(0);
                coords[5] = segments[0].arguments.get(1);
                coords[6] = segments[0].arguments.get(2);
                coords[7] = segments[0].arguments.get(3);
            }
            for (float value2 : coords) {
                segments[0].values.put(segments[0].values.size(), value2);
            }
        } else if (segments[0].command == 13 || segments[0].command == 14) {
            // A quadratic curve has three points: start, single control and end.
            float[] quadCoords = new float[6];
            quadCoords[0] = offsetX;
            quadCoords[1] = offsetY;
            if (segments[0].command == 14) {
                quadCoords[2] = offsetX + segments[0].arguments.get(0);
                quadCoords[3] = offsetY + segments[0].arguments.get(1);
                quadCoords[4] = offsetX + segments[0].arguments.get(2);
                quadCoords[5] = offsetY + segments[0].arguments.get(3);
            }
            else {
                quadCoords[2] = segments[0].arguments.get(0);
                quadCoords[3] = segments[0].arguments.get(1);
                quadCoords[4] = segments[0].arguments.get(2);
                quadCoords[5] = segments[0].arguments.get(3);
            }
            // Curves.completeCurve turns the three quadratic points into the cubic coords read
            // below, but the map receives the six quadratic values. A quadratic base therefore
            // keeps its control point at size-4 and size-3.
            coords = Curves.completeCurve(quadCoords);
            for (float value3 : quadCoords) {
                segments[0].values.put(segments[0].values.size(), value3);
            }
        } else if (segments[0].command == 15 || segments[0].command == 16) {
            float[] quadCoords = new float[6];
            // Only after a quadratic command is the previous control reflected, and it is
            // reflected through the current point. Otherwise the control equals the start, so the
            // piece runs straight to its end.
            if (quadraticSet.contains(baseSegment.command)) {
                quadCoords[0] = offsetX;
                quadCoords[1] = offsetY;
                PointF2 reflected = reflectPoint(new PointF2(baseSegment.values.get(baseSegment.values.size() - 4), baseSegment.values.get(baseSegment.values.size() - 3)), new PointF2(offsetX, offsetY));
                quadCoords[2] = reflected.getX();
                quadCoords[3] = reflected.getY();
            }
            else {
                quadCoords[0] = offsetX;
                quadCoords[1] = offsetY;
                quadCoords[2] = offsetX;
                quadCoords[3] = offsetY;
            }
            if (segments[0].command == 16) {
                quadCoords[4] = offsetX + segments[0].arguments.get(0);
                quadCoords[5] = offsetY + segments[0].arguments.get(1);
            }
            else {
                quadCoords[4] = segments[0].arguments.get(0);
                quadCoords[5] = segments[0].arguments.get(1);
            }
            coords = Curves.completeCurve(quadCoords);
            for (float value4 : quadCoords) {
                segments[0].values.put(segments[0].values.size(), value4);
            }
        }
        // A command outside 9 to 16 leaves coords all zero, so every point of the returned segment
        // is the origin.
        BezierCurve newCurve = new BezierCurve();
        newCurve.copyStartTo(new PointF2(coords[0], coords[1]));
        newCurve.copyControl1To(new PointF2(coords[2], coords[3]));
        newCurve.copyControl2To(new PointF2(coords[4], coords[5]));
        newCurve.copyEndTo(new PointF2(coords[6], coords[7]));
        return new BezierSegment(newCurve.copy());
    }

    /**
     * Attributes are parsed by name as the map yields them, so cx, cy or r stays 0 when absent,
     * and rx and ry are ignored. Curves.circleCurves takes the radius before the centre, and each
     * eight-float entry it returns becomes one Bezier segment in list order.
     */
    PathFigure2 circleToPath(SvgNode element, boolean flag, SizeF2 sizeF2) {
        float radius = 0f;
        float cx = radius;
        float cy = radius;
        {
            for (Map.Entry entry : element.attributes.entrySet()) {
                switch (attributeIndex.indexOf(((String) entry.getKey()).toString())) {
                    case 0: {
                        cx = this.lengthParser.convertLength(element.attributes.get("cx").toString(), "cx", element);
                        break;
                    }
                    case 1: {
                        cy = this.lengthParser.convertLength(element.attributes.get("cy").toString(), "cy", element);
                        break;
                    }
                    case 2: {
                        radius = this.lengthParser.convertLength(element.attributes.get("r").toString(), "r", element);
                        break;
                    }
                }
            }
        }
        List<float[]> circleCoords = Curves.circleCurves(radius, cx, cy);
        PathFigure2 figure = new PathFigure2();
        for (int i = 0; i < circleCoords.size(); ++i) {
            float[] currentCoords = circleCoords.get(i);
            BezierCurve currentCurve = new BezierCurve();
            currentCurve.copyStartTo(new PointF2(currentCoords[0], currentCoords[1]));
            currentCurve.copyControl1To(new PointF2(currentCoords[2], currentCoords[3]));
            currentCurve.copyControl2To(new PointF2(currentCoords[4], currentCoords[5]));
            currentCurve.copyEndTo(new PointF2(currentCoords[6], currentCoords[7]));
            figure.addSegments(new BezierSegment(currentCurve.copy()));
        }
        return figure;
    }

    /**
     * Styles are resolved before any attribute is read, and then only cx, cy, rx and ry are parsed
     * (r is ignored). Each value defaults to 0 when absent.
     */
    PathFigure2 ellipseToPath(SvgNode element, SizeF2 sizeF2) {
        element.resolveStyles();
        float radiusX = 0f;
        float radiusY = 0f;
        float lX = radiusX;
        float lY = radiusY;
        {
            for (Map.Entry entry : element.attributes.entrySet()) {
                switch (attributeIndex.indexOf(((String) entry.getKey()).toString())) {
                    case 0: {
                        lX = this.lengthParser.convertLength(element.attributes.get("cx").toString(), "cx", element);
                        break;
                    }
                    case 1: {
                        lY = this.lengthParser.convertLength(element.attributes.get("cy").toString(), "cy", element);
                        break;
                    }
                    case 3: {
                        radiusX = this.lengthParser.convertLength(element.attributes.get("rx").toString(), "rx", element);
                        break;
                    }
                    case 4: {
                        radiusY = this.lengthParser.convertLength(element.attributes.get("ry").toString(), "ry", element);
                        break;
                    }
                }
            }
        }
        // Passes the bounding box, not the centre. For example, cx 50, cy 40, rx 20 and ry 10 give
        // left 30, top 30, width 40 and height 20.
        List<float[]> ellipseCoords = Curves.ellipseCurves(lX - radiusX, lY - radiusY, radiusX * 2, radiusY * 2);
        PathFigure2 path = new PathFigure2();
        for (int i = 0; i < ellipseCoords.size(); ++i) {
            float[] currentCoords = ellipseCoords.get(i);
            BezierCurve current = new BezierCurve();
            current.copyStartTo(new PointF2(currentCoords[0], currentCoords[1]));
            current.copyControl1To(new PointF2(currentCoords[2], currentCoords[3]));
            current.copyControl2To(new PointF2(currentCoords[4], currentCoords[5]));
            current.copyEndTo(new PointF2(currentCoords[6], currentCoords[7]));
            path.addSegments(new BezierSegment(current.copy()));
        }
        return path;
    }

    /**
     * Splits the points attribute on commas and spaces and converts each token on its own. The
     * result is therefore a flat x, y, x, y list, with no pairing enforced.
     */
    float[] parsePoints(SizeF2 sizeF2, SvgNode element, boolean flag, boolean flag2) {
        float[] points = new float[0];
        String rawValue = ValueConverter.toText(element.attributes.get("points"));
        rawValue = SvgTextRenderer.normalizeWhitespace(rawValue, false);
        String[] pointsPairs = StringHelper.split(rawValue, new String[] { ",", " " }, 1);
        // flag reserves two extra slots to repeat the first coordinate pair and close the outline.
        points = (flag ? new float[pointsPairs.length + 2] : new float[pointsPairs.length]);
        int i = 0;
        {
            int axis = 0;
            for (String current : pointsPairs) {
                points[i] = this.lengthParser.convertLength(current.trim(), StringHelper.EMPTY, element);
                axis = (axis == 0) ? 1 : 0;
                ++i;
            }
        }
        // For example, "0,0 10,0 10,10" with flag set gives 0,0,10,0,10,10,0,0. With no tokens the
        // two slots stay 0, and with one token both copy from it and from the default 0.
        if (flag) {
            points[i] = points[0];
            points[i + 1] = points[1];
        }
        return points;
    }

    /**
     * Returns an empty, unclosed figure unless x, y, width and height are all present. Styles are
     * resolved first so that these attributes can be read.
     */
    PathFigure2 rectToPath(SvgNode element, SizeF2 sizeF2) {
        PathFigure2 rectPath = new PathFigure2();
        element.resolveStyles();
        if (element.attributes.containsKey("x") && element.attributes.containsKey("y") && element.attributes.containsKey("width") && element.attributes.containsKey("height")) {
            float ratioX = sizeF2.getWidth();
            float ratioY = sizeF2.getHeight();
            if (element.attributes.containsKey("bounding-box-width")) {
                String widthValue = element.attributes.get("bounding-box-width").toString();
                ratioX = this.lengthParser.convertLength(widthValue, StringHelper.EMPTY, element);
            }
            if (element.attributes.containsKey("bounding-box-height")) {
                String heightValue = element.attributes.get("bounding-box-height").toString();
                ratioY = this.lengthParser.convertLength(heightValue, StringHelper.EMPTY, element);
            }
            float width = this.lengthParser.convertLength(element.attributes.get("width").toString(), "width", element);
            float height = this.lengthParser.convertLength(element.attributes.get("height").toString(), "height", element);
            float x = this.lengthParser.convertLength(element.attributes.get("x").toString(), "x", element);
            float y = this.lengthParser.convertLength(element.attributes.get("y").toString(), "y", element);
            // Either rx or ry alone switches on rounded corners, and the one that is absent stays
            // 0 instead of taking the other's value.
            if (element.attributes.containsKey("rx") || element.attributes.containsKey("ry")) {
                Rectangle2 rectangle = new Rectangle2(x, y, width, height);
                float rX = 0f;
                float rY = 0f;
                if (element.attributes.containsKey("rx")) {
                    rX = this.lengthParser.convertLength(element.attributes.get("rx").toString(), "rx", element);
                }
                if (element.attributes.containsKey("ry")) {
                    rY = this.lengthParser.convertLength(element.attributes.get("ry").toString(), "ry", element);
                }
                // Every call gets its own copy of the rectangle and the same (rX, rY) pair for
                // both radius parameters. In this call order the segments run along y, then x+w,
                // then y+h, and then back up x, each side with its rounded ends.
                PathFigure2 firstArc = this.ellipseBuilder.topRightArc(rectangle.copy(), new PointF2(rX, rY), new PointF2(rX, rY));
                for (int j = 0; j < firstArc.getSegmentCount(); ++j) {
                    rectPath.addSegments(firstArc.getSegment(j));
                }
                PathFigure2 secondArc = this.ellipseBuilder.topLeftArc(rectangle.copy(), new PointF2(rX, rY), new PointF2(rX, rY));
                for (int k = 0; k < secondArc.getSegmentCount(); ++k) {
                    rectPath.addSegments(secondArc.getSegment(k));
                }
                PathFigure2 thirdArc = this.ellipseBuilder.bottomLeftArc(rectangle.copy(), new PointF2(rX, rY), new PointF2(rX, rY));
                for (int l = 0; l < thirdArc.getSegmentCount(); ++l) {
                    rectPath.addSegments(thirdArc.getSegment(l));
                }
                PathFigure2 fourthArc = this.ellipseBuilder.bottomRightArc(rectangle.copy(), new PointF2(rX, rY), new PointF2(rX, rY));
                for (int m = 0; m < fourthArc.getSegmentCount(); ++m) {
                    rectPath.addSegments(fourthArc.getSegment(m));
                }
            }
            else {
                // Without radii the four edges come from a single addRectangle call.
                rectPath.addRectangle(new Rectangle2(x, y, width, height));
            }
            // The figure is closed in both branches.
            rectPath.setClosed(true);
        }
        return rectPath;
    }

    /**
     * Builds a single-figure PathNode holding one polyline from the points attribute, and flag
     * both repeats the first point and marks the figure closed. The transform is applied only
     * after the figure has been added, so it acts on the finished node.
     */
    PathNode convertShape(SvgNode element, SizeF2 sizeF2, boolean flag) {
        float[] coords = this.parsePoints(sizeF2.copy(), element, flag, true);
        PathNode result = new PathNode();
        PathFigure2 polygon = new PathFigure2();
        polygon.addSegments(new PolyLineSegment2(coords));
        polygon.setClosed(flag);
        result.addFigure((ApsNode) polygon);
        if (element.attributes.containsKey("transform")) {
            this.styleContext.applyTransform(element, result, sizeF2.copy());
        }
        return result;
    }

    /**
     * Produces one side of a rounded rectangle from a table of four rows. Row kinds follow
     * segmentTypes: move, corner curve, straight line, corner curve.
     */
    static class EllipseArcBuilder {
        private static final int MOVE_TO = 0;
        private static final int LINE_TO = 1;
        private static final int CURVE_TO = 3;
        /**
         * (2/3)(sqrt 2 - 1) is about 0.2761, half of the usual 0.5523 quarter-circle handle. That
         * matches the 0.5 radius factor in the tables, so kappa of about 0.2239 places each handle
         * measured from the corner.
         */
        private static double kappa = 0.5 - 0.6666666666666666 * (MathHelper.sqrt(2.0) - 1.0);
        /**
         * Indexed by table row, not by point.
         */
        private int[] segmentTypes = new int[] { 0, 3, 1, 3 };
        /**
         * These tables are static but filled by the constructor, so they hold nothing until an
         * instance exists, and every new instance refills them.
         */
        private static double[][] firstArcCurves;
        private static double[][] secondArcCurves;
        private static double[][] thirdArcCurves;
        private static double[][] fourthArcCurves;

        EllipseArcBuilder() {
            // each group of four: x factor of width, x factor of radius, y factor of height, y factor of radius
            firstArcCurves = new double[4][];
            // With R and R2 the scaled radius terms, this table starts at (x, y+0.5R2) and curves
            // round corner (x, y) to (x+0.5R, y). It then runs along to (x+w-0.5R, y) and curves
            // round (x+w, y) to (x+w, y+0.5R2).
            firstArcCurves[0] = new double[] { 0, 0, 0, 0.5 };
            firstArcCurves[1] = new double[] { 0, 0, 0, kappa, 0, kappa, 0, 0, 0, 0.5, 0, 0 };
            firstArcCurves[2] = new double[] { 1, -0.5, 0, 0 };
            firstArcCurves[3] = new double[] { 1, -kappa, 0, 0, 1, 0, 0, kappa, 1, 0, 0, 0.5 };

            secondArcCurves = new double[4][];
            // Starts at (x+w-0.5R, y), curves round (x+w, y), descends to (x+w, y+h-0.5R2), then
            // curves round (x+w, y+h) to (x+w-0.5R, y+h).
            secondArcCurves[0] = new double[] { 1, -0.5, 0, 0 };
            secondArcCurves[1] = new double[] { 1, -kappa, 0, 0, 1, 0, 0, kappa, 1, 0, 0, 0.5 };
            secondArcCurves[2] = new double[] { 1, 0, 1, -0.5 };
            secondArcCurves[3] = new double[] { 1, 0, 1, -kappa, 1, -kappa, 1, 0, 1, -0.5, 1, 0 };

            thirdArcCurves = new double[4][];
            // Starts at (x+w, y+h-0.5R2), curves round (x+w, y+h), runs to (x+0.5R, y+h), then
            // curves round (x, y+h) to (x, y+h-0.5R2).
            thirdArcCurves[0] = new double[] { 1, 0, 1, -0.5 };
            thirdArcCurves[1] = new double[] { 1, 0, 1, -kappa, 1, -kappa, 1, 0, 1, -0.5, 1, 0 };
            thirdArcCurves[2] = new double[] { 0, 0.5, 1, 0 };
            thirdArcCurves[3] = new double[] { 0, kappa, 1, 0, 0, 0, 1, -kappa, 0, 0, 1, -0.5 };

            fourthArcCurves = new double[4][];
            // Starts at (x+0.5R, y+h), curves round (x, y+h), rises to (x, y+0.5R2), then curves
            // round (x, y) to (x+0.5R, y).
            fourthArcCurves[0] = new double[] { 0, 0.5, 1, 0 };
            fourthArcCurves[1] = new double[] { 0, kappa, 1, 0, 0, 0, 1, -kappa, 0, 0, 1, -0.5 };
            fourthArcCurves[2] = new double[] { 0, 0, 0, 0.5 };
            fourthArcCurves[3] = new double[] { 0, 0, 0, kappa, 0, kappa, 0, 0, 0, 0.5, 0, 0 };
        }

        /**
         * Each of these four wrappers pairs one table with copies of its arguments. The corners
         * each one rounds are the ones traced in the table comments above, whatever the method
         * name says.
         */
        PathFigure2 topRightArc(Rectangle2 rect, PointF2 xRadius, PointF2 yRadius) {
            return buildArc(firstArcCurves, rect.copy(), xRadius.copy(), yRadius.copy());
        }

        PathFigure2 topLeftArc(Rectangle2 rect, PointF2 xRadius, PointF2 yRadius) {
            return buildArc(secondArcCurves, rect.copy(), xRadius.copy(), yRadius.copy());
        }

        PathFigure2 bottomLeftArc(Rectangle2 rect, PointF2 xRadius, PointF2 yRadius) {
            return buildArc(thirdArcCurves, rect.copy(), xRadius.copy(), yRadius.copy());
        }

        PathFigure2 bottomRightArc(Rectangle2 rect, PointF2 xRadius, PointF2 yRadius) {
            return buildArc(fourthArcCurves, rect.copy(), xRadius.copy(), yRadius.copy());
        }

        private PathFigure2 buildArc(double[][] matrix, Rectangle2 rect, PointF2 xRadius, PointF2 yRadius) {
            // A copy is taken because copyTo later writes into startPoint, and the shared EMPTY
            // instance must not receive those writes.
            PointF2 startPoint = PointF2.EMPTY.copy();
            PathFigure2 pathFigure = new PathFigure2();
            int i = 0;
            {
                // Runs matrix.length + 1 times, and the final pass leaves at the break before
                // doing any work.
                for (int col = 0; col <= matrix.length; ++col) {
                    float[] values = new float[6];
                    if (col == matrix.length) {
                        break;
                    }
                    int pos = 0;
                    double[] row = matrix[col];
                    // Rows 0 and 1 scale with xRadius and rows 2 and 3 with yRadius. The
                    // horizontal term uses the rect width and the vertical term the height.
                    float corrRadius = MathHelper.scale(rect.getWidth(), (col <= 1) ? xRadius.getX() : yRadius.getX());
                    float corrRadius2 = MathHelper.scale(rect.getHeight(), (col <= 1) ? xRadius.getY() : yRadius.getY());
                    // Each group of four numbers yields one point, so a four-number row gives one
                    // point and a twelve-number row gives two controls and an end.
                    for (int j = 0; j < row.length; j += 4) {
                        values[pos++] = TypeHelper.round(rect.getX() + row[j + 0] * rect.getWidth() + row[j + 1] * corrRadius, 14);
                        values[pos++] = TypeHelper.round(rect.getY() + row[j + 2] * rect.getHeight() + row[j + 3] * corrRadius2, 14);
                    }
                    switch (this.segmentTypes[col]) {
                        // A move only sets the start point, and the figure receives nothing from
                        // it.
                        case MOVE_TO: {
                            startPoint = new PointF2(values[0], values[1]);
                            break;
                        }
                        case LINE_TO: {
                            PointF2 finishPoint = new PointF2(values[0], values[1]);
                            // The line is added from copies, and then the end point is written
                            // into startPoint so that the next curve starts where the line
                            // finished.
                            pathFigure.addLine(startPoint.copy(), finishPoint.copy());
                            finishPoint.copyTo(startPoint);
                            break;
                        }
                        case CURVE_TO: {
                            // A curve row's third point, at values 4 and 5, is its end. After use
                            // it becomes the start point for any later row.
                            PointF2 finishPoint = new PointF2(values[4], values[5]);
                            BezierSegment segment = new BezierSegment(startPoint.copy(), new PointF2(values[0], values[1]), new PointF2(values[2], values[3]), finishPoint.copy());
                            finishPoint.copyTo(startPoint);
                            pathFigure.addSegments(segment);
                            ++i;
                            break;
                        }
                    }
                }
            }
            return pathFigure;
        }
    }
}
