/*
 * Turns SVG shape elements into path geometry for drawing: circles and ellipses become chains of
 * cubic Bezier segments, rectangles become a plain or rounded closed figure, and polyline or
 * polygon point lists become one poly-line segment. Attribute strings become floats through the
 * injected length parser, and the transform applier runs on finished rectangles and poly paths
 * only when the element has a transform attribute. Path commands are turned into cubic segments
 * one call at a time by buildSegmentFromCommand, which stores the coordinates it used on each
 * command so the next call can reflect control points from it. Rounded rectangle corners come from
 * the nested RoundedRectCorners, which applies factor tables to the rectangle bounds and radii.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgpaint;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.keywords.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svg.SvgElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwg.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.GeometryHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.floats.FloatCollection;

import java.util.Arrays;

/**
 * Helper class that builds paths from SVG rectangles, circles and other
 * primitives.
 */
class ShapeToPathConverter {
    /**
     * Converts an attribute string into a float, given the attribute name and the owning element;
     * every coordinate and radius read by the shape builders goes through it.
     */
    private final UnitConverter lengthParser;
    /**
     * Applied by makePath and makeRect after the geometry is complete, and only when the element
     * has a "transform" attribute.
     */
    private final TransformParser transformApplier;

    ShapeToPathConverter(UnitConverter lengthParser, TransformParser transformApplier) {
        this.lengthParser = lengthParser;
        this.transformApplier = transformApplier;
    }

    /**
     * Copies the collected floats, in order, into a plain array and wraps them as one poly-line
     * segment, so the segment holds x,y pairs exactly as the collection lists them.
     */
    static PolyLineSegment2 toGeometry(SvgElement element, FloatCollection fpoints, boolean isPolygon) {
        float[] f = new float[fpoints.size()];
        {
            int intC2 = fpoints.size();
            for (int i = 0; i < intC2; i++) {
                f[i] = fpoints.get(i);
            }
        }

        return new PolyLineSegment2(f);
    }

    /**
     * Samples the cubic curve whose start, two control points and end are values[0..7] at evenly
     * spaced parameters t = i / (divisions - 1), so the first sample is at t 0 and the last at t
     * 1. Example: divisions 5 gives t 0, 0.25, 0.5, 0.75 and 1.
     */
    static FloatPoint[] buildBezierCurves(float[] values, int divisions) {
        FloatPoint[] _bezeirDivisions = new FloatPoint[divisions];
        for (int i = 0; i < divisions; i++) {
            _bezeirDivisions[i] = GeometryHelper.interpolateBezier(new FloatPoint(values[0], values[1]),
                    new FloatPoint(values[2], values[3]), new FloatPoint(values[4], values[5]),
                    new FloatPoint(values[6], values[7]), (float) i / (divisions - 1));
        }
        return _bezeirDivisions;
    }

    /**
     * Expects values laid out as start x,y, control 1 x,y, control 2 x,y, end x,y; the same
     * eight-float layout is used by buildSegmentFromCommand and the circle and ellipse builders.
     */
    static BezierSegment toCubicSegment(float[] values) {
        BezierSegment bezierSegment = new BezierSegment();
        bezierSegment.copyStartPointTo(new FloatPoint(values[0], values[1]));
        bezierSegment.copyControl1To(new FloatPoint(values[2], values[3]));
        bezierSegment.copyControl2To(new FloatPoint(values[4], values[5]));
        bezierSegment.copyEndPointTo(new FloatPoint(values[6], values[7]));

        return bezierSegment;
    }

    /**
     * Mirrors a point through origin: the result is origin plus (origin minus point). Example:
     * point (2,3) reflected through (5,5) gives (8,7).
     */
    private static FloatPoint reflectPoint(FloatPoint pointToReflect, FloatPoint origin) {
        FloatPoint reflectedPoint = new FloatPoint();
        reflectedPoint.setX(origin.getX() + (origin.getX() - pointToReflect.getX()));
        reflectedPoint.setY(origin.getY() + (origin.getY() - pointToReflect.getY()));
        return reflectedPoint;
    }

