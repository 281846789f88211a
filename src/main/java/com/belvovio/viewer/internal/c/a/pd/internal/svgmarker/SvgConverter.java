/*
 * Converts parsed SVG element nodes into Path2 render nodes on a Canvas2. Path data goes through
 * two passes in convertPath: the d string is re-spaced and cut into typed command segments, then
 * each segment becomes absolute points that gather in pendingValues and are written into
 * PathFigure2 figures as runs, Bezier segments or arcs. The other convert methods take their
 * figures from the shape converter (circleToPath, ellipseToPath, rectToPath, convertShape) or, for
 * lines, from x1, y1, x2 and y2. Each then gets its transform, a clip path resolved through the
 * definitions map and style from the StyleApplier, and convertElement and convertGraphic also
 * place start, mid and end markers. A path whose filter names a feGaussianBlur is rasterised,
 * blurred and added as a PNG image instead of as vectors. Each void convert method swallows
 * runtime exceptions, so a broken element is skipped or left partly built rather than stopping the
 * caller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.DrLinearGradientBrush;
import com.belvovio.viewer.internal.foundation.drawing.DrSolidBrush;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.gdi2d.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.gdi.Graphics2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.gdi.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.filter.GaussianBlur;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.svg6.SvgNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class SvgConverter {
    /**
     * Matches an optional "url(", an optional single quote, a "#", then the id up to the next
     * quote and a closing parenthesis; group 3 holds the id, so "url(#a)" gives "a".
     */
    private static final Regex2 urlPattern = new Regex2("(url\\()?('?)#([^']*)('?)\\)", 66);
    /**
     * Turns attribute strings into float lengths; convertLength takes the value, the name of the
     * attribute it came from (empty for path numbers) and the node.
     */
    private LengthConverter valueParser;
    /**
     * Builds figures for circles, ellipses, rects and shapes, and turns C, S, Q and T segments
     * into BezierSegment objects; it shares valueParser and the transform parser with this class.
     */
    private SvgShapeConverter pathBuilder;
    private final TransformParser transformHandler;
    private final Map<Integer, Float> tempValues = new HashMap<>();
    private StyleApplier styleApplier;
    private RenderContext context;
    /**
     * Elements by id, used to resolve clip-path references; getDefinitions hands out this same
     * map, so whatever a caller stores there is what buildClipPath finds.
     */
    final private Map<String, SvgNode> definitions = new HashMap<>();
    /**
     * Letters that start a path command; the static list is rebuilt by every constructor call.
     */
    private static List<Character> pathCommandChars;
    /**
     * The run of absolute coordinates not yet written to a figure, x and y alternating under keys
     * 0, 1, 2 and on in order. It lives on the instance and is reset at the start of convertPath's
     * second pass, so one converter should run one conversion at a time.
     */
    private Map<Integer, Float> pendingValues = new HashMap<>();
    /**
     * Segment types 9 to 16, which toSegmentType gives to C, c, S, s, Q, q, T and t; these go
     * through the shape converter as Bezier segments.
     */
    private final List<Integer> shapeCommands;
    /**
     * Segment types 0 and 1, the M and m moves; a curve followed by one of these ends its figure.
     */
    private final List<Integer> endCommands;
    /**
     * The segment types of the lowercase relative commands: c, a, h, l, m, q, s, t and v.
     */
    private final List<Integer> arcCommands = new LinkedList<>();
    /**
     * Positions in this table are the numbers the switch statements test: 0 to 19 are the path
     * command letters, 20 to 23 the line end attributes, 24 to 29 the shape element names and 30
     * the blur filter primitive.
     */
    private static final NameIndex keywords = new NameIndex("M", "m", "Z", "z", "L", "l", "H", "h", "V", "v", "C", "c", "S", "s", "Q", "q", "T", "t", "A", "a", "x1", "y1", "x2", "y2", "circle", "ellipse", "path", "polygon", "rect", "polyline", "feGaussianBlur");

    /**
     * Fills the command lists and wires the helpers. The StyleApplier is built last because it
     * receives this converter, whose other fields are all set by then.
     */
    SvgConverter(RenderContext context, LengthConverter valueParser, TransformParser transform) {
        arcCommands.addAll((Arrays.asList(10, 18, 6, 4, 1, 14, 12, 16, 8)));
        pathCommandChars = new LinkedList<>();
        pathCommandChars.addAll((Arrays.asList('M', 'm', 'Z', 'z', 'L', 'l', 'H', 'h', 'V', 'v', 'C', 'c', 'S', 's', 'Q', 'q', 'T', 't', 'A', 'a')));
        shapeCommands = new LinkedList<>();
        shapeCommands.addAll(Arrays.asList(9, 10, 11, 12, 13, 14, 15, 16));
        endCommands = new LinkedList<>();
        endCommands.addAll(Arrays.asList(0, 1));
        this.context = context;
        this.valueParser = valueParser;
        this.pathBuilder = new SvgShapeConverter(valueParser, transform);
        this.transformHandler = transform;
        this.styleApplier = new StyleApplier(this, this.valueParser, this.transformHandler);
    }

    LengthConverter getValueParser() {
        return valueParser;
    }

    public SvgShapeConverter getPathBuilder() {
        return pathBuilder;
    }

    public StyleApplier getStyleApplier() {
        return styleApplier;
    }

    public RenderContext getContext() {
        return context;
    }

    public Map<String, SvgNode> getDefinitions() {
        return definitions;
    }

    /**
     * Splits on spaces, commas, tabs, CR and LF and drops empty pieces, so " M 10,,20 " yields M,
     * 10 and 20; other whitespace characters stay inside tokens.
     */
    private String[] splitPathData(String data) {
        List parts = new LinkedList();
        String current = "";
        for (int i = 0; i < data.length(); i++) {
            char ch = data.charAt(i);
            if ((ch == ' ') || (ch == ',') || (ch == '\r') || (ch == '\n') || (ch == '\t')) {
                if (!current.equalsIgnoreCase("")) {
                    parts.add(current);
                }
                current = "";
            } else {
                current += ch;
            }
        }

        if (!current.equalsIgnoreCase("")) {
            parts.add(current);
        }

        String[] tokens = new String[parts.size()];
        for (int i = 0; i < parts.size(); i++) {
            tokens[i] = ((String) parts.get(i));
        }

        return tokens;
    }

    /**
     * Requires a "d" attribute and data that start with a command, since a number before the first
     * command has no segment to join and the resulting exception leaves this method. The first
     * pass builds the segments map; the second walks it, tracking the current point in curX and
     * curY, and the node's own transform is applied to the finished path.
     */
    Path2 convertPath(SvgNode node, SizeF2 viewport) {
        Path2 pathNode = new Path2();
        // 19 is the type toSegmentType gives to a plain number; it stands until the first command
        // is read.
        int currentType = 19;
        int repeatFlag = 0;
        String data = node.attributes.get("d");
        StringBuilder builder = new StringBuilder();
        // Set once a '.' has been seen in the current number, so a second '.' starts a new number:
        // "0.5.3" becomes "0.5 .3".
        int dotState = 0;
        // Insert separators around commands, negative signs and repeated decimal points
        for (int i = 0; i < data.length(); i++) {
            char ch = data.charAt(i);
            String token = Char.toText(ch);
            // A minus starts a new number unless it follows an 'e' or 'E' exponent: "10-5" becomes
            // "10 -5" while "1e-5" is left whole.
            if ("-".equals(token) && (!StringHelper.endsWith(builder.toString(), "e", true, CultureInfo2.invariant()))) {
                token = " -";
            }
            // A minus, comma or separator begins a new number, so the decimal point count starts
            // again.
            if ((ch == '-') || (ch == ',') || (Char.isSeparator(ch))) {
                dotState = 0;
            }
            if (ch == '.') {
                if (dotState == 0) dotState = 1;
                else token = " " + token;
            }

            // Command letters are padded with spaces so they split into tokens of their own:
            // "M10,20L30" becomes " M 10,20 L 30".
            boolean isCommandChar = pathCommandChars.indexOf(ch) > -1;
            if (isCommandChar) dotState = 0;
            builder.append(isCommandChar ? " " + token + " " : token);
        }

        // The re-spaced string is cut at spaces, commas, tabs and line breaks into command letters
        // and numbers.
        String[] tokens = splitPathData(builder.toString());
        // Segments keyed by position 0, 1, 2 and on, so that size() - 1 is the last one added,
        // here and in normalizeSegments.
        Map segments = new HashMap();
        // Set when the path opened with a relative m, which is then read as an absolute M.
        boolean firstIsMove = false;
        int tokenIndex = 0;
        for (String token : tokens) {
            int type = toSegmentType(token);
            // After an opening m x y the next number is an implicit relative lineto, so an l
            // segment is opened before it: "m 10 20 30 40" gives M(10,20) and l(30,40). Without
            // this the split in normalizeSegments would make an absolute L.
            if ((firstIsMove) && (tokenIndex == 3) && (type == 19)) {
                segments.put(Integer.valueOf(segments.size()), new PathSegment(4, new HashMap()));
                currentType = 4;
                firstIsMove = false;
            }
            if (type != 19) {
                // A relative m that opens the path has nothing to be relative to, so it is read as
                // an absolute M.
                if ((segments.size() == 0) && (type == 1)) {
                    type = 0;
                    firstIsMove = true;
                }
                // Each command opens a new empty segment, and numbers that follow belong to it.
                segments.put(Integer.valueOf(segments.size()), new PathSegment(type, new HashMap()));
                currentType = type;
                repeatFlag = 0;
            } else {
                // A number joins the values of the last segment under the next index; it is
                // converted with an empty attribute name.
                int size = ((PathSegment) segments.get(Integer.valueOf(segments.size() - 1))).values.size();
                if (repeatFlag != 0) {
                    ((PathSegment) segments.get(Integer.valueOf(segments.size() - 1))).values.put(Integer.valueOf(size), valueParser.convertLength(token, StringHelper.EMPTY, node));

                    repeatFlag = 0;
                } else {
                    ((PathSegment) segments.get(Integer.valueOf(segments.size() - 1))).values.put(Integer.valueOf(size), valueParser.convertLength(token, StringHelper.EMPTY, node));

                    if ((currentType != 17) && (currentType != 18)) repeatFlag = 1;
                }
            }
            // normalizeSegments takes the map in a one-item list and the current type in a
            // one-item array so it can hand both back changed; it runs after every token, so a
            // segment is split as soon as it holds one value too many.
            List wrapped = new LinkedList();
            wrapped.add(segments);
            int[] typeHolder = new int[]{currentType};
            normalizeSegments(wrapped, typeHolder);
            segments = (Map) wrapped.get(0);
            currentType = typeHolder[0];

            tokenIndex++;
        }

        // Second pass: each segment adds absolute points to pendingValues, which is written into
        // the current figure through floatsFromMap whenever a move, curve, arc or close needs a
        // clean start.
        pendingValues.clear();
        float curX = 0.0F;
        float curY = 0.0F;
        // Index of the last move that has a segment after it; a close reads the subpath's start
        // point from that segment's results.
        int lastIndex = 0;
        // A figure is created up front, so even an empty d yields a path with one empty figure.
        PathFigure2 figure = new PathFigure2();
        pathNode.addChild(figure);
        for (int segIndex = 0; segIndex < segments.size(); segIndex++) {
            tempValues.clear();
            PathSegment prev = null;
            // An exception in one segment, such as a value too few, leaves that segment half done
            // and the loop goes on with the next.
            try {
                PathSegment seg = (PathSegment) segments.get(Integer.valueOf(segIndex));
                PathSegment next = null;
                if (segIndex < segments.size() - 1) next = (PathSegment) segments.get(Integer.valueOf(segIndex + 1));
                if (segIndex > 0) prev = (PathSegment) segments.get(Integer.valueOf(segIndex - 1));
                // M: absolute values are copied as they are into pendingValues and into the
                // segment's results; the last pair becomes the current point.
                if (seg.type == 0) {
                    // A move ends the current run. Collected points go into the current figure and
                    // a new figure starts for the next subpath, also when only an arc is pending.
                    if (pendingValues.size() >= 2 || figure.size() > 0) {
                        if (pendingValues.size() >= 2) {
                            figure.addSegments(pathBuilder.floatsFromMap(node, pendingValues, false));
                        }
                        pendingValues = new HashMap();
                        figure = new PathFigure2();
                        pathNode.addChild(figure);
                    }
                    for (int j = 0; j < seg.values.size(); j++) {
                        pendingValues.put(Integer.valueOf(pendingValues.size()), seg.values.get(Integer.valueOf(j)));

                        // results keep the absolute values this segment produced; a later close
                        // reads the first two from the move at lastIndex.
                        seg.results.put(Integer.valueOf(seg.results.size()),
                                pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));
                    }

                    curX = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 2))).floatValue();
                    curY = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 1))).floatValue();
                    // Only a move that is not the final segment updates lastIndex.
                    if (segIndex < segments.size() - 1) lastIndex = segIndex;
                } else if (seg.type == 1) {
                    if (pendingValues.size() >= 2 || figure.size() > 0) {
                        if (pendingValues.size() >= 2) {
                            figure.addSegments(pathBuilder.floatsFromMap(node, pendingValues, false));
                        }
                        pendingValues = new HashMap();
                        figure = new PathFigure2();
                        pathNode.addChild(figure);
                    }
                    for (int j = 0; j < seg.values.size(); j += 2) {
                        pendingValues.put(Integer.valueOf(pendingValues.size()),
                                Float.valueOf(curX + ((Float) seg.values.get(Integer.valueOf(j))).floatValue()));

                        seg.results.put(Integer.valueOf(seg.results.size()),
                                pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));
                        pendingValues.put(Integer.valueOf(pendingValues.size()),
                                Float.valueOf(curY + ((Float) seg.values.get(Integer.valueOf(j + 1))).floatValue()));

                        seg.results.put(Integer.valueOf(seg.results.size()),
                                pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));
                    }

                    curX = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 2))).floatValue();
                    curY = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 1))).floatValue();
                    if (segIndex < segments.size() - 1) lastIndex = segIndex;
                } else if (seg.type == 3) {
                    if ((prev != null) && (prev.type != 0) && (prev.type != 1)) {
                        pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(curX));
                        pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(curY));
                    }

                    for (int j = 0; j < seg.values.size(); j++) {
                        pendingValues.put(Integer.valueOf(pendingValues.size()), seg.values.get(Integer.valueOf(j)));

                        seg.results.put(Integer.valueOf(pendingValues.size() - 1),
                                pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));
                    }

                    curX = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 2))).floatValue();
                    curY = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 1))).floatValue();
                } else if (seg.type == 4) {
                    float ctrlX = curX;
                    float ctrlY = curY;
                    if ((prev != null) && (prev.type != 0) && (prev.type != 1)) {
                        pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(curX));
                        pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(curY));
                    }

                    for (int j = 0; j < seg.values.size(); j += 2) {
                        pendingValues.put(Integer.valueOf(pendingValues.size()),
                                Float.valueOf(ctrlX + ((Float) seg.values.get(Integer.valueOf(j))).floatValue()));

                        seg.results.put(Integer.valueOf(seg.results.size()),
                                pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));
                        pendingValues.put(Integer.valueOf(pendingValues.size()),
                                Float.valueOf(ctrlY + ((Float) seg.values.get(Integer.valueOf(j + 1))).floatValue()));

                        seg.results.put(Integer.valueOf(seg.results.size()),
                                pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));
                        ctrlX = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 2))).floatValue();
                        ctrlY = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 1))).floatValue();
                    }

                    curX = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 2))).floatValue();
                    curY = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 1))).floatValue();
                } else if (seg.type == 5) {
                    if ((prev != null) && (prev.type != 0) && (prev.type != 1)) {
                        pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(curX));
                        pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(curY));
                    }

                    for (int j = 0; j < seg.values.size(); j++) {
                        pendingValues.put(Integer.valueOf(pendingValues.size()), seg.values.get(Integer.valueOf(j)));

                        seg.results.put(Integer.valueOf(seg.results.size()),
                                pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));

                        pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(curY));
                        seg.results.put(Integer.valueOf(seg.results.size()),
                                pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));
                    }

                    curX = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 2))).floatValue();
                    curY = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 1))).floatValue();
                } else if (seg.type == 6) {
                    if (prev != null) {
                        float ctrlY = curY;
                        float ctrlX = curX;
                        if ((prev.type != 0) && (prev.type != 1)) {
                            pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(curX));
                            pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(curY));
                        }

                        for (int j = 0; j < seg.values.size(); j++) {
                            float nx = ctrlX + ((Float) seg.values.get(Integer.valueOf(j))).floatValue();
                            pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(nx));
                            seg.results.put(Integer.valueOf(seg.results.size()),
                                    pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));

                            pendingValues.put(Integer.valueOf(pendingValues.size()),
                                    Float.valueOf(ctrlY));

                            seg.results.put(Integer.valueOf(seg.results.size()),
                                    pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));
                            ctrlX = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 2))).floatValue();
                            ctrlY = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 1))).floatValue();
                        }

                        curX = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 2))).floatValue();
                        curY = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 1))).floatValue();
                    }
                } else if (seg.type == 7) {
                    if (prev != null) {
                        if ((prev.type != 0) && (prev.type != 1)) {
                            pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(curX));
                            pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(curY));
                        }

                        for (int j = 0; j < seg.values.size(); j++) {
                            pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(curX));

                            seg.results.put(Integer.valueOf(seg.results.size()),
                                    pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));
                            pendingValues.put(Integer.valueOf(pendingValues.size()), seg.values.get(Integer.valueOf(j)));

                            seg.results.put(Integer.valueOf(seg.results.size()),
                                    pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));
                        }

                        curX = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 2))).floatValue();
                        curY = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 1))).floatValue();
                    }
                } else if (seg.type == 8) {
                    if (prev != null) {
                        float ctrlY = curY;
                        float ctrlX = curX;
                        if ((prev.type != 0) && (prev.type != 1)) {
                            pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(curX));
                            pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(curY));
                        }

                        for (int j = 0; j < seg.values.size(); j++) {
                            float nx = ctrlY + ((Float) seg.values.get(Integer.valueOf(j))).floatValue();

                            pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(ctrlX));

                            seg.results.put(Integer.valueOf(seg.results.size()),
                                    pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));
                            pendingValues.put(Integer.valueOf(pendingValues.size()), Float.valueOf(nx));

                            seg.results.put(Integer.valueOf(seg.results.size()),
                                    pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));
                            ctrlX = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 2))).floatValue();
                            ctrlY = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 1))).floatValue();
                        }

                        curX = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 2))).floatValue();
                        curY = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 1))).floatValue();
                    }
                } else if ((seg.type == 17) || (seg.type == 18)) {
                    if (pendingValues.size() >= 4) {
                        figure.addSegments(pathBuilder.floatsFromMap(node, pendingValues, false));
                    }
                    for (int j = 0; j < seg.values.size(); j += 7) {
                        float baseX = 0.0F;
                        float baseY = 0.0F;
                        // For a, each end point is relative to the current point, which moves to
                        // each arc's end in turn; "a 5 5 0 0 1 10 0" from (2,0) ends at (12,0).
                        if (seg.type == 18) {
                            baseX = curX;
                            baseY = curY;
                        }

                        // drawArc appends the arc from the current point directly to the figure.
                        ArcConverter.drawArc(new PointF2(curX, curY),
                                new PointF2(((Float) seg.values.get(Integer.valueOf(j + 5))).floatValue() + baseX,
                                        ((Float) seg.values.get(Integer.valueOf(j + 6))).floatValue() + baseY),
                                new SizeF2(((Float) seg.values.get(Integer.valueOf(j + 0))).floatValue(),
                                        ((Float) seg.values.get(Integer.valueOf(j + 1))).floatValue()),
                                ((Float) seg.values.get(Integer.valueOf(j + 2))).floatValue(),
                                ((Float) seg.values.get(Integer.valueOf(j + 3))).floatValue() != 0.0F,
                                ((Float) seg.values.get(Integer.valueOf(j + 4))).floatValue() != 0.0F,
                                figure);

                        curX = ((Float) seg.values.get(Integer.valueOf(j + 5))).floatValue() + baseX;
                        curY = ((Float) seg.values.get(Integer.valueOf(j + 6))).floatValue() + baseY;
                    }

                    // The run is emptied, so a following line pushes the current point as its
                    // start.
                    pendingValues = new HashMap();
                } else if (shapeCommands.contains(Integer.valueOf(seg.type))) {
                    if (pendingValues.size() >= 4) {
                        figure.addSegments(pathBuilder.floatsFromMap(node, pendingValues, false));
                    }
                    PathSegment[] segArr = new PathSegment[]{seg};
                    BezierSegment bezier = pathBuilder.appendSegment(node, segArr, prev, true, curX, curY);

                    PathSegment segOut = segArr[0];
                    figure.addSegments(bezier);
                    // A following move or close ends the figure here, closed for a close, and
                    // opens the next one; the close segment then only moves the current point back
                    // to the subpath start.
                    if ((next != null) && ((endCommands.contains(Integer.valueOf(next.type))) || (next.type == 2))) {
                        figure.setClosed(next.type == 2);
                        figure = new PathFigure2();
                        pathNode.addChild(figure);
                    }
                    pendingValues = new HashMap();

                    // The current point becomes the curve's end point.
                    curX = bezier.getPoints().getEnd().getX();
                    curY = bezier.getPoints().getEnd().getY();
                } else if (seg.type == 2) {
                    if (endCommands.contains(Integer.valueOf(prev.type))) {
                        // do nothing
                    } else {
                        if (pendingValues.size() >= 2) {
                            figure.addSegments(pathBuilder.floatsFromMap(node, pendingValues, false));
                            figure.setClosed(true);
                            figure = new PathFigure2();
                            pathNode.addChild(figure);
                        }

                        // A run of fewer than four values, as after a curve emptied it, gets the
                        // subpath start from the first two results of the move at lastIndex.
                        if (pendingValues.size() < 4) {
                            pendingValues.put(Integer.valueOf(pendingValues.size()),
                                    ((PathSegment) segments.get(Integer.valueOf(lastIndex))).results.get(Integer.valueOf(0)));
                            seg.results.put(Integer.valueOf(seg.results.size()),
                                    pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));
                            pendingValues.put(Integer.valueOf(pendingValues.size()),
                                    ((PathSegment) segments.get(Integer.valueOf(lastIndex))).results.get(Integer.valueOf(1)));
                            seg.results.put(Integer.valueOf(seg.results.size()),
                                    pendingValues.get(Integer.valueOf(pendingValues.size() - 1)));
                        }
                    }
                    // The current point is the last pair in the run: in "M 0 0 L 10 0 10 10 Z" the
                    // run holds six values, nothing is appended and the current point stays at
                    // (10,10).
                    if (pendingValues.size() > 0) {
                        curX = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 2))).floatValue();
                        curY = ((Float) pendingValues.get(Integer.valueOf(pendingValues.size() - 1))).floatValue();
                    }
                    pendingValues = new HashMap();
                }
            } catch (RuntimeException exception) {
            }
        }
        // A trailing run is written out only if it holds two points or more, so a lone move at the
        // end adds nothing.
        if (pendingValues.size() >= 4) figure.addSegments(pathBuilder.floatsFromMap(node, pendingValues, false));
        // The node's transform is applied to the whole path once its figures are built.
        if (node.attributes.containsKey("transform")) {
            transformHandler.applyTransform(node, pathNode, viewport.copy());
        }
        return pathNode;
    }

    /**
     * Draws a path element: converts it, sets clip and style, then adds either the blurred image
     * or the vector path with its markers. The node's attributes are changed in place, so a node
     * with x or y that is converted twice gets the translate added twice.
     */
    void convertElement(SvgNode node, Canvas2 canvas, SizeF2 viewport) {
        try {
            String empty = StringHelper.EMPTY;
            // x and y become a translate appended to the transform attribute; x=10 alone gives a
            // translate by (10, 0).
            if ((node.attributes.containsKey("x")) || (node.attributes.containsKey("y"))) {
                float x = 0.0F;
                float y = 0.0F;
                if (node.attributes.containsKey("x"))
                    x = valueParser.convertLength(node.attributes.get("x"), "x", node);
                if (node.attributes.containsKey("y"))
                    y = valueParser.convertLength(node.attributes.get("y"), "y", node);
                String translate = StringHelper.concat(new String[]{" translate(", FloatHelper.formatFloat(x), ", ", FloatHelper.formatFloat(y), ")"});

                if (node.attributes.containsKey("transform")) {
                    node.attributes.put("transform",
                            ((String) node.attributes.get("transform")) + translate);
                } else {
                    node.attributes.put("transform", translate);
                }
            }

            // convertPath reads the node after the translate was added, so x and y move the whole
            // path.
            Path2 pathNode = convertPath(node, viewport.copy());
            pathNode.setType(1);
            if ((node.attributes.containsKey("clip-path")) || (node.attributes.containsKey("view-clip-id"))) {
                pathNode.setClipPath(buildClipPath(viewport.copy(), node));
            }
            // Style comes before the filter check because the blur reads the path's fill.
            this.styleApplier.applyStyle(pathNode, node, viewport.copy(), canvas);
            // A style whose opacity is exactly zero is raised to fully opaque; other values stay.
            if ((pathNode.getStyle() != null) && (pathNode.getStyle().getOpacity() == 0.0F))
                pathNode.getStyle().setOpacity(1.0F);
            // When the blur is drawn, the image stands in for the path: neither the path nor its
            // markers are added.
            if (applyFilter(node.attributes, canvas, pathNode)) {
                return;
            }
            canvas.addNode(pathNode);
            // Markers are placed after the path is on the canvas, in start, mid, end order; each
            // placer gets this converter.
            new MarkerStartPlacer().placeMarkers(node, pathNode, canvas, viewport.copy(), this);
            new MarkerMidRenderer().placeMarkers(node, pathNode, canvas, viewport.copy(), this);
            new MarkerEndRenderer().placeMarkers(node, pathNode, canvas, viewport.copy(), this);
        } catch (RuntimeException exception) {
        }
    }

    /**
     * Returns true only when the blur was drawn as an image. The filter must be written as
     * url(#id) and the id must be in the style applier's definitions; the first feGaussianBlur
     * child decides, and a filter without one returns false so the path is drawn plainly.
     */
    private boolean applyFilter(Map<String, String> attributes, Canvas2 canvas, Path2 pathNode) {
        if (!attributes.containsKey("filter")) {
            return false;
        }
        String filter = attributes.get("filter");
        if (!StringHelper.startsWith(filter, "url(#")) {
            return false;
        }
        String filterId = extractUrlId(filter);
        if (!styleApplier.getDefinitions().containsKey(filterId)) {
            return false;
        }
        for (SvgNode child : ((SvgNode) styleApplier.getDefinitions().get(filterId)).getChildren()) {
            switch (keywords.indexOf(child.name)) {
                case 30:
                    return renderBlurFilter(attributes, child.attributes, canvas, pathNode);
                default:
                    continue;
            }
        }
        return false;
    }

    /**
     * Rasterises the path into a bitmap, blurs it and adds the result as a PNG image at the padded
     * bounds. Returns false, so the path is drawn unblurred, when the bounds or the padded bounds
     * cover more than 4,000,000 square units: 2000 x 2000 passes, 2001 x 2000 does not.
     */
    private boolean renderBlurFilter(Map<String, String> attributes, Map<String, String> filterAttributes, Canvas2 canvas, Path2 pathNode) {
        NodeVisitor visitor = new NodeVisitor();
        pathNode.accept(visitor);
        // Bounds are measured on the figures and then mapped through the path's own transform, so
        // the image lands where the transformed path is drawn.
        Rectangle2 bounds = visitor.getBounds().transform(GeometryConverter.toInternalMatrix(pathNode.getTransform())).getRect();

        Rectangle2 padded = bounds.copy();

        // Large areas are not rasterized for blurring
        float area = bounds.getWidth() * bounds.getHeight();
        if (area > 4000000.0f) {
            return false;
        }

        ApsGraphicsRenderer renderer = new ApsGraphicsRenderer();

        float scaleX = 1.25F;
        float scaleY = 1.25F;

        // stdDeviation defaults to 1 and also sets how far the bounds are grown, leaving room for
        // the blur to spread.
        float deviation = 1.0F;
        if (filterAttributes.containsKey("stdDeviation")) {
            deviation = TypeHelper.roundFloat(
                    GuidValue.parseDouble(filterAttributes.get("stdDeviation"), CultureInfo2.invariant()), 15);
        }

        padded.inflate(deviation, deviation);

        float paddedArea = padded.getWidth() * padded.getHeight();
        // The check is repeated on the grown rectangle, so a shape just under the limit can still
        // be refused once padded.
        if (!(paddedArea <= 4000000.0f)) {
            return false;
        }

        // The bitmap is 1.25 times the padded size in each direction, scaleX serving for both; 100
        // x 40 padded gives 125 x 50 pixels.
        BitmapImage2 source =
                new BitmapImage2((int) (padded.getWidth() * scaleX), (int) (padded.getHeight() * scaleX), 2498570);
        try {
            source.setResolution(120.0F, 120.0F);
            Graphics2 sourceCanvas = Graphics2.createBuffered(source);
            try {
                // The bitmap is first filled with white at alpha 1, or with the path's own fill
                // colour at alpha 1, so the pixels around the shape carry the fill's hue when
                // blurred.
                Brush2 fill = new SolidBrush2(Color2.fromArgb(1, 255, 255, 255).toDrColor());
                DrSolidBrush solid = TypeHelper.castTo(pathNode.getFill(), DrSolidBrush.class);
                if (solid != null) {
                    SolidBrush2 solidBrush = (SolidBrush2) BrushConverter.toNativeSolidBrush(solid);
                    solidBrush.setColor(Color2.fromArgb(1, solidBrush.getColor().getRed() & 0xFF,
                            solidBrush.getColor().getGreen() & 0xFF, solidBrush.getColor().getBlue() & 0xFF)
                            .toDrColor());
                    fill = solidBrush;
                } else {
                    DrLinearGradientBrush gradient = TypeHelper.castTo(pathNode.getFill(), DrLinearGradientBrush.class);
                    if (gradient != null) {
                        // Convert the gradient with transparent stops, then restore the original alphas
                        int[] alphas = new int[gradient.getStops().length];
                        for (int i = 0; i < gradient.getStops().length; i++) {
                            ColorStop stop = gradient.getStops()[i];
                            alphas[i] = stop.getColor().getA();
                            stop.setColor(DrColor.fromArgb(0, stop.getColor().getR() & 0xFF,
                                    stop.getColor().getG() & 0xFF, stop.getColor().getB() & 0xFF));
                        }
                        fill = (LinearGradientBrush2) BrushConverter.toNativeLinearGradientBrush(gradient);
                        // The stops belong to the path's own fill, so their alphas are put back
                        // after conversion to leave the vector fill unchanged.
                        for (int i = 0; i < gradient.getStops().length; i++) {
                            ColorStop stop = gradient.getStops()[i];
                            stop.setColor(DrColor.fromArgb(alphas[i], stop.getColor().getR() & 0xFF,
                                    stop.getColor().getG() & 0xFF, stop.getColor().getB() & 0xFF));
                        }
                    }
                }
                sourceCanvas.fillRectangle(fill, new Rectangle2(0.0F, 0.0F, source.getWidth(), source.getHeight()));

                // Draws at 0.75 scale with the padded corner at the origin: with padded bounds at
                // (20,10), the point (20,10) maps to pixel (0,0) and (120,50) to (75,30).
                sourceCanvas.multiplyTransform(new Matrix2(scaleX - 0.5F, 0.0F, 0.0F, scaleX - 0.5F, -padded.getX() * (scaleX - 0.5F), -padded.getY() * (scaleX - 0.5F)));

                // The renderer draws the path onto the bitmap through sourceCanvas under the
                // transform above.
                renderer.renderNodeInto(pathNode, sourceCanvas, source);
            } finally {
                if (sourceCanvas != null) {
                    sourceCanvas.dispose();
                }
            }
            // The element's opacity attribute, default 1, is passed to the blur.
            float opacity = 1.0F;
            if (attributes.containsKey("opacity")) {
                opacity = TypeHelper.roundFloat(
                        GuidValue.parseDouble(attributes.get("opacity"), CultureInfo2.invariant()), 15);
            }
            // The first argument to gaussianKernel, chosen from the unpadded bounds: 3 when either
            // side is under 10 or the area exceeds 1,000,000, else 15 above 5,000,000 and 17
            // otherwise; a 50 x 50 shape gets 17 and a 5 x 200 one gets 3.
            int blurType;
            if ((bounds.getHeight() < 10.0F) || (bounds.getWidth() < 10.0F)) {
                blurType = 3;
            } else {
                if (area > 1000000.0) {
                    blurType = 3;
                } else {
                    if (area > 5000000.0) {
                        blurType = 15;
                    } else {
                        blurType = 17;
                    }
                }
            }

            // Blurs the bitmap with the kernel built from that value and the deviation, scaled by
            // the opacity.
            BitmapImage2 blurred =
                    GaussianBlur.blurImage(source, GaussianBlur.gaussianKernel(blurType, deviation), opacity, 1.0D, 0);
            try {
                MemoryStream2 stream = new MemoryStream2();
                // The blurred bitmap is stored as PNG bytes and placed at the padded rectangle's
                // location with its size.
                blurred.save(stream, ImageFormat2.png());

                byte[] bytes = stream.toArray();
                canvas.addImage(new Image2(padded.getLocation().getX(), padded.getSize().copy(), bytes));
            } finally {
                if (blurred != null) {
                    blurred.dispose();
                }
            }
        } finally {
            // Both bitmaps and the graphics are disposed even when drawing or encoding throws.
            if (source != null) {
                source.dispose();
            }
        }
        return true;
    }

    /**
     * Maps a token to a segment type by its keywords position: M 0, m 1, Z and z 2, L 3, l 4, H 5,
     * h 6, V 7, v 8, C 9, c 10, S 11, s 12, Q 13, q 14, T 15, t 16, A 17, a 18; any other token,
     * such as a number or a shape name, gives 19.
     */
    private int toSegmentType(String token) {
        int segmentType;
        switch (keywords.indexOf(token)) {
            case 1:
                segmentType = 1;
                break;
            case 0:
                segmentType = 0;
                break;
            case 3:
                segmentType = 2;
                break;
            case 2:
                segmentType = 2;
                break;
            case 5:
                segmentType = 4;
                break;
            case 4:
                segmentType = 3;
                break;
            case 7:
                segmentType = 6;
                break;
            case 6:
                segmentType = 5;
                break;
            case 9:
                segmentType = 8;
                break;
            case 8:
                segmentType = 7;
                break;
            case 11:
                segmentType = 10;
                break;
            case 10:
                segmentType = 9;
                break;
            case 13:
                segmentType = 12;
                break;
            case 12:
                segmentType = 11;
                break;
            case 15:
                segmentType = 14;
                break;
            case 14:
                segmentType = 13;
                break;
            case 17:
                segmentType = 16;
                break;
            case 16:
                segmentType = 15;
                break;
            case 19:
                segmentType = 18;
                break;
            case 18:
                segmentType = 17;
                break;
            default:
                segmentType = 19;
        }
        return segmentType;
    }

    /**
     * Splits off implicit repeated commands. When the last segment, of the current type, holds one
     * value past its limit, that value moves into a new segment appended to the map and typeHolder
     * takes the new type: M over 2 values opens an L, m an l, and C and c over 6 or S and s over 4
     * open another of the same type. "M 10 20 30 40" thus becomes M(10,20) and L(30,40).
     */
    static void normalizeSegments(List<Map<Integer, PathSegment>> wrapped, int[] typeHolder) {
        try {
            PathSegment last = ((PathSegment) ((Map) wrapped.get(0)).get(Integer.valueOf(((Map) wrapped.get(0)).size() - 1)));
            if (((typeHolder[0] == 1) || (typeHolder[0] == 0)) && (last.values.size() > 2)) {
                PathSegment split = new PathSegment(typeHolder[0], new HashMap());
                if (typeHolder[0] == 1) split.type = 4;
                if (typeHolder[0] == 0) split.type = 3;

                typeHolder[0] = split.type;
                // Only the newest value moves; since this runs after every token, the over-full
                // segment holds just one extra.
                split.values.put(Integer.valueOf(split.values.size()), last.values.get(Integer.valueOf(last.values.size() - 1)));

                // remove takes an Integer key, so the entry at the last index goes and the
                // remaining keys stay 0 to n-2.
                last.values.remove(Integer.valueOf(last.values.size() - 1));
                ((Map) wrapped.get(0)).put(Integer.valueOf(((Map) wrapped.get(0)).size()), split);
            }
            if (((typeHolder[0] == 10) || (typeHolder[0] == 9)) && (last.values.size() > 6)) {
                PathSegment split = new PathSegment(typeHolder[0], new HashMap());
                if (typeHolder[0] == 10) split.type = 10;
                if (typeHolder[0] == 9) split.type = 9;

                typeHolder[0] = split.type;
                split.values.put(Integer.valueOf(split.values.size()), last.values.get(Integer.valueOf(last.values.size() - 1)));

                last.values.remove(Integer.valueOf(last.values.size() - 1));
                ((Map) wrapped.get(0)).put(Integer.valueOf(((Map) wrapped.get(0)).size()), split);
            }
            if (((typeHolder[0] == 12) || (typeHolder[0] == 11)) && (last.values.size() > 4)) {
                PathSegment split = new PathSegment(typeHolder[0], new HashMap());
                if (typeHolder[0] == 12) split.type = 12;
                if (typeHolder[0] == 11) split.type = 11;

                typeHolder[0] = split.type;
                split.values.put(Integer.valueOf(split.values.size()), last.values.get(Integer.valueOf(last.values.size() - 1)));

                last.values.remove(Integer.valueOf(last.values.size() - 1));
                ((Map) wrapped.get(0)).put(Integer.valueOf(((Map) wrapped.get(0)).size()), split);
            }
        } catch (RuntimeException exception) {
        }
    }

    /**
     * Builds its figure with circleToPath, passing flag on. The path is added to the canvas before
     * its figure, clip, transform and style are set, so an exception part-way leaves it there
     * partly set up.
     */
    void convertShapeElement(SvgNode node, Canvas2 canvas, SizeF2 viewport, boolean flag) {
        try {
            Path2 pathNode = new Path2();
            canvas.addNode(pathNode);
            pathNode.addChild(pathBuilder.circleToPath(node, flag, viewport.copy()));
            if ((node.attributes.containsKey("clip-path")) || (node.attributes.containsKey("view-clip-id"))) {
                pathNode.setClipPath(buildClipPath(viewport.copy(), node));
            }
            if (node.attributes.containsKey("transform")) {
                transformHandler.applyTransform(node, pathNode, viewport.copy());
            }
            styleApplier.applyStyle(pathNode, node, viewport.copy(), canvas);
        } catch (RuntimeException exception) {
        }
    }

    /**
     * Builds a rect figure with rectToPath and applies its transform. If styling leaves neither a
     * fill nor a style, nothing is added and no clip is built; otherwise the path is added and
     * then given its clip.
     */
    void convertContainer(SvgNode node, Canvas2 canvas, SizeF2 viewport, boolean flag) {
        try {
            Path2 pathNode = new Path2();
            pathNode.setType(1);
            pathNode.addChild(pathBuilder.rectToPath(node, viewport.copy()));
            if (node.attributes.containsKey("transform")) {
                transformHandler.applyTransform(node, pathNode, viewport);
            }

            styleApplier.applyStyle(pathNode, node, viewport.copy(), canvas);
            if ((pathNode.getFill() == null) && (pathNode.getStyle() == null)) {
                return;
            }
            canvas.addNode(pathNode);
            if ((node.attributes.containsKey("clip-path")) || (node.attributes.containsKey("view-clip-id"))) {
                pathNode.setClipPath(buildClipPath(viewport.copy(), node));
            }
        } catch (RuntimeException exception) {
        }
    }

    /**
     * Builds the shape with convertShape, passing flag on; clip and style come before it is added,
     * and markers are placed after.
     */
    void convertGraphic(SvgNode node, Canvas2 canvas, SizeF2 viewport, boolean flag) {
        try {
            Path2 pathNode = pathBuilder.convertShape(node, viewport.copy(), flag);
            if ((node.attributes.containsKey("clip-path")) || (node.attributes.containsKey("view-clip-id"))) {
                pathNode.setClipPath(buildClipPath(viewport.copy(), node));
            }
            styleApplier.applyStyle(pathNode, node, viewport.copy(), canvas);
            canvas.addNode(pathNode);

            new MarkerStartPlacer().placeMarkers(node, pathNode, canvas, viewport.copy(), this);
            new MarkerMidRenderer().placeMarkers(node, pathNode, canvas, viewport.copy(), this);
            new MarkerEndRenderer().placeMarkers(node, pathNode, canvas, viewport.copy(), this);
        } catch (RuntimeException exception) {
        }
    }

    /**
     * Builds its figure with ellipseToPath, then sets clip, transform and style before adding it
     * to the canvas.
     */
    void convertGroup(SvgNode node, Canvas2 canvas, SizeF2 viewport) {
        try {
            Path2 pathNode = new Path2();
            pathNode.addChild(pathBuilder.ellipseToPath(node, viewport.copy()));
            if ((node.attributes.containsKey("clip-path")) || (node.attributes.containsKey("view-clip-id"))) {
                pathNode.setClipPath(buildClipPath(viewport.copy(), node));
            }
            if (node.attributes.containsKey("transform")) {
                transformHandler.applyTransform(node, pathNode, viewport.copy());
            }
            styleApplier.applyStyle(pathNode, node, viewport.copy(), canvas);
            canvas.addNode(pathNode);
        } catch (RuntimeException exception) {
        }
    }

    /**
     * Draws a single line from (x1, y1) to (x2, y2); an absent end attribute leaves its coordinate
     * at 0, so x2=10 alone draws from (0,0) to (10,0). Attributes are matched by their keywords
     * position and all others are passed over.
     */
    void convertLine(SvgNode node, Canvas2 canvas, SizeF2 viewport) {
        try {
            Path2 pathNode = new Path2();
            float[] coords = new float[4];
            for (Map.Entry entry : node.attributes.entrySet()) {
                switch (keywords.indexOf(entry.getKey().toString())) {
                    case 21:
                        coords[1] = valueParser.convertLength(node.attributes.get("y1"), "y1", node);

                        break;
                    case 22:
                        coords[2] = valueParser.convertLength(node.attributes.get("x2"), "x2", node);

                        break;
                    case 23:
                        coords[3] = valueParser.convertLength(node.attributes.get("y2"), "y2", node);

                        break;
                    case 20:
                        coords[0] = valueParser.convertLength(node.attributes.get("x1"), "x1", node);
                }
            }

            // The four coordinates go in x1, y1, x2, y2 order into one polyline segment.
            PolyLineSegment2 segment = new com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2(coords);

            PathFigure2 figure = new PathFigure2();
            figure.addSegments(segment);
            pathNode.addChild(figure);
            if (node.attributes.containsKey("transform")) {
                transformHandler.applyTransform(node, pathNode, viewport.copy());
            }
            if ((node.attributes.containsKey("clip-path")) || (node.attributes.containsKey("view-clip-id"))) {
                pathNode.setClipPath(buildClipPath(viewport.copy(), node));
            }
            styleApplier.applyStyle(pathNode, node, viewport.copy(), canvas);
            canvas.addNode(pathNode);
        } catch (RuntimeException exception) {
        }
    }

    /**
     * Strips url(, quotes, a leading # and a trailing ): url(#clip1), url('#clip1') and #clip1 all
     * give clip1. A value that is empty after removing url( makes charAt throw, which the calling
     * convert method's catch absorbs.
     */
    String extractUrlId(String value) {
        String result = "";
        String id = StringHelper.replace(value, "url(", "");
        if (id.charAt(0) == '\'') {
            id = StringHelper.replace(id, "'", "");
        }
        if (id.charAt(0) == '#') {
            id = StringHelper.removeRange(id, 0, 1);
        }
        if (StringHelper.endsWith(id, ")")) {
            id = StringHelper.substring(id, 0, id.length() - 1);
        }
        return id;
    }

    /**
     * Resolves clip-path references in definitions and builds the clip as one path holding a
     * figure per supported child. Each resolved reference starts a fresh path, so with several
     * references the last one found wins; when none resolves the result is null.
     */
    Path2 buildClipPath(SizeF2 viewport, SvgNode node) {
        Path2 pathNode = null;
        // Child kinds that scaleToBoundingBox may rescale; path and polygon data in d or points is
        // not touched by it.
        List list = new LinkedList(Arrays.asList("circle", "ellipse", "path", "polygon", "rect"));
        if (node.attributes.containsKey("clip-path")) {
            // References may be separated by ';'; each is cut down to its id by extractUrlId.
            String[] refs = StringHelper.split(node.attributes.get("clip-path"), new String[]{";"}, 1);
            for (String ref : refs) {
                String clipId = extractUrlId(ref);
                if (definitions.containsKey(clipId)) {
                    SvgNode clipNode = (SvgNode) definitions.get(clipId);
                    // With clipPathUnits="objectBoundingBox", the coordinates of the children are
                    // fractions of the clipped element's box, offset by its location.
                    int objectUnits = clipNode.attributes.containsKey("clipPathUnits")
                            && "objectBoundingBox".equals(clipNode.attributes.get("clipPathUnits")) ? 1 : 0;
                    Rectangle2 bounds = new Rectangle2();
                    if (objectUnits != 0) {
                        // The clipped element's own bounds, from getBounds, supply the box.
                        getBounds(node, viewport.copy()).copyTo(bounds);
                    }
                    pathNode = new Path2();
                    pathNode.setType(1);
                    for (SvgNode child : clipNode.getChildren()) {
                        // The child is the clip path's own, so its attributes are put back after use.
                        Map originalAttributes = child.attributes;
                        if ((objectUnits != 0) && (list.contains(child.name))) {
                            scaleToBoundingBox(child, bounds.copy());
                        }
                        // Children are matched by element name; polygon replaces the whole path
                        // built so far with its own, and names other than these five are skipped.
                        switch (keywords.indexOf(child.name)) {
                            case 24:
                                pathNode.addChild(getPathBuilder().circleToPath(child, true, viewport.copy()));

                                break;
                            case 25:
                                pathNode.addChild(getPathBuilder().ellipseToPath(child, viewport.copy()));

                                break;
                            case 26:
                                pathNode.addChild(convertPath(child, viewport.copy()));

                                break;
                            case 27:
                                pathNode = getPathBuilder().convertShape(child, viewport.copy(), true);

                                break;
                            case 28:
                                pathNode.addChild(getPathBuilder().rectToPath(child, viewport.copy()));
                        }
                        child.attributes = originalAttributes;
                    }
                }
            }
        }
        if (node.attributes.containsKey("view-clip-id")) {
        }
        // A path is returned only when its type is not 0; paths created here are set to type 1,
        // while one from convertShape keeps the type it was given.
        if ((pathNode != null) && (pathNode.getType() != 0)) return pathNode;
        return null;
    }

    /**
     * Turns fractional coordinates into absolute ones. x, cx, r, rx and width are multiplied by the
     * width; y, cy, ry and height by the height. x and cx then add the bounds' x, and y and cy its
     * y. With bounds of 200 x 100 at the origin, cx=0.5 becomes 100pt, cy=0.5 becomes 50pt and
     * r=0.25 becomes 50pt.
     */
    private void scaleToBoundingBox(SvgNode node, Rectangle2 bounds) {
        List xAttrs = new LinkedList(Arrays.asList("x", "cx", "r", "rx", "width"));
        List yAttrs = new LinkedList(Arrays.asList("y", "cy", "ry", "height"));
        // The copy is filled while the original map is walked, so the loop never changes the map
        // it iterates.
        Map scaled = new HashMap(node.attributes);
        for (Map.Entry entry : node.attributes.entrySet()) {
            if ((xAttrs.contains(entry.getKey().toString())) || (yAttrs.contains(entry.getKey().toString()))) {
                float value = TypeHelper.roundFloat(
                        ValueConverter.parseFloat(((String) entry.getValue()).toString(), CultureInfo2.invariant()), 15);
                if (xAttrs.contains(entry.getKey().toString())) {
                    value *= bounds.getWidth();
                }
                if (yAttrs.contains(entry.getKey().toString())) {
                    value *= bounds.getHeight();
                }
                // Only positions get the box offset; sizes and radii are scaled alone.
                if ("x".equals(entry.getKey().toString()) || "cx".equals(entry.getKey().toString())) {
                    value += bounds.getX();
                }
                if ("y".equals(entry.getKey().toString()) || "cy".equals(entry.getKey().toString())) {
                    value += bounds.getY();
                }
                // Written back in points: cx=0.5 with a 200-wide box at x=20 gives the value 120
                // with a pt suffix.
                scaled.put(entry.getKey().toString(), StringHelper.concat(new String[]{FloatHelper.formatFloat(value), "pt"}));
            }
        }

        // The attribute map is replaced by a copy in which the scaled entries take their new
        // values; every other attribute is kept. The caller puts the original map back.
        node.attributes = scaled;
    }

    /**
     * Both the size and the location are filled in, as scaleToBoundingBox needs. Unsupported
     * element names give the empty rectangle.
     */
    Rectangle2 getBounds(SvgNode node, SizeF2 viewport) {
        Rectangle2 bounds = new Rectangle2();
        // Circles use circleToPath with true, paths go through convertPath, which also applies the
        // path's own transform, and polygon and polyline both use convertShape with true.
        switch (keywords.indexOf(node.name)) {
            case 24: {
                Path2 pathNode = new Path2();
                pathNode.addChild(getPathBuilder().circleToPath(node, true, viewport.copy()));
                measureBounds(pathNode).copyTo(bounds);

                break;
            }
            case 26: {
                measureBounds(convertPath(node, viewport.copy())).copyTo(bounds);

                break;
            }
            case 28: {
                PathFigure2 figure = getPathBuilder().rectToPath(node, viewport.copy());
                Path2 pathNode = new Path2();
                pathNode.addChild(figure);
                measureBounds(pathNode).copyTo(bounds);

                break;
            }
            case 29: {
                measureBounds(getPathBuilder().convertShape(node, viewport.copy(), true)).copyTo(bounds);

                break;
            }
            case 27: {
                measureBounds(getPathBuilder().convertShape(node, viewport.copy(), true)).copyTo(bounds);

                break;
            }
            case 25: {
                Path2 pathNode = new Path2();
                pathNode.addChild(getPathBuilder().ellipseToPath(node, viewport.copy()));
                measureBounds(pathNode).copyTo(bounds);
            }
        }

        return bounds;
    }

    /**
     * Bounds of the path's figures as the NodeVisitor collects them; the result is returned as the
     * visitor gives it, while renderBlurFilter maps it through the path's transform first.
     */
    Rectangle2 measureBounds(Path2 pathNode) {
        NodeVisitor visitor = new NodeVisitor();
        pathNode.accept(visitor);
        return visitor.getBounds().toRectangle();
    }
}
