/*
 * Reads a path element into a ShapeElement made of drawing segments. readPath checks the element
 * name and stores the reader and a fresh ShapeElement in fields. readPathCommands then sets size,
 * stroke and fill mode from attributes and walks the children, sending each command name to a
 * helper that builds one segment. The helpers read from the shared reader field, so the class
 * handles one path at a time and a new readPath call replaces both fields. Points keep the raw x
 * and y attribute strings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingtree.ElementReader;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes5.ArcTo;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes5.ClosePath;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes5.CubicBezierTo;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes5.DynamicValue;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes5.ExpressionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes5.LineTo;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes5.MoveTo;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes5.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes5.PointValue;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes5.QuadBezierTo;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes5.ShapeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.lookup.NameIndex;

public class PathReader {
    private ElementReader reader;
    private ShapeElement path;

    /**
     * Indices 0 to 5 name segment commands, 6 to 11 name fill modes read from the fill attribute,
     * and 12 is the point child. Every switch in the class depends on these positions.
     */
    private static final NameIndex commandIndex = new NameIndex(
            "close", "lnTo", "moveTo", "arcTo", "cubicBezTo",
            "quadBezTo", "darken", "darkenLess", "lighten", "lightenLess",
            "norm", "none", "pt");

    private void readPathCommands() {
        // Height and width default to -1.0 when absent, and stroke defaults to true.
        this.path.setHeight(this.reader.getDoubleAttribute("h", -1.0));
        this.path.setWidth(this.reader.getDoubleAttribute("w", -1.0));
        this.path.setStroke(this.reader.getBooleanAttribute("stroke", true));
        this.path.setFillMode(this.readFillMode());
        // Each child of the path element adds at most one segment, in document order; unknown
        // children are skipped.
        while (this.reader.findElement("path")) {
            switch (commandIndex.indexOf(this.reader.getCurrentName())) {
                case 0: {
                    this.path.addSegment(readClosePath());
                    continue;
                }
                case 1: {
                    this.path.addSegment(readLineTo());
                    continue;
                }
                case 2: {
                    this.path.addSegment(readMoveTo());
                    continue;
                }
                case 3: {
                    this.path.addSegment(readArcTo());
                    continue;
                }
                case 4: {
                    this.path.addSegment(readCubicBezierTo());
                    continue;
                }
                case 5: {
                    this.path.addSegment(readQuadBezierTo());
                    continue;
                }
                default:
                    this.reader.skipElement();
            }
        }
    }

    /**
     * Maps the fill attribute to an integer mode: darken gives 0, darkenLess 1, lighten 2,
     * lightenLess 3 and none 4. norm gives 5, the same as any unmatched value. For example,
     * fill="lighten" finds index 8 and returns 2. A command name such as "close" finds index 0 and
     * also falls to the default, 5.
     */
    private int readFillMode() {
        String fillMode = this.reader.getAttribute("fill", StringExtensions.Empty);
        switch (PathReader.commandIndex.indexOf(fillMode)) {
            case 6: {
                return 0;
            }
            case 7: {
                return 1;
            }
            case 8: {
                return 2;
            }
            case 9: {
                return 3;
            }
            case 10: {
                return 5;
            }
            case 11: {
                return 4;
            }
            default: {
                return 5;
            }
        }
    }

    /**
     * Keeps the first two pt children in order and skips any further pt children. If fewer than
     * two appear, the remaining array slots stay null.
     */
    private PathSegment readQuadBezierTo() {
        PointValue[] points = new PointValue[2];
        for (int i = 0; this.reader.findElement("quadBezTo"); ) {
            switch (PathReader.commandIndex.indexOf(this.reader.getCurrentName())) {
                case 12: {
                    if (i < points.length) {
                        points[i] = this.readPoint();
                        ++i;
                        break;
                    }
                    this.reader.skipElement();
                    break;
                }
                default:
                    this.reader.skipElement();
            }
        }
        return new QuadBezierTo(points);
    }

    /**
     * Works like the quadratic reader but with three slots, so a fourth pt is skipped. A single
     * pt, for instance, leaves slots 1 and 2 null.
     */
    private PathSegment readCubicBezierTo() {
        PointValue[] points = new PointValue[3];
        for (int i = 0; this.reader.findElement("cubicBezTo"); ) {
            switch (PathReader.commandIndex.indexOf(this.reader.getCurrentName())) {
                case 12: {
                    if (i < points.length) {
                        points[i] = this.readPoint();
                        ++i;
                        break;
                    }
                    this.reader.skipElement();
                    break;
                }
                default:
                    this.reader.skipElement();
            }
        }
        return new CubicBezierTo(points);
    }

    /**
     * Arc values come from attributes only, as strings with an empty default, and are passed
     * unevaluated to ExpressionValue and DynamicValue. No child elements are read here.
     */
    private PathSegment readArcTo() {
        ArcTo arcTo = new ArcTo();
        arcTo.setHeightRadius(new ExpressionValue(this.reader.getAttribute("hR", "")));
        arcTo.setWidthRadius(new ExpressionValue(this.reader.getAttribute("wR", "")));
        arcTo.setStartAngle(new DynamicValue(this.reader.getAttribute("stAng", "")));
        arcTo.setSwingAngle(new DynamicValue(this.reader.getAttribute("swAng", "")));
        return arcTo;
    }

    private static PathSegment readClosePath() {
        return new ClosePath();
    }

    /**
     * Unlike the Bezier readers, a line segment takes every pt child, with no limit on the count.
     */
    private PathSegment readLineTo() {
        LineTo lineTo = new LineTo();
        while (this.reader.findElement("lnTo")) {
            switch (commandIndex.indexOf(this.reader.getCurrentName())) {
                case 12: {
                    lineTo.addPoint(this.readPoint());
                    break;
                }
                default:
                    this.reader.skipElement();
            }
        }
        return lineTo;
    }

    private PointValue readPoint() {
        // The helpers here call this only after matching pt, so the throw is reached only when it
        // is invoked on another element.
        if (!"pt".equals(this.reader.getCurrentName())) {
            throw new InvalidOperationException("Cannot read a point from the '{0}' tag. The 'pt' tag is required.");
        }
        String x = this.reader.getAttribute("x", StringExtensions.Empty);
        String y = this.reader.getAttribute("y", StringExtensions.Empty);
        return new PointValue(x, y);
    }

    private PathSegment readMoveTo() {
        MoveTo moveTo = new MoveTo();
        while (this.reader.findElement("moveTo")) {
            switch (commandIndex.indexOf(this.reader.getCurrentName())) {
                case 12: {
                    // only the first point is taken
                    moveTo.setPoint(this.readPoint());
                    return moveTo;
                }
                default:
                    this.reader.skipElement();
            }
        }
        return moveTo;
    }

    /**
     * Returns null without touching the fields when the current element is not path. Otherwise the
     * returned ShapeElement is the same object held in the path field.
     */
    public ShapeElement readPath(ElementReader reader) {
        if (!"path".equals(reader.getCurrentName())) {
            return null;
        }
        this.reader = reader;
        this.path = new ShapeElement();
        this.readPathCommands();
        return this.path;
    }
}