    /**
     * Builds one cubic segment from command[0], which starts at (startx, starty). Codes 10, 12, 14
     * and 16 read their parameters relative to the start point, and 9, 11, 13 and 15 as absolute.
     * The coordinates used are appended to command[0].values, and the smooth cases read
     * prevCommand.values, so calls must run in path order with the previous processed command
     * passed as prevCommand. Other codes leave all eight values zero.
     */
    static BezierSegment2 buildSegmentFromCommand(SvgElement element, ArcSegment2[] command, ArcSegment2 prevCommand,
                                                  boolean isAbsolutePosition, float startx, float starty) {
        float[] values = new float[8];

        // Previous commands whose last control point is reflected by a following
        // smooth cubic command
        DwgTypeNames shortReflectCommands = new DwgTypeNames();
        // Codes 11 and 12 reflect a control point only when the previous command is one of these
        // four; after any other command the first control point equals the start point.
        shortReflectCommands.setCommands(new int[]{9, 10,
                11, 12});
        // Previous commands whose control point is reflected by a following
        // smooth quadratic command
        DwgTypeNames longReflectCommands = new DwgTypeNames();
        // Codes 15 and 16 reflect only after one of these four; a cubic code as previous command
        // gives no reflection.
        longReflectCommands.setCommands(new int[]{13, 14,
                15, 16});

        FloatPoint prevAnchorPoint2;
        FloatPoint prevAnchorPoint;
        // Full cubic: all three points come from the six parameters, nothing is reflected.
        if (command[0].command == 9 || command[0].command == 10) {
            // No reflection
            values[0] = startx;
            values[1] = starty;

            // Relative coordinates
            if (command[0].command == 10) {
                // Each parameter pair is offset by the start point. Example: start (10,10) with
                // params 5,0, 10,5, 15,0 gives control 1 (15,10), control 2 (20,15) and end
                // (25,10).
                prevAnchorPoint2 = new FloatPoint(
                        startx + (command[0]).params.get(0),
                        starty + (command[0]).params.get(1));
                prevAnchorPoint = new FloatPoint(
                        startx + (command[0]).params.get(2),
                        starty + (command[0]).params.get(3));
                values[2] = prevAnchorPoint2.getX();
                values[3] = prevAnchorPoint2.getY();
                values[4] = prevAnchorPoint.getX();
                values[5] = prevAnchorPoint.getY();

                prevAnchorPoint = new FloatPoint(
                        startx + (command[0]).params.get(4),
                        starty + (command[0]).params.get(5));
                values[6] = prevAnchorPoint.getX();
                values[7] = prevAnchorPoint.getY();
            } else // else absolute coordinates are used
            {
                prevAnchorPoint2 = new FloatPoint((command[0]).params.get(0),
                        (command[0]).params.get(1));
                prevAnchorPoint = new FloatPoint((command[0]).params.get(2),
                        (command[0]).params.get(3));
                values[2] = prevAnchorPoint2.getX();
                values[3] = prevAnchorPoint2.getY();
                values[4] = prevAnchorPoint.getX();
                values[5] = prevAnchorPoint.getY();

                prevAnchorPoint = new FloatPoint((command[0]).params.get(4),
                        (command[0]).params.get(5));
                values[6] = prevAnchorPoint.getX();
                values[7] = prevAnchorPoint.getY();
            }

            // Writes all eight cubic values at the current end of the list, so a later smooth
            // cubic finds control 2 at size-4/size-3 and the end at size-2/size-1.
            for (float f : values) {
                command[0].values.set(command[0].values.size(), f);
            }
        } else if (command[0].command == 11 || command[0].command == 12) {
            if (shortReflectCommands.contains(prevCommand.command)) {
                values[0] = startx;
                values[1] = starty;

                // Reads the previous command's second control point and its end point from the
                // tail of its stored values; the control point is mirrored through that end point.
                // Example: control 2 (20,15) and end (25,10) give control 1 (30,5).
                prevAnchorPoint = new FloatPoint(
                        prevCommand.values.get(prevCommand.values.size() - 4),
                        prevCommand.values.get(prevCommand.values.size() - 3));
                // and is reflected over this point
                prevAnchorPoint2 = new FloatPoint(
                        prevCommand.values.get(prevCommand.values.size() - 2),
                        prevCommand.values.get(prevCommand.values.size() - 1));

                prevAnchorPoint = reflectPoint(prevAnchorPoint, prevAnchorPoint2);

                values[2] = prevAnchorPoint.getX();
                values[3] = prevAnchorPoint.getY();

            } else // if it is not continued the current point is used as control point
            {
                // Without a matching previous command the first control point collapses onto the
                // start point.
                values[0] = startx;
                values[1] = starty;
                values[2] = startx;
                values[3] = starty;
            }

            // Relative coordinates
            if (command[0].command == 12) {
                // The smooth cubic takes only four parameters, control 2 then end, written to
                // values[4..7]; control 1 was set above.
                prevAnchorPoint2 = new FloatPoint(
                        startx + (command[0]).params.get(0),
                        starty + (command[0]).params.get(1));
                prevAnchorPoint = new FloatPoint(
                        startx + (command[0]).params.get(2),
                        starty + (command[0]).params.get(3));
                values[4] = prevAnchorPoint2.getX();
                values[5] = prevAnchorPoint2.getY();
                values[6] = prevAnchorPoint.getX();
                values[7] = prevAnchorPoint.getY();
            } else // else absolute coordinates are used
            {
                prevAnchorPoint2 = new FloatPoint((command[0]).params.get(0),
                        (command[0]).params.get(1));
                prevAnchorPoint = new FloatPoint((command[0]).params.get(2),
                        (command[0]).params.get(3));
                values[4] = prevAnchorPoint2.getX();
                values[5] = prevAnchorPoint2.getY();
                values[6] = prevAnchorPoint.getX();
                values[7] = prevAnchorPoint.getY();

            }

            // Stores the full cubic, including the reflected control point, so a further smooth
            // cubic can reflect again.
            for (float f : values) {
                command[0].values.set(command[0].values.size(), f);
            }
        } else if (command[0].command == 13 || command[0].command == 14) {
            // Quadratic layout: start x,y, control x,y, end x,y, built from four parameters.
            float[] qvalues = new float[6];
            qvalues[0] = startx;
            qvalues[1] = starty;

            if (command[0].command == 14) {
                qvalues[2] = startx + command[0].params.get(0);// Control
                // Handle
                qvalues[3] = starty + command[0].params.get(1);
                qvalues[4] = startx + command[0].params.get(2);// End point
                qvalues[5] = starty + command[0].params.get(3);
            } else {
                qvalues[2] = command[0].params.get(0);// Control
                // Handle
                qvalues[3] = command[0].params.get(1);
                qvalues[4] = command[0].params.get(2);// End point
                qvalues[5] = command[0].params.get(3);
            }

            // The quadratic is raised to a cubic for drawing, and the returned array is read below
            // as the eight segment coordinates.
            values = GeometryHelper.quadraticToCubic(qvalues);

            // Only the six quadratic values are stored, not the cubic ones, so a following smooth
            // quadratic finds this command's control point at size-4/size-3.
            for (float f : qvalues) {
                command[0].values.set(command[0].values.size(), f);
            }

        } else if (command[0].command == 15 || command[0].command == 16) {
            float[] qvalues = new float[6];
            if (longReflectCommands.contains(prevCommand.command)) {
                qvalues[0] = startx;
                qvalues[1] = starty;

                // The previous control point is reflected over the current point
                prevAnchorPoint = new FloatPoint();
                // Unlike the cubic case, the mirror point is (startx, starty), not the stored end.
                // Example: stored control (20,0) with start (30,10) gives control (40,20).
                reflectPoint(new FloatPoint(
                        prevCommand.values.get(prevCommand.values.size() - 4),
                        prevCommand.values.get(prevCommand.values.size() - 3)),
                        new FloatPoint(startx, starty)).copyTo(prevAnchorPoint);

                qvalues[2] = prevAnchorPoint.getX();
                qvalues[3] = prevAnchorPoint.getY();
            } else // if it is not continued the current point is used as control point
            {
                qvalues[0] = startx;
                qvalues[1] = starty;
                qvalues[2] = startx;
                qvalues[3] = starty;
            }

            // Relative coordinates
            if (command[0].command == 16) {
                qvalues[4] = startx + command[0].params.get(0);
                qvalues[5] = starty + command[0].params.get(1);
            } else // else absolute coordinates are used
            {
                qvalues[4] = command[0].params.get(0);
                qvalues[5] = command[0].params.get(1);
            }

            values = GeometryHelper.quadraticToCubic(qvalues);

            // The stored control is the reflected one, so a chain of smooth quadratics keeps
            // reflecting from the latest control point.
            for (float f : qvalues) {
                command[0].values.set(command[0].values.size(), f);
            }
        }

        // Packs the final values as start, control 1, control 2, end, whichever branch produced
        // them.
        BezierSegment bezierSegment = new BezierSegment();
        bezierSegment.copyStartPointTo(new FloatPoint(values[0], values[1]));
        bezierSegment.copyControl1To(new FloatPoint(values[2], values[3]));
        bezierSegment.copyControl2To(new FloatPoint(values[4], values[5]));
        bezierSegment.copyEndPointTo(new FloatPoint(values[6], values[7]));

        return new BezierSegment2(bezierSegment);
    }

