/*
 * Converts shape attributes into path geometry. Circles, ellipses and rectangles become
 * PathBuilder objects, point lists become a PathElement, and curve commands become lists of
 * BezierSegment. Every length goes through the shared LengthResolver, and rect and polygon pass
 * their result to the TransformParser when a transform style is present. Each curve is carried as
 * eight floats (start, first control, second control, end), and each group of eight becomes a Quad
 * whose bottom-left, bottom-right, top-right and top-left corners hold those four points in that
 * order. toSegments also reads the previous command's table to continue smooth curves.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.BezierSegment;
import com.belvovio.viewer.internal.pdf.content.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.PathElement;
import com.belvovio.viewer.internal.pdf.content.PointPath;
import com.belvovio.viewer.internal.pdf.content.Quad;
import com.belvovio.viewer.internal.render.engine.shapes.runtime.lang.ArrayFiller;
import com.belvovio.viewer.internal.render.engine.shapes.runtime.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.render.engine.shapes.runtime.lang.StringUtils;
import com.belvovio.viewer.internal.render.engine.shapes.runtime.lang.UnitConverter;
import com.belvovio.viewer.internal.render.engine.shapes.runtime.lang.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.render.engine.shapes.runtime.util.lookup.KeywordIndex;

import java.util.ArrayList;
import java.util.Arrays;

class ShapeConverter {
    /**
     * Turns attribute text into pixels for every shape method; the element whose styles are being
     * read is passed as the third argument.
     */
    private LengthResolver lengthResolver;
    /**
     * Used only by polygon and rect, and only when the element's styles contain a transform key.
     */
    private TransformParser transformParser;
    /**
     * Created in the constructor and used only by rect to build the four rounded corners.
     */
    private RoundedRectBuilder roundedRectBuilder;

    ShapeConverter(LengthResolver lengthResolver, TransformParser transformParser) {
        this.lengthResolver = lengthResolver;
        this.transformParser = transformParser;
        roundedRectBuilder = new RoundedRectBuilder();
    }

    // Mirrors point c through point r.
    private PointF2 reflect(PointF2 c, PointF2 r) {
        // The result is 2r minus c, so c = (1, 2) and r = (3, 3) give (5, 4); smooth curves use
        // this to derive their first control point.
        PointF2 d = new PointF2();
        d.setX(r.getX() + (r.getX() - c.getX()));
        d.setY(r.getY() + (r.getY() - c.getY()));
        return d;
    }

    // Appends the control points of the current command to its point map and builds Bezier segments from them.
    ArrayList toSegments(StyleElement id, SymbolTable[] symbolTables, SymbolTable symbolTable,
                         boolean relative, float offsetX, float offsetY) {

        // symbolTables[0] is the current command. Its size selects the curve kind and names holds
        // its numeric arguments. indexes is a map this method only appends to, using the current
        // map size as the next key, so its keys must stay contiguous from zero. symbolTable is the
        // previous command and is read only by the two smooth branches.
        float[] curve = new float[8];
        // Sizes 9 and 10 take six arguments: two controls and an end. Size 10 adds the start point
        // offsetX/offsetY to each of them, while size 9 uses them as absolute coordinates.
        if (symbolTables[0].size == 9 || symbolTables[0].size == 10) {
            curve[0] = offsetX;
            curve[1] = offsetY;
            if (symbolTables[0].size == 10) {
                curve[2] = offsetX + (float) symbolTables[0].names.get(0);
                curve[3] = offsetY + (float) symbolTables[0].names.get(1);
                curve[4] = offsetX + (float) symbolTables[0].names.get(2);
                curve[5] = offsetY + (float) symbolTables[0].names.get(3);
                curve[6] = offsetX + (float) symbolTables[0].names.get(4);
                curve[7] = offsetY + (float) symbolTables[0].names.get(5);
            } else {
                curve[2] = (float) symbolTables[0].names.get(0);
                curve[3] = (float) symbolTables[0].names.get(1);
                curve[4] = (float) symbolTables[0].names.get(2);
                curve[5] = (float) symbolTables[0].names.get(3);
                curve[6] = (float) symbolTables[0].names.get(4);
                curve[7] = (float) symbolTables[0].names.get(5);
            }
            // Appends start, both controls and end, the eight floats that later form one segment.
            for (float val : curve) {
                symbolTables[0].indexes.put(symbolTables[0].indexes.size(), val);
            }
        } else if (symbolTables[0].size == 11 || symbolTables[0].size == 12) {
            // Sizes 11 and 12 take groups of four arguments (second control, end), one cubic per
            // group. A count not divisible by four returns null instead of a list, and an empty
            // argument list adds no curves.
            if (0 != symbolTables[0].names.size() % 4) {
                return null;
            }
            float curX = offsetX;
            float curY = offsetY;
            for (int i = 0; i < symbolTables[0].names.size(); i += 4) {
                ArrayFiller.fill(curve, 0, curve.length);

                curve[0] = curX;
                curve[1] = curY;
                // Only the first group looks at the previous command. If that command was any
                // cubic kind (9 to 12), its last second control (fourth and third values from the
                // end) is mirrored through its end (the last two values).
                if (0 == i) {
                    switch (symbolTable.size) {
                        case 9:
                        case 10:
                        case 11:
                        case 12: {
                            PointF2 prev = reflect(
                                    new PointF2((float) symbolTable.indexes.get(symbolTable.indexes.size() - 4),
                                            (float) symbolTable.indexes.get(symbolTable.indexes.size() - 3)),
                                    new PointF2((float) symbolTable.indexes.get(symbolTable.indexes.size() - 2),
                                            (float) symbolTable.indexes.get(symbolTable.indexes.size() - 1)));
                            curve[2] = prev.getX();
                            curve[3] = prev.getY();
                            break;
                        }
                        // After any other previous command, the first control coincides with the
                        // start point.
                        default: {
                            curve[0] = offsetX;
                            curve[1] = offsetY;
                            curve[2] = offsetX;
                            curve[3] = offsetY;
                            break;
                        }
                    }
                } else {
                    // Later groups mirror the second control of the curve this loop just appended.
                    PointF2 prev = reflect(
                            new PointF2((float) symbolTables[0].indexes.get(symbolTables[0].indexes.size() - 4),
                                    (float) symbolTables[0].indexes.get(symbolTables[0].indexes.size() - 3)),
                            new PointF2((float) symbolTables[0].indexes.get(symbolTables[0].indexes.size() - 2),
                                    (float) symbolTables[0].indexes.get(symbolTables[0].indexes.size() - 1)));
                    curve[2] = prev.getX();
                    curve[3] = prev.getY();
                }
                // Size 12 adds the running current point, not the original offset, so each group
                // is measured from the previous group's end. For example, start (0, 0) with two
                // groups (1, 1, 2, 0) ends the first curve at (2, 0) and the second at (4, 0).
                if (symbolTables[0].size == 12) {
                    curve[4] = curX + (float) symbolTables[0].names.get(0 + i);
                    curve[5] = curY + (float) symbolTables[0].names.get(1 + i);
                    curve[6] = curX + (float) symbolTables[0].names.get(2 + i);
                    curve[7] = curY + (float) symbolTables[0].names.get(3 + i);
                } else {
                    curve[4] = (float) symbolTables[0].names.get(0 + i);
                    curve[5] = (float) symbolTables[0].names.get(1 + i);
                    curve[6] = (float) symbolTables[0].names.get(2 + i);
                    curve[7] = (float) symbolTables[0].names.get(3 + i);
                }
                for (float val : curve) {
                    symbolTables[0].indexes.put(symbolTables[0].indexes.size(), val);
                }
                // The end just appended becomes the start point of the next group.
                curX = (float) symbolTables[0].indexes.get(symbolTables[0].indexes.size() - 2);
                curY = (float) symbolTables[0].indexes.get(symbolTables[0].indexes.size() - 1);
            }
        } else if (symbolTables[0].size == 13 || symbolTables[0].size == 14) {
            float[] curve1 = new float[6];
            curve1[0] = offsetX;
            curve1[1] = offsetY;

            if (symbolTables[0].size == 14) {
                curve1[2] = offsetX + (float) symbolTables[0].names.get(0);
                curve1[3] = offsetY + (float) symbolTables[0].names.get(1);
                curve1[4] = offsetX + (float) symbolTables[0].names.get(2);
                curve1[5] = offsetY + (float) symbolTables[0].names.get(3);
            } else {
                curve1[2] = (float) symbolTables[0].names.get(0);
                curve1[3] = (float) symbolTables[0].names.get(1);
                curve1[4] = (float) symbolTables[0].names.get(2);
                curve1[5] = (float) symbolTables[0].names.get(3);
            }
            for (float val : CurveShapes.quadToCubic(curve1)) {
                symbolTables[0].indexes.put(symbolTables[0].indexes.size(), val);
            }
        } else if (symbolTables[0].size == 15 || symbolTables[0].size == 16) {
            float[] curve1 = new float[6];
            // The previous table's indexes hold cubic points, so its quadratic control is rebuilt
            // from the last cubic's second control and end, then mirrored through (offsetX,
            // offsetY). Previous sizes other than 13 through 16 use the offset point itself as the
            // control.
            switch (symbolTable.size) {
                case 13:
                case 14:
                case 15:
                case 16: {
                    curve1[0] = offsetX;
                    curve1[1] = offsetY;
                    // Example: a previous second control of (4, 2) and end of (6, 0) give 1.5
                    // times the control minus 0.5 times the end = (3, 3). Mirrored through an
                    // offset of (6, 0), the new control is (9, -3).
                    PointF2 prev = reflect(new PointF2(1.5f * (float) symbolTable.indexes.get(symbolTable.indexes.size() - 4) - 0.5f * (float) symbolTable.indexes.get(symbolTable.indexes.size() - 2),
                                    1.5f * (float) symbolTable.indexes.get(symbolTable.indexes.size() - 3) - 0.5f * (float) symbolTable.indexes.get(symbolTable.indexes.size() - 1)),
                            new PointF2(offsetX, offsetY));
                    curve1[2] = prev.getX();
                    curve1[3] = prev.getY();
                    break;
                }
                default: {
                    curve1[0] = offsetX;
                    curve1[1] = offsetY;
                    curve1[2] = offsetX;
                    curve1[3] = offsetY;
                    break;
                }
            }
            // A smooth quadratic takes only an end point; size 16 adds the offset to it.
            if (symbolTables[0].size == 16) {
                curve1[4] = offsetX + (float) symbolTables[0].names.get(0);
                curve1[5] = offsetY + (float) symbolTables[0].names.get(1);
            } else {
                curve1[4] = (float) symbolTables[0].names.get(0);
                curve1[5] = (float) symbolTables[0].names.get(1);
            }
            for (float val : CurveShapes.quadToCubic(curve1)) {
                symbolTables[0].indexes.put(symbolTables[0].indexes.size(), val);
            }
        }

        // Every eight values in indexes become one segment, including any values the map held
        // before this call, so the list covers all of them, not only the new curve. A size outside
        // 9 to 16 appends nothing and returns just those earlier values.
        ArrayList results = new ArrayList();
        for (int i = 0; i < symbolTables[0].indexes.size(); i += 8) {
            Quad quad = new Quad();
            quad.setBottomLeft(new PointF2(
                    (float) symbolTables[0].indexes.get(0 + i), (float) symbolTables[0].indexes.get(1 + i)));
            quad.setBottomRight(new PointF2(
                    (float) symbolTables[0].indexes.get(2 + i), (float) symbolTables[0].indexes.get(3 + i)));
            quad.setTopRight(new PointF2(
                    (float) symbolTables[0].indexes.get(4 + i), (float) symbolTables[0].indexes.get(5 + i)));
            quad.setTopLeft(new PointF2(
                    (float) symbolTables[0].indexes.get(6 + i), (float) symbolTables[0].indexes.get(7 + i)));
            ListUtils.add(results, new BezierSegment(quad));
        }
        return results;
    }

    /**
     * Reads cx, cy and r, each left at 0 when absent, and adds one BezierSegment for each
     * eight-float array returned by CurveShapes.circleSegments.
     */
    PathBuilder circle(StyleElement id, boolean filled, TextSize size) {
        float centerX = 0;
        float centerY = 0;
        float r = 0;
        // Keys are matched through attributeIndex, but each value is then fetched by its literal
        // name. Keys outside the five listed go to the default branch and are ignored, as are rx
        // and ry, which have no case here.
        for (Object name : id.getStyles().keySet()) {
            switch (attributeIndex.indexOf(StringBuilderUtils.toText(name))) {
                case CX:
                    centerX = lengthResolver.toPixels(StringBuilderUtils.toText(id.getStyles().get("cx")), "cx", id);
                    break;
                case CY:
                    centerY = lengthResolver.toPixels(StringBuilderUtils.toText(id.getStyles().get("cy")), "cy", id);
                    break;
                case R:
                    r = lengthResolver.toPixels(StringBuilderUtils.toText(id.getStyles().get("r")), "r", id);
                    break;
                default:
                    break;
            }
        }
        ArrayList segments = CurveShapes.circleSegments(r, centerX, centerY);
        PathBuilder segment = new PathBuilder();
        for (int i = 0; i < segments.size(); i++) {
            float[] coords = (float[]) (segments.get(i));
            Quad shape = new Quad();
            shape.setBottomLeft(new PointF2((float) ((float) coords[0]), (float) ((float) coords[1])));
            shape.setBottomRight(new PointF2((float) ((float) coords[2]), (float) ((float) coords[3])));
            shape.setTopRight(new PointF2((float) ((float) coords[4]), (float) ((float) coords[5])));
            shape.setTopLeft(new PointF2((float) ((float) coords[6]), (float) ((float) coords[7])));
            segment.addChild(new BezierSegment(shape));
        }
        return segment;
    }

    /**
     * Applies inherited styles first, then reads cx, cy, rx and ry, with 0 for any that is absent.
     */
    PathBuilder ellipse(StyleElement id, TextSize size) {
        id.applyInheritedStyles();
        float cx = 0;
        float cy = 0;
        float rx = 0;
        float ry = 0;
        for (Object name : id.getStyles().keySet()) {
            switch (attributeIndex.indexOf(StringBuilderUtils.toText(name))) {
                case CX:
                    cx = lengthResolver.toPixels(StringBuilderUtils.toText(id.getStyles().get("cx")), "cx", id);
                    break;
                case CY:
                    cy = lengthResolver.toPixels(StringBuilderUtils.toText(id.getStyles().get("cy")), "cy", id);
                    break;
                case RX:
                    rx = lengthResolver.toPixels(StringBuilderUtils.toText(id.getStyles().get("rx")), "rx", id);
                    break;
                case RY:
                    ry = lengthResolver.toPixels(StringBuilderUtils.toText(id.getStyles().get("ry")), "ry", id);
                    break;
                default:
                    break;
            }
        }
        // The ellipse is passed as its bounding box, corner then size: cx 50, cy 40, rx 20, ry 10
        // give (30, 30, 40, 20).
        ArrayList segments = CurveShapes.ellipseSegments(cx - rx, cy - ry, rx * 2, ry * 2);
        PathBuilder ellipse = new PathBuilder();
        for (int i = 0; i < segments.size(); i++) {
            float[] coords = (float[]) (segments.get(i));
            Quad shape = new Quad();
            shape.setBottomLeft(new PointF2((float) ((float) coords[0]), (float) ((float) coords[1])));
            shape.setBottomRight(new PointF2((float) ((float) coords[2]), (float) ((float) coords[3])));
            shape.setTopRight(new PointF2((float) ((float) coords[4]), (float) ((float) coords[5])));
            shape.setTopLeft(new PointF2((float) ((float) coords[6]), (float) ((float) coords[7])));
            ellipse.addChild(new BezierSegment(shape));
        }
        return ellipse;
    }

    /**
     * Wraps the parsed points in a single PointPath inside a new PathElement. Points are parsed
     * with relative set to true, and filled appends a copy of the first point to close the
     * outline.
     */
    PathElement polygon(StyleElement id, TextSize size, boolean filled) {
        float[] points = parsePoints(size, id, filled, true);
        PathElement element = new PathElement();
        PathBuilder builder = new PathBuilder();
        builder.addChild(new PointPath(points));
        element.setPath(builder);
        if (id.getStyles().containsKey("transform")) {
            transformParser.applyTransform(id, element, size);
        }
        return element;
    }

    /**
     * Splits the points attribute on commas and spaces and converts each non-blank token through
     * lengthResolver with an empty attribute name, so the result alternates x and y in token
     * order.
     */
    float[] parsePoints(TextSize size, StyleElement id, boolean filled, boolean relative) {
        String[] pointStr = TextSplitter.splitByAll(UnitConverter.asString(id.getStyles().get("points")), new String[] { ",", " " });
        // Room for every token, plus two more when filled for the closing pair; blank tokens from
        // repeated separators leave slots unused.
        float[] points = new float[pointStr.length];
        if (filled) {
            points = new float[pointStr.length + 2];
        }
        int i = 0;
        // state tracks whether the next token is an x (0) or a y (1); every branch converts the
        // token the same way.
        int state = 0;
        for (String val : pointStr) {
            if (StringUtils.isBlank(val.trim())) {
                continue;
            }
            if (state == 0) {
                points[i] = lengthResolver.toPixels(val.trim(), "", id);
                state = 1;
            } else {
                if (relative) {
                    points[i] = lengthResolver.toPixels(val.trim(), "", id);
                } else {
                    points[i] = lengthResolver.toPixels(val.trim(), "", id);
                }
                state = 0;
            }
            i += 1;
        }
        // Closing repeats the first x and y, so "10,20 30,40" gives 10, 20, 30, 40, 10, 20.
        if (filled) {
            points[i] = points[0];
            points[i + 1] = points[1];
            i += 2;
        }
        // Slots left over by skipped blank tokens are cut off.
        return Arrays.copyOf(points, i);
    }

    /**
     * Geometry is produced only when x, y, width and height are all present. Otherwise the empty
     * builder is returned unfilled and without a transform.
     */
    PathBuilder rect(StyleElement id, TextSize size) {
        PathBuilder builder = new PathBuilder();
        id.applyInheritedStyles();
        if (id.getStyles().containsKey("x") && id.getStyles().containsKey("y")
                && id.getStyles().containsKey("width") && id.getStyles().containsKey("height")) {
            float width = lengthResolver.toPixels(StringBuilderUtils.toText(id.getStyles().get("width")), "width", id);
            float height = lengthResolver.toPixels(StringBuilderUtils.toText(id.getStyles().get("height")), "height", id);
            float x = lengthResolver.toPixels(StringBuilderUtils.toText(id.getStyles().get("x")), "x", id);
            float y = lengthResolver.toPixels(StringBuilderUtils.toText(id.getStyles().get("y")), "y", id);
            // convert rect to rounded rect path
            if (id.getStyles().containsKey("rx") || id.getStyles().containsKey("ry")) {
                // Either radius alone triggers rounding; the radius that is absent stays 0.0.
                RectangleF2 rect = new RectangleF2(x, y, width, height);
                float rx = (float) 0.0;
                float ry = (float) 0.0;
                if (id.getStyles().containsKey("rx")) {
                    rx = lengthResolver.toPixels(StringBuilderUtils.toText(id.getStyles().get("rx")), "rx", id);
                }
                if (id.getStyles().containsKey("ry")) {
                    ry = lengthResolver.toPixels(StringBuilderUtils.toText(id.getStyles().get("ry")), "ry", id);
                }
                // Corners are built in the order top-left, top-right, bottom-right, bottom-left,
                // each from the same radius pair passed twice. Their children are copied into
                // builder in that order.
                PathBuilder tempPath = roundedRectBuilder.topLeft(rect, new PointF2(rx, ry), new PointF2(rx, ry));
                for (int i = 0; i < tempPath.getChildCount(); i++) {
                    builder.addChild(tempPath.getChild(i));
                }
                tempPath = roundedRectBuilder.topRight(rect, new PointF2(rx, ry), new PointF2(rx, ry));
                for (int i = 0; i < tempPath.getChildCount(); i++) {
                    builder.addChild(tempPath.getChild(i));
                }
                tempPath = roundedRectBuilder.bottomRight(rect, new PointF2(rx, ry), new PointF2(rx, ry));
                for (int i = 0; i < tempPath.getChildCount(); i++) {
                    builder.addChild(tempPath.getChild(i));
                }
                tempPath = roundedRectBuilder.bottomLeft(rect, new PointF2(rx, ry), new PointF2(rx, ry));
                for (int i = 0; i < tempPath.getChildCount(); i++) {
                    builder.addChild(tempPath.getChild(i));
                }
            } else {
                // Without radii, the plain rectangle is added in a single call.
                builder.addRectangle(new RectangleF2(x, y, width, height));
            }
            // Both the plain and the rounded forms are marked filled before any transform is
            // applied.
            builder.setFilled(true);
            if (id.getStyles().containsKey("transform")) {
                transformParser.applyTransform(id, builder, size);
            }
        }
        return builder;
    }

    /**
     * Maps the five attribute names to positions 0 to 4. The CX to RY constants below must keep
     * this same order, because the switches in circle and ellipse compare indexOf results against
     * them.
     */
    private static final KeywordIndex attributeIndex = new KeywordIndex("cx", "cy", "r", "rx", "ry");

    private static final int CX = 0;
    private static final int CY = 1;
    private static final int R = 2;
    private static final int RX = 3;
    private static final int RY = 4;
}