    /**
     * Indexes 0 to 4 map cx, cy, r, rx, ry; makeCircle handles only 0, 1 and 2 and makeEllipse
     * only 0, 1, 3 and 4, so any other key, or a radius the shape does not use, falls through its
     * switch unread.
     */
    private static final KeywordTable attributeIndex = new KeywordTable("cx",
            "cy", "r", "rx", "ry");

    /**
     * Each of cx, cy and r stays 0 when its attribute is absent. The circle's Bezier pieces come
     * back from the geometry helper as eight-float arrays and are added to the figure in list
     * order.
     */
    PathFigure2 makeCircle(SvgElement param, boolean isGroup, FloatSize rendererSize) {
        float cx = 0, cy = 0, r = 0;
        AttributeMap temp__1 = param.getAttributes();
        {
            for (AttributeEntry attr : (Iterable<AttributeEntry>) temp__1) {
                switch (attributeIndex.indexOf(attr.getKey().toString())) {
                    case 0: // cx
                        cx = this.lengthParser.parseLength(temp__1.get("cx").toString(), "cx", param);
                        break;
                    case 1: // cy
                        cy = this.lengthParser.parseLength(temp__1.get("cy").toString(), "cy", param);
                        break;
                    case 2: // r
                        r = this.lengthParser.parseLength(temp__1.get("r").toString(), "r", param);
                        break;
                }
            }
        }

        // Every item is read below as an eight-float cubic in start, control 1, control 2, end
        // order.
        ItemList FIGS = GeometryHelper.circleCurves(r, cx, cy);

        PathFigure2 figure = new PathFigure2();
        {
            int intC1 = FIGS.size();
            for (int i = 0; i < intC1; i++) {
                float[] v = (float[]) FIGS.get_Item(i);

                BezierSegment bezierSegment = new BezierSegment();
                bezierSegment.copyStartPointTo(new FloatPoint(v[0], v[1]));
                bezierSegment.copyControl1To(new FloatPoint(v[2], v[3]));
                bezierSegment.copyControl2To(new FloatPoint(v[4], v[5]));
                bezierSegment.copyEndPointTo(new FloatPoint(v[6], v[7]));

                figure.addSegment(new BezierSegment2(bezierSegment));
            }
        }

        return figure;
    }

    /**
     * Styles are resolved before the attributes are read. Missing cx, cy, rx or ry default to 0.
     */
    PathFigure2 makeEllipse(SvgElement param, FloatSize rendererSize) {
        param.resolveStyles();
        float cx = 0, cy = 0, rx = 0, ry = 0;

        AttributeMap temp__3 = param.getAttributes();
        {
            for (AttributeEntry attr : (Iterable<AttributeEntry>) temp__3) {
                switch (attributeIndex.indexOf(attr.getKey().toString())) {
                    case 0: // cx
                        cx = this.lengthParser.parseLength(temp__3.get("cx").toString(), "cx", param);
                        break;
                    case 1: // cy
                        cy = this.lengthParser.parseLength(temp__3.get("cy").toString(), "cy", param);
                        break;
                    case 3: // rx
                        rx = this.lengthParser.parseLength(temp__3.get("rx").toString(), "rx", param);
                        break;
                    case 4: // ry
                        ry = this.lengthParser.parseLength(temp__3.get("ry").toString(), "ry", param);
                        break;
                }
            }
        }

        // The centre and radii are turned into a bounding box at (cx-rx, cy-ry) of size 2rx by
        // 2ry. Example: cx 50, cy 30, rx 20, ry 10 gives a box at (30,20), 40 wide and 20 high.
        ItemList FIGS = GeometryHelper.ellipseCurves(cx - rx, cy - ry, rx * 2, ry * 2);

        PathFigure2 figure = new PathFigure2();
        {
            int intC2 = FIGS.size();
            for (int i = 0; i < intC2; i++) {
                float[] v = (float[]) FIGS.get_Item(i);

                BezierSegment bezierSegment = new BezierSegment();
                bezierSegment.copyStartPointTo(new FloatPoint(v[0], v[1]));
                bezierSegment.copyControl1To(new FloatPoint(v[2], v[3]));
                bezierSegment.copyControl2To(new FloatPoint(v[4], v[5]));
                bezierSegment.copyEndPointTo(new FloatPoint(v[6], v[7]));

                figure.addSegment(new BezierSegment2(bezierSegment));
            }
        }

        return figure;
    }

    /**
     * Builds a single-figure path holding one poly-line from the element's points; for a polygon
     * the first point is repeated at the end, because isPolygon is passed on as parsePoints'
     * isClosed flag.
     */
    GraphicsPath2 makePath(SvgElement param, FloatSize rendererSize, boolean isPolygon) {
        float[] f = parsePoints(rendererSize.copy(), param, isPolygon, true);

        GraphicsPath2 path = new GraphicsPath2();
        PathFigure2 figure = new PathFigure2();
        figure.addSegment(new PolyLineSegment2(f));
        path.addFigure(figure);

        // The transform is applied to the finished path, after the figure has been added.
        if (param.getAttributes().containsKey("transform")) {
            transformApplier.applyTransform(param, path, rendererSize);
        }

        return path;
    }

    /**
     * Returns a flat x,y float array from the "points" attribute. Example: "10,20 30,40" with
     * isClosed gives 10, 20, 30, 40, 10, 20.
     */
    float[] parsePoints(FloatSize rendererSize, SvgElement group, boolean isClosed, boolean isPolyLine) {
        String points = Base64Codec.toText(group.getAttributes().get("points"));
        // Commas and spaces both act as separators, so "10,20 30,40" and "10 20 30 40" give the
        // same numbers.
        String[] temp_xstring = StringUtils.split(points, new String[]{",", " "}, 1);

        float[] temp_array;

        // A closed shape repeats its first point at the end
        if (isClosed) {
            // Two extra slots hold the repeated first point; the array is trimmed to its used
            // length at the end.
            temp_array = new float[temp_xstring.length + 2];
        } else {
            temp_array = new float[temp_xstring.length];
        }

        int i = 0;

        boolean readx = false;

        for (String temp_value : temp_xstring) {
            // Blank tokens are skipped; their slots are cut off at the end.
            if (!StringUtils.isEmpty(temp_value.trim())) {
                // Units are stripped from each token before parsing with the default axis, so
                // every coordinate is converted the same way regardless of whether it is x or y.
                temp_array[i] = this.lengthParser.parseLength(StringUtils.stripUnit(temp_value), StringUtils.DEFAULT_AXIS,
                        group);
                readx = !readx;
                i++;
            }
        }

        // Appends the first parsed x,y pair after the last, which closes the outline back on its
        // start point.
        if (isClosed) {
            temp_array[i] = temp_array[0];
            temp_array[i + 1] = temp_array[1];
            i += 2;
        }

        // Cuts off slots left by skipped blank tokens and, when not closed, any unused room.
        return Arrays.copyOf(temp_array, i);
    }

    /**
     * Returns an empty, unclosed figure unless x, y, width and height are all present. With rx or
     * ry present, four rounded corners are joined by straight edges; otherwise a plain rectangle
     * is added. The figure is closed before any transform is applied.
     */
    PathFigure2 makeRect(SvgElement param, FloatSize rendererSize) {
        PathFigure2 gpath = new PathFigure2();

        float x = 0;
        float y = 0;
        float width = 0;
        float height = 0;
        param.resolveStyles();

        AttributeMap temp__4 = param.getAttributes();
        // This early return skips closing and the transform.
        if (!temp__4.containsKey("x") || !temp__4.containsKey("y") || !temp__4.containsKey("width")
                || !temp__4.containsKey("height")) {
            return gpath;
        }

        {
            width = this.lengthParser.parseLength(temp__4.get("width").toString(), "width", param);
            height = this.lengthParser.parseLength(temp__4.get("height").toString(), "height", param);

            x = this.lengthParser.parseLength(temp__4.get("x").toString(), "x", param);
            y = this.lengthParser.parseLength(temp__4.get("y").toString(), "y", param);

            // Either radius alone is enough to switch to the rounded outline.
            if (temp__4.containsKey("rx") || temp__4.containsKey("ry")) {
                RectangleF2 rect = new RectangleF2(x, y, width, height);

                float rx = 0;
                float ry = 0;

                if (temp__4.containsKey("rx")) {
                    rx = this.lengthParser.parseLength(temp__4.get("rx").toString(), "rx", param);
                }

                if (temp__4.containsKey("ry")) {
                    ry = this.lengthParser.parseLength(temp__4.get("ry").toString(), "ry", param);
                }

                // Clamp the radii to half the width and height
                if (rx > width / 2.0f) {
                    rx = width / 2.0f;
                }

                if (ry > height / 2.0f) {
                    ry = height / 2.0f;
                }

                // Fill in defaults if only one radius is given
                if (rx <= 0)
                    rx = MathUtils.max(ry, 0);

                // ry copies rx only after rx has been settled, kept within half the height, so a
                // lone rx gives circular corners where the box allows. Example: width 40, height
                // 40, rx 30 and no ry gives rx 20 and ry 20.
                if (ry <= 0)
                    ry = Math.min(rx, height / 2.0f);

                // Corners are appended top-left, top-right, bottom-right, bottom-left; each corner
                // ends with the straight edge leading to the next one's start, so the segments
                // form one continuous clockwise outline.
                PathFigure2 f = RoundedRectCorners.cornerTopLeft(rect, rx, ry);

                // Create our 4 corner pieces
                for (int i = 0; i < f.getSegmentCount(); i++) {
                    gpath.addSegment(f.getSegment(i));
                }

                f = RoundedRectCorners.cornerTopRight(rect, rx, ry);

                for (int i = 0; i < f.getSegmentCount(); i++) {
                    gpath.addSegment(f.getSegment(i));
                }

                f = RoundedRectCorners.cornerBottomRight(rect, rx, ry);

                for (int i = 0; i < f.getSegmentCount(); i++) {
                    gpath.addSegment(f.getSegment(i));
                }

                f = RoundedRectCorners.cornerBottomLeft(rect, rx, ry);

                for (int i = 0; i < f.getSegmentCount(); i++) {
                    gpath.addSegment(f.getSegment(i));
                }
            } else {
                // Without radii the rectangle is added in one call instead of as corner pieces.
                gpath.addRectangle(new RectangleF2(x, y, width, height));
            }
            // Both the rounded and the plain outline are closed.
            gpath.setClosed(true);

            if (temp__4.containsKey("transform")) {
                transformApplier.applyTransform(param, gpath, rendererSize);
            }
            return gpath;
        }
    }

    /**
     * Generates one rounded corner plus its following straight edge from a fixed factor table per
     * corner, each table applied to the rectangle's bounds and the two radii.
     */
    private static final class RoundedRectCorners {
        /**
         * Local codes looked up through commandIndexMap; they only steer the switch in
         * buildCorner.
         */
        private final static int moveCommand = 0;
        private final static int lineCommand = 1;
        private final static int curveCommand = 3;

        // Offset of the bezier control points used to approximate a quarter ellipse
        private final static double controlFactor = 1 - 4.0 / 3.0 * (MathUtils.sqrt(2) - 1.0);
        /**
         * Row i of each table is handled as commandIndexMap[i]: row 0 moves, row 1 draws a curve,
         * row 2 draws a line, so every table must keep that row order.
         */
        private final static int[] commandIndexMap = {moveCommand, curveCommand, lineCommand};
        private final static double[][] topLeftMatrix = new double[3][];

        private final static double[][] topRightMatrix;

        private static final double[][] bottomRightMatrix;

        private static final double[][] bottomLeftMatrix;

        // Each group of four factors gives one point:
        // x = X + f0 * width + f1 * rx, y = Y + f2 * height + f3 * ry
        static {

            // Traced for the top-left corner at (X,Y): move to (X, Y+ry), curve through (X,
            // Y+0.448ry) and (X+0.448rx, Y) to (X+rx, Y), then line to (X+width-rx, Y), which is
            // where the top-right corner starts.
            topLeftMatrix[0] = new double[] {0, 0, 0, 1}; // Move to

            topLeftMatrix[1] = new double[] {0, 0, 0, controlFactor, // Control 1 X, Y
                    0, controlFactor, 0, 0, // Control 2 X, Y
                    0, 1, 0, 0}; // End X, Y

            topLeftMatrix[2] = new double[] {1, -1, 0, 0}; // Line to

            topRightMatrix = new double[3][];

            // Starts at the point the top-left edge ended, (X+width-rx, Y), and curves down to
            // (X+width, Y+ry).
            topRightMatrix[0] = new double[] { 1, -1, 0, 0}; // Move to

            topRightMatrix[1] = new double[] { 1, -controlFactor, 0, 0, // Control 1 X, Y
                1, 0, 0, controlFactor, // Control 2 X, Y
                1, 0, 0, 1, }; // End X, Y

            // Runs down the right side to (X+width, Y+height-ry).
            topRightMatrix[2] = new double[] {1, 0, 1, -1}; // Line to

            bottomRightMatrix = new double[3][];

            bottomRightMatrix[0] = new double[] {1, 0, 1, -1}; // Move to

            bottomRightMatrix[1] = new double[] {
                    1, 0, 1, -controlFactor, // Control 1 X, Y
                    1, -controlFactor, 1, 0, // Control 2 X, Y
                    1, -1, 1, 0, }; // End X, Y
            // Runs along the bottom to (X+rx, Y+height), the bottom-left corner's start.
            bottomRightMatrix[2] = new double[] {0, 1,
                    1, 0 }; // Line to

            bottomLeftMatrix = new double[3][];

            bottomLeftMatrix[0] = new double[] {0, 1,
                    1, 0 }; // Move to

            bottomLeftMatrix[1] = new double[] { 0, controlFactor, 1, 0, // Control 1 X, Y
                    0, 0, 1, -controlFactor, // Control 2 X, Y
                    0, 0, 1, -1 }; // End X, Y

            // Runs up the left side to (X, Y+ry), the top-left corner's starting point, which
            // closes the outline.
            bottomLeftMatrix[2] = new double[] { 0, 0, // Line to
                    0, 1 };

        }

        /**
         * All four corner builders pass bounds.normalized() rather than the raw rectangle, with
         * the radii unchanged.
         */
        static PathFigure2 cornerTopLeft(RectangleF2 bounds, float rx, float ry) {
            return buildCorner(topLeftMatrix, bounds.normalized(), rx, ry);
        }

        static PathFigure2 cornerTopRight(RectangleF2 bounds, float rx, float ry) {
            return buildCorner(topRightMatrix, bounds.normalized(), rx, ry);
        }

        static PathFigure2 cornerBottomRight(RectangleF2 bounds, float rx, float ry) {
            return buildCorner(bottomRightMatrix, bounds.normalized(), rx, ry);
        }

        public static PathFigure2 cornerBottomLeft(RectangleF2 rectangleF, float rx, float ry) {
            return buildCorner(bottomLeftMatrix, rectangleF.normalized(), rx, ry);
        }

        /**
         * Turns each table row into points, four factors per point, and emits segments from a
         * running current point. The move row only sets that point, so it must come first; curves
         * start from it and advance it to their end.
         */
        private static PathFigure2 buildCorner(double[][] matrixmap, RectangleF2 bounds, float rx, float ry) {
            int k = 0;
            FloatPoint current = FloatPoint.zero.copy();
            float[] ptsCoord = new float[6];
            PathFigure2 graphicsPath2 = new PathFigure2();

            for (int i = 0; i < matrixmap.length; i++) {
                k = 0;
                // Row lengths of 4 or 12 give one or three points, filling ptsCoord from index 0
                // each time.
                for (int j = 0, len = matrixmap[i].length; j < len; j += 4) {
                    ptsCoord[k++] = (float) (bounds.getX() + matrixmap[i][j] * bounds.getWidth()
                            + matrixmap[i][j + 1] * rx);
                    ptsCoord[k++] = (float) (bounds.getY() + matrixmap[i][j + 2] * bounds.getHeight()
                            + matrixmap[i][j + 3] * ry);
                }

                switch (commandIndexMap[i]) {
                    case moveCommand:
                        current = new FloatPoint(ptsCoord[0], ptsCoord[1]);
                        break;
                    case lineCommand:
                        FloatPoint f = new FloatPoint(ptsCoord[0], ptsCoord[1]);
                        // A line of zero length is skipped. Example: width 40 with rx 20 makes the
                        // top-left edge end at X+20, equal to the curve end, so no line is added.
                        if (f.getX() != current.getX() || f.getY() != current.getY()) {
                            graphicsPath2.addLine(current, f);
                            f.copyTo(current);
                        }
                        break;
                    case curveCommand:
                        FloatPoint end = new FloatPoint(ptsCoord[4], ptsCoord[5]);
                        BezierSegment2 segment2 = new BezierSegment2(current,
                                new FloatPoint(ptsCoord[0], ptsCoord[1]),
                                new FloatPoint(ptsCoord[2], ptsCoord[3]),
                                end);
                        end.copyTo(current);
                        graphicsPath2.addSegment(segment2);

                        break;
                }
            }
            return graphicsPath2;
        }
    }
}
