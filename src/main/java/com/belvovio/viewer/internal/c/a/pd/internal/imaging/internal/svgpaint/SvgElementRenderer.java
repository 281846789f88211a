/*
 * Converts parsed SVG elements into path nodes and adds them to a canvas container.
 * buildPathFromData first rewrites an element's "d" text into tokens and groups them into command
 * segments. It then walks those segments, tracking the current point and the subpath start, and
 * emits polylines, Bezier curves and arcs into the figures of a GraphicsPath2. Each render method
 * builds a path for one kind of element with ShapeToPathConverter or buildPathFromData. It then
 * attaches a clip from buildClipPath, which resolves ids through the shared defsById map, applies
 * style through SvgPaintConverter and adds the path to the container. renderShape can instead
 * rasterise a Gaussian-blurred copy of the path into a PNG image node and stop there.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgpaint;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p508.ImageEffects;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.ArgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.MatrixFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvas.CanvasPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvas.ShapeRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p548.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/// <summary>
/// Object to fill presets by svg rendering context
/// </summary>
class SvgElementRenderer {
    /**
     * Positions 0 to 19 hold the path command letters and feed toCommandIndex. Positions 20 to 23
     * hold the line attribute names read by renderLine. Positions 24 to 29 hold the tag names that
     * buildClipPath and getBounds switch on.
     */
    private static final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.KeywordTable commandIndex =
            new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.KeywordTable(
                    "M", "m", "Z", "z", "L", "l", "H", "h", "V", "v", "C", "c", "S", "s", "Q", "q", "T", "t", "A", "a",
                    "x1", "y1", "x2", "y2", "circle", "ellipse", "path", "polygon", "rect", "polyline");

    /**
     * Built last in the constructor with a reference to this renderer. It applies fill and stroke
     * style to every path, and its getElements map is where renderShape looks up filter
     * definitions.
     */
    private final SvgPaintConverter elementRenderer;
    private final SvgRenderer renderContext;
    private final UnitConverter unitConverter;
    /**
     * Builds the figures for circle, ellipse, rect and polygon/polyline elements, and builds curve
     * segments for buildPathFromData.
     */
    private final ShapeToPathConverter shapeBuilder;
    /**
     * Supplies applyTransform, which applies an element's "transform" attribute to a finished
     * path.
     */
    private final PaintFactory context;
    /**
     * Cleared at the start of each segment's conversion in buildPathFromData.
     */
    private final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.FloatList pathState =
            new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.FloatList();
    /**
     * Internal codes 9 to 16, which toCommandIndex assigns to C, c, S, s, Q, q, T and t; a segment
     * with one of these codes is turned into a Bezier segment.
     */
    private final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p604.DwgTypeNames curveCommandTypes =
            new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p604.DwgTypeNames(new int[]{
                    9, 10, 11, 12, 13, 14, 15, 16});
    /**
     * Internal codes 0 and 1, the codes of M and m; a curve followed by a segment with one of
     * these codes finishes its figure at once.
     */
    private final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p604.DwgTypeNames arcCommandTypes =
            new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p604.DwgTypeNames(new int[]{0, 1});
    /**
     * Definition elements keyed by id, read by buildClipPath to resolve clip-path references and
     * exposed through getDefs.
     */
    private final Dictionary2<String, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement>
            defsById =
            new Dictionary2<String, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement>();
    /**
     * The twenty path command letters; while buildPathFromData rebuilds the "d" text, each of
     * these characters is surrounded by spaces so that it becomes a token of its own.
     */
    private static final List<Character> commandChars = Arrays.asList(
            'M',
            'm',
            'Z',
            'z',
            'L',
            'l',
            'H',
            'h',
            'V',
            'v',
            'C',
            'c',
            'S',
            's',
            'Q',
            'q',
            'T',
            't',
            'A',
            'a');
    /**
     * Attribute key that, like "clip-path", makes the render methods call buildClipPath.
     * buildClipPath builds only from "clip-path", so an element that has only this key receives a
     * null clip.
     */
    private static final String VIEW_CLIP_ID = "view-clip-id";

    /// <summary>
    /// Moves the surplus coordinate of a move or cubic curve segment
    /// into a new segment that follows it
    /// </summary>
    static void splitPathSegment(final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.LayerRecordMap<ArcSegment2> segments, final int[] prevCommand) {
        // Runs after every token, so a segment grows by at most one value between calls and the
        // checks below trigger on the first surplus value. Runtime exceptions are swallowed, and
        // the segment list stays as it was left.
        try {
            final ArcSegment2 last = segments.get(segments.size() - 1);
            // Codes 0 and 1 are M and m. A third value means a coordinate pair beyond the move has
            // started. For example, "M 10 20 30 40" moves 30 into a new L segment, and 40 then
            // goes there as well.
            if ((prevCommand[0] == 1 || prevCommand[0] == 0) && last.points.size() > 2) {
                final ArcSegment2 added =
                        new ArcSegment2(prevCommand[0], new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.FloatList());
                if (prevCommand[0] == 1) {
                    added.type = 4; // 'm' continues as 'l'
                }
                if (prevCommand[0] == 0) {
                    added.type = 3; // 'M' continues as 'L'
                }

                // The caller reads this slot back, so later numbers go to the new segment and are
                // no longer checked as move values.
                prevCommand[0] = added.type;
                // Moves only the newest value; the second value of the pair arrives with the next
                // token and is appended to the new segment.
                added.points.insert(added.points.size(), last.points.get(last.points.size() - 1));
                last.points.removeAt(last.points.size() - 1);
                segments.insert(segments.size(), added);
            }

            // Codes 9 and 10 are C and c, whose segments take six values. The seventh value starts
            // a repeated curve in a segment of the same type, for example "C 1 2 3 4 5 6 7 ..."
            // moves 7 onward.
            if ((prevCommand[0] == 10 || prevCommand[0] == 9) && last.points.size() > 6) {
                final ArcSegment2 added =
                        new ArcSegment2(prevCommand[0], new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.FloatList());
                if (prevCommand[0] == 10) {
                    added.type = 10; // 'c' continues as 'c'
                }
                if (prevCommand[0] == 9) {
                    added.type = 9; // 'C' continues as 'C'
                }
                prevCommand[0] = added.type;
                added.points.insert(added.points.size(), last.points.get(last.points.size() - 1));
                last.points.removeAt(last.points.size() - 1);
                segments.insert(segments.size(), added);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /// <summary>
    /// Splits tokens holding two decimal points (for example "0.5.5")
    /// into two numbers
    /// </summary>
    private static ItemList<String> splitDecimalTokens(String[] parts) {
        // Works on a copy of the tokens, because the list grows while it is being walked.
        ItemList<String> list = new ItemList<String>();
        list.addRange(parts);
        for (int i = 0; i < list.size(); i++) {
            final String part = list.get_Item(i);
            final int first = StringUtils.indexOf(part, '.');
            if (first >= 0) {
                // The search for a second point starts after the first one. A token such as "12.5"
                // is left alone, and so is a token with no point.
                final int second = StringUtils.indexOf(part, '.', first + 1);
                if (second >= 0) {
                    // Split decimal point value by two number
                    list.set_Item(i, StringUtils.substring(part, 0, second));
                    list.insertItem(i + 1, StringUtils.substring(part, second));
                }
            }
        }
        return list;
    }

    /**
     * Fields are assigned before SvgPaintConverter is built, so the converter receives a renderer
     * whose unit converter and paint factory are already set.
     */
    SvgElementRenderer(final SvgRenderer renderContext, final UnitConverter metrics, final PaintFactory context) {
        this.renderContext = renderContext;
        unitConverter = metrics;
        shapeBuilder = new ShapeToPathConverter(metrics, context);
        this.context = context;
        elementRenderer = new SvgPaintConverter(this, unitConverter, this.context);
    }

    /// <summary>
    /// Gets the definitions list
    /// </summary>
    /// <value>The definitions list</value>
    public Dictionary2<String, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement> getDefs() {
        return defsById;
    }

    /// <summary>
    /// Gets the metrics.
    /// </summary>
    /// <value>The metrics.</value>
    UnitConverter getMetrics() {
        return unitConverter;
    }

    /// <summary>
    /// Gets the corresponding element renderer
    /// </summary>
    /// <value>The element renderer</value>
    public SvgPaintConverter getElementRenderer() {
        return elementRenderer;
    }

    /// <summary>
    /// Gets the render context
    /// </summary>
    /// <value>The render context</value>
    public SvgRenderer getRenderContext() {
        return renderContext;
    }

    /// <summary>
    /// Builds the path from associated element's data.
    /// </summary>
    /// <param name="reader">The element.</param>
    /// <param name="size">Document size.</param>
    /// <param name="unitConverter">Converter of the coordinate values.</param>
    /// <returns>Path</returns>
    /// <exception cref="System.ArgumentException">
    /// Path-command 'LineTo' must have at least 2 values of coordinates
    /// </exception>
    GraphicsPath2 buildPathFromData(final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement reader, final FloatSize size,
                                    final UnitConverter unitConverter) {
        // The path receives one figure per subpath. A figure is finished by a move, a close, a
        // curve followed by a move, or the end of the data.
        final GraphicsPath2 path = new GraphicsPath2();
        // 19 is the code toCommandIndex returns for any token that is not a command letter, so it
        // marks a number token.
        int command = 19, prevCommand = command;
        final int startCmd = 19;
        // arcStarted first records that a leading 'm' was turned into 'M'. The second loop reuses
        // it to record that a subpath before the last segment has been closed.
        boolean arcStarted = false, isClosed = false;
        int segmentIndex;
        String pathString = reader.getAttributes().get("d").toString();
        final int pathLen = pathString.length();
        // Rebuilt copy of the "d" text with separators inserted; only the split tokens are used
        // after this loop.
        String tmps = StringUtils.EMPTY;

        // Spaces are placed around each command letter, so "M10,20L30,40" yields the tokens M, 10,
        // 20, L, 30, 40. A minus sign gets a leading space unless the text gathered so far ends
        // with 'e' or 'E', so "10-5" becomes 10 and -5.
        for (int i = 0; i < pathLen; i++) {
            char ch = pathString.charAt(i);
            final String ts = CharHelper.toText(ch);
            String pathSegment = ts;
            if ("-".equals(pathSegment)) {
                if (!tmps.endsWith("e") && !tmps.endsWith("E")) {
                    pathSegment = " -";
                }
            }

            // Exponent letters such as 'e' are not command letters, so a value like "1e-5" stays
            // one token.
            if (commandChars.contains(ch)) {
                tmps += " " + pathSegment + " ";
            } else {
                tmps += pathSegment;
            }
        }

        // Splits on spaces, commas, carriage returns, line feeds and tabs and drops empty pieces,
        // then separates tokens that hold two decimal points. For example, "M10,20L30,40" gives M,
        // 10, 20, L, 30, 40.
        ItemList<String> tmpls = splitDecimalTokens(splitTokens(tmps,"[ ,\r\n\t]"));
        segmentIndex = 0;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.LayerRecordMap<ArcSegment2> segments =
                new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.LayerRecordMap<ArcSegment2>();
        // Phase one: a command token opens a new segment, and a number token is parsed and
        // appended to the newest segment.
        for (String token : tmpls)
        {
            command = toCommandIndex(token);
            // segmentIndex counts tokens, so index 3 is the first number after a leading "m x y".
            // For "m 10 20 30 40", the values 30 and 40 go to a relative 'l' segment. Without this
            // step, splitPathSegment would treat them as absolute 'L' values, because the leading
            // 'm' has become 'M'.
            if (arcStarted && segmentIndex == 3 && command == 19) {
                // Coordinates after a leading 'm' pair continue as relative lines
                segments.insert(segments.size(),
                        new ArcSegment2(4, new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.FloatList()));
                prevCommand = 4;
                arcStarted = false;
            }

            if (command != startCmd) {
                // A relative move at the very start is measured from (0, 0), so it is stored as
                // the absolute 'M' with the same numbers.
                if (segments.size() == 0) {
                    if (command == 1) {
                        command = 0;
                        arcStarted = true;
                    }
                }

                segments.insert(segments.size(),
                        new ArcSegment2(command, new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.FloatList()));
                prevCommand = command;
                isClosed = false;
            } else {
                // Numbers go through parseLength with an empty attribute name before they are
                // stored as plain floats.
                int currPos = segments.get(segments.size() - 1).points.size();
                segments.get(segments.size() - 1).points.insert(currPos, unitConverter.parseLength(token, StringUtils.EMPTY,
                        reader));
                if (isClosed) {
                    isClosed = false;
                } else if (prevCommand != 17 && prevCommand != 18) {
                    isClosed = true;
                }
            }

            // Make splitting of segments written without separations
            final int[] ppc = new int[1];
            ppc[0] = prevCommand;
            splitPathSegment(segments, ppc);
            prevCommand = ppc[0];
            segmentIndex++;
        }

        // Phase two: the builder collects the points of the current straight-line run until a
        // move, arc, curve or close flushes them into the figure as one polyline.
        final PathBuilder pathBuilder = new PathBuilder();
        float x = 0, y = 0; // Current X, Y
        // Start of the current subpath. The close branch moves the current point back here.
        float sx = x, sy = y; // Starting X, Y coordinates for close command
        arcStarted = false; // Set once a subpath before the last segment has been closed
        PathFigure2 figure = new PathFigure2();

        // Each segment reads and updates x, y, sx, sy, the builder and the figure in order, so
        // segments must be handled in the order they were parsed.
        for (int idx = 0; idx < segments.size(); idx++) {
            pathState.clear();
            ArcSegment2 prev = null;
            // A runtime exception while converting one segment is swallowed. The loop goes on with
            // x, y, the builder and the figure as they were left.
            try {
                final ArcSegment2 segment = segments.get(idx);
                ArcSegment2 next = null;

                // The following segment is needed only by the curve branch, to finish its figure
                // early when a move comes next.
                if (idx < segments.size() - 1) {
                    next = segments.get(idx + 1);
                }

                // A non-null prev means this is not the first segment. The line branches then seed
                // an empty builder with the current point so the run starts at the pen position.
                if (idx > 0) {
                    prev = segments.get(idx - 1);
                }

                if (segment.type == 0) {
                    // Command: 'M', Absolute coords
                    // A move ends the pending figure, arcs included, as an open figure of its own.
                    if (pathBuilder.hasMinimumPoints()) {
                        figure.addPathSegments(pathBuilder.toSegment());
                    }
                    // The builder is emptied after the flush, so the move's own point starts the
                    // next run. A reset builder always accepts its first point, so segment 0's
                    // adjusted list gets the start that the close branch reads.
                    pathBuilder.reset();

                    if (figure.getSegmentCount() > 0) {
                        path.addFigure(figure);
                        figure = new PathFigure2();
                    }

                    // After splitPathSegment, a move segment holds at most one pair. The loop
                    // still handles several pairs, and the last accepted pair becomes the current
                    // point.
                    for (int k = 0; k < segment.points.size(); k += 2) {
                        // Start a new curve
                        if (pathBuilder.addPoint(segment.points.get(k), segment.points.get(k + 1))) {
                            x = pathBuilder.lastX();
                            y = pathBuilder.lastY();
                            segment.adjusted.insert(segment.adjusted.size(), x);
                            segment.adjusted.insert(segment.adjusted.size(), y);
                        }
                    }

                    // The point the move ends on becomes the subpath start used by a later close.
                    sx = x;
                    sy = y;
                } else if (segment.type == 1) {
                    // Command: 'm', Relative coords
                    // A move ends the pending figure, arcs included, as an open figure of its own.
                    if (pathBuilder.hasMinimumPoints()) {
                        figure.addPathSegments(pathBuilder.toSegment());
                    }
                    pathBuilder.reset();

                    if (figure.getSegmentCount() > 0) {
                        path.addFigure(figure);
                        figure = new PathFigure2();
                    }

                    for (int k = 0; k < segment.points.size(); k += 2) {
                        // Each pair is offset from the current point. For example, from (5, 5), "m
                        // 10 0" moves to (15, 5).
                        if (pathBuilder.addPoint(x + segment.points.get(k), y + segment.points.get(k + 1))) {
                            x = pathBuilder.lastX();
                            y = pathBuilder.lastY();
                            segment.adjusted.insert(segment.adjusted.size(), x);
                            segment.adjusted.insert(segment.adjusted.size(), y);
                        }
                    }

                    sx = x;
                    sy = y;
                } else if (segment.type == 3) {
                    // Command: 'L', Absolute coords
                    if (segment.points.size() < 2) {
                        throw new ArgumentException(
                                "Path-command 'LineTo' must have at least 2 values of coordinates");
                    }

                    // Starts from the first pair so that the current point is still defined when
                    // every pair is rejected as a duplicate.
                    float zx = segment.points.get(0), zy = segment.points.get(1);

                    // The seed is added only when the builder is empty, as after a close, an arc
                    // or a curve. A run that is already open is continued without a repeated
                    // point.
                    if (prev != null && pathBuilder.isEmpty()) {
                        pathBuilder.addPoint(x, y);
                    }

                    for (int k = 0; k < segment.points.size(); k += 2) {
                        zx = segment.points.get(k);
                        zy = segment.points.get(k + 1);
                        if (pathBuilder.addPoint(zx, zy)) {
                            segment.adjusted.insert(segment.adjusted.size(), x);
                            segment.adjusted.insert(segment.adjusted.size(), y);
                        }
                    }

                    // The current point becomes the segment's last pair, whether or not the
                    // builder accepted it.
                    x = zx;
                    y = zy;
                } else if (segment.type == 4) {
                    // Command: 'l', Relative coords
                    if (prev != null && pathBuilder.isEmpty()) {
                        pathBuilder.addPoint(x, y);
                    }

                    // Each pair is relative to the point reached by the pair before it. For
                    // example, from (10, 10), "l 5 0 5 0" adds (15, 10) and then (20, 10).
                    for (int k = 0; k < segment.points.size(); k += 2) {
                        if (pathBuilder.addPoint(x + segment.points.get(k), y + segment.points.get(k + 1))) {
                            x = pathBuilder.lastX();
                            y = pathBuilder.lastY();
                            segment.adjusted.insert(segment.adjusted.size(), x);
                            segment.adjusted.insert(segment.adjusted.size(), y);
                        }
                    }
                } else if (segment.type == 5) {
                    // Command: 'H', Absolute coords
                    if (prev != null) {
                        pathBuilder.addPoint(x, y);
                    }

                    // Each value is a new absolute x at the unchanged y. For example, from (10,
                    // 20), "H 30" adds (30, 20).
                    for (int k = 0; k < segment.points.size(); k++) {
                        if (pathBuilder.addPoint(segment.points.get(k), y)) {
                            x = pathBuilder.lastX();
                            y = pathBuilder.lastY();
                            segment.adjusted.insert(segment.adjusted.size(), x);
                            segment.adjusted.insert(segment.adjusted.size(), y);
                        }
                    }
                } else if (segment.type == 6) {
                    // Command: 'h', Relative coords
                    if (prev != null) {
                        pathBuilder.addPoint(x, y);
                        for (int k = 0; k < segment.points.size(); k++) {
                            // Each value shifts x from the point reached so far. For example, from
                            // (10, 20), "h 5 5" adds (15, 20) and then (20, 20).
                            if (pathBuilder.addPoint(x + segment.points.get(k), y)) {
                                x = pathBuilder.lastX();
                                y = pathBuilder.lastY();
                                segment.adjusted.insert(segment.adjusted.size(), x);
                                segment.adjusted.insert(segment.adjusted.size(), y);
                            }
                        }
                    }
                } else if (segment.type == 7) {
                    // Command: 'V', Absolute coords
                    if (prev != null) {
                        pathBuilder.addPoint(x, y);
                        for (int k = 0; k < segment.points.size(); k++) {
                            // Each value is a new absolute y at the unchanged x.
                            if (pathBuilder.addPoint(x, segment.points.get(k))) {
                                x = pathBuilder.lastX();
                                y = pathBuilder.lastY();
                                segment.adjusted.insert(segment.adjusted.size(), x);
                                segment.adjusted.insert(segment.adjusted.size(), y);
                            }
                        }
                    }
                } else if (segment.type == 8) {
                    // Command: 'v', Relative coords
                    if (prev != null) {
                        pathBuilder.addPoint(x, y);
                        for (int k = 0; k < segment.points.size(); k++) {
                            // Each value shifts y from the point reached so far.
                            if (pathBuilder.addPoint(x, y + segment.points.get(k))) {
                                x = pathBuilder.lastX();
                                y = pathBuilder.lastY();
                                segment.adjusted.insert(segment.adjusted.size(), x);
                                segment.adjusted.insert(segment.adjusted.size(), y);
                            }
                        }
                    }
                } else if (segment.type == 17 || segment.type == 18) {
                    // Command: 'A' or 'a'
                    if (pathBuilder.hasMinimumPoints()) {
                        // The run collected so far goes into the figure before the arcs, so the
                        // figure keeps the order in which the pieces were drawn.
                        figure.addPathSegments(pathBuilder.toSegment());
                    }

                    // Each arc takes seven values in SVG order: rx, ry, x-axis rotation, large-arc
                    // flag, sweep flag, end x and end y.
                    for (int k = 0; k < segment.points.size(); k += 7) {
                        float zx = 0, zy = 0;

                        // For 'a', the end point is offset from the current point at the start of
                        // this arc. For example, from (0, 0), two arcs ending at "10 0" finish at
                        // (10, 0) and then at (20, 0).
                        if (segment.type == 18) { // Relative coords
                            zx = x;
                            zy = y;
                        }

                        // The two flags count as true when their values are non-zero. drawArc
                        // appends the arc directly to the current figure.
                        ArcGeometry.drawArc(
                                new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint(x, y),
                                new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint(
                                        segment.points.get(k + 5) + zx, segment.points.get(k + 6) + zy),
                                new FloatSize(
                                        segment.points.get(k), segment.points.get(k + 1)),
                                segment.points.get(k + 2),
                                segment.points.get(k + 3) != 0,
                                segment.points.get(k + 4) != 0, figure);

                        x = segment.points.get(k + 5) + zx;
                        y = segment.points.get(k + 6) + zy;
                    }

                    // The run was already flushed above. Resetting makes the next line segment
                    // seed itself with the arc's end point.
                    pathBuilder.reset();
                } else if (curveCommandTypes.contains(segment.type)) {
                    // Commands: 'C', 'c', 'S', 's', 'Q', 'q', 'T', 't'
                    if (pathBuilder.hasMinimumPoints()) {
                        figure.addPathSegments(pathBuilder.toSegment());
                    }

                    // The current point and the previous segment are passed along with the curve
                    // segment, and the returned Bezier segment is appended to the figure as one
                    // piece.
                    final BezierSegment2 bs =
                            ShapeToPathConverter.buildSegmentFromCommand(reader, new ArcSegment2[]{segment}, prev, true, x, y);
                    figure.addPathSegments(bs);
                    // When a move follows, the figure with this curve is added to the path here
                    // and a fresh figure is started.
                    if (next != null && arcCommandTypes.contains(next.type)) {
                        if (figure.getSegmentCount() > 0) {
                            path.addFigure(figure);
                        }

                        figure = new PathFigure2();
                    }

                    pathBuilder.reset();
                    // The curve's end point becomes the current point for the next segment.
                    x = bs.getPoints().getEndPoint().getX();
                    y = bs.getPoints().getEndPoint().getY();
                } else if (segment.type == 2) {
                    // Command: 'Z' or 'z'
                    pathBuilder.addPoint(x, y);

                    // Before any earlier close, the run is closed back to the first point recorded
                    // for segment 0. After an earlier close, only the current point is added, and
                    // setClosed closes the figure.
                    if (!arcStarted) {
                        if (pathBuilder.addPoint(segments.get(0).adjusted.get(0), segments.get(0).adjusted.get(1))) {
                            x = pathBuilder.lastX();
                            y = pathBuilder.lastY();
                            segment.adjusted.insert(segment.adjusted.size(), x);
                            segment.adjusted.insert(segment.adjusted.size(), y);
                        }
                    }

                    // Example: for "M 10 10 L 50 10 L 50 50 Z", the builder holds (10,10),
                    // (50,10), (50,50). Adding (50,50) again is rejected, (10,10) is accepted, and
                    // a four-point polyline is flushed.
                    if (pathBuilder.hasMinimumPoints()) {
                        figure.addPathSegments(pathBuilder.toSegment());
                    }

                    // The figure is marked closed and added even when the builder had fewer than
                    // two points, provided it already holds segments.
                    figure.setClosed(true);
                    if (figure.getSegmentCount() > 0) {
                        path.addFigure(figure);
                    }

                    figure = new PathFigure2();
                    // The builder always holds at least the point added at the top of this branch,
                    // so lastX and lastY have a value to read here.
                    x = pathBuilder.lastX();
                    y = pathBuilder.lastY();
                    // Swap: the current point returns to the subpath start, and the start takes
                    // the point the close ended on. In the example above, both become (10, 10).
                    final float tx = sx, ty = sy;
                    sx = x;
                    sy = y;
                    x = tx;
                    y = ty;
                    pathBuilder.reset();

                    // A close that is the last segment does not set the flag, which the close
                    // branch reads only for later subpaths.
                    if (idx < segments.size() - 1) {
                        arcStarted = true;
                    }
                }
            }
            catch (RuntimeException ignored) {
            }

        } // end for

        // Data that ends without a close leaves an open figure, and it is flushed here the same
        // way a move flushes it.
        if (pathBuilder.hasMinimumPoints()) {
            figure.addPathSegments(pathBuilder.toSegment());
        }

        if (figure.getSegmentCount() > 0) {
            path.addFigure(figure);
        }

        // The transform is applied once to the whole path, after all figures exist. A copy of the
        // document size is passed.
        if (reader.getAttributes().containsKey("transform")) {
            context.applyTransform(reader, path, size.copy());
        }

        return path;
    }

    private static String[] splitTokens(final String src, final String regex) {
        // A leading separator gives an empty first piece, and runs of separators give empty middle
        // pieces; both are dropped. For example, " M 10,,20" splits on "[ ,]" to M, 10, 20.
        final String[] t = src.split(regex);
        final List<String> l = new LinkedList<String>();
        for (String ss : t) {
            if (ss == null || ss.isEmpty()) {
                continue;
            }

            l.add(ss);
        }

        return l.toArray(new String[0]);
    }

    /// <summary>
    /// Implementation on the path filling algorithm by SVG definition
    /// </summary>
    /// <param name="reader">SVG reader context</param>
    /// <param name="container">CanvasShape context</param>
    /// <param name="size">Document size</param>
    /// <param name="state">Render state</param>
    final void renderShape(final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement reader,
                           final CanvasShape container, final FloatSize size,
                           final RenderState state)
    {
        // A runtime exception anywhere in this method is swallowed. The container keeps whatever
        // was added before the failure.
        try {
            final AttributeMap attributes = reader.getAttributes();
            float ox, oy;
            ox = 0;
            oy = 0;
            // The element's x and y offsets are expressed as a translate appended to its own
            // transform text, so buildPathFromData applies them together with the transform.
            if (attributes.containsKey("x") || attributes.containsKey("y")) {
                if (attributes.containsKey("x")) {
                    ox = unitConverter.parseLength(attributes.get("x").toString(), "x", reader);
                }

                if (attributes.containsKey("y")) {
                    oy = unitConverter.parseLength(attributes.get("y").toString(), "y", reader);
                }

                // Offsets of zero add nothing, so elements without a real offset keep their
                // transform text unchanged.
                if (ox != 0 || oy != 0) {
                    final String tr = StringUtils.concat(new String[]{" translate(", FloatOps.toText(ox), " ", FloatOps.toText(oy), ")"});
                    if (attributes.containsKey("transform")) {
                        final String tmptr = attributes.get("transform").toString();
                        // The attribute map is changed in place. Without this check, rendering the
                        // same element again would append the same translate a second time.
                        if (!StringUtils.contains(tmptr, tr)) {
                            attributes.replace("transform", tmptr + tr);
                        }
                    } else {
                        attributes.put("transform", tr);
                    }
                }
            }
            // Must come after the translate step, because buildPathFromData applies the
            // "transform" attribute as it reads it then.
            final GraphicsPath2 path = buildPathFromData(reader, size, unitConverter);
            if (attributes.containsKey("clip-path") || attributes.containsKey(VIEW_CLIP_ID)) {
                final GraphicsPath2 clip = buildClipPath(size, reader);
                path.setClip(clip);
            }

            elementRenderer.applyElementStyle(path, reader, size, container, state);
            // Runs after styling, so a stroke whose width came out as 0 is drawn at width 1.
            if (path.getPen() != null && path.getPen().getWidth() == 0) {
                path.getPen().setWidth(1);
            }

            if (attributes.hasAttribute("filter")) {
                final String filter = (String) attributes.get("filter");
                // Only the "url(#id)" form is handled. The id is looked up among the elements
                // known to the paint converter, and an unknown id falls through to normal
                // rendering.
                if (StringUtils.startsWith(filter, "url(#")) {
                    final String filterName = extractUrlId(filter);
                    if (elementRenderer.getElements().containsKey(filterName)) {
                        // The entries of the filter element's attributes collection hold its child
                        // elements. The first feGaussianBlur child found is rasterised, and other
                        // children are skipped.
                        Iterator<AttributeEntry> filterEntries =
                                elementRenderer.getElements().get_Item(filterName).attributes.iterator();
                        try {
                            final CultureInfo3 culture = CultureInfo3.getInvariant();
                            while (filterEntries.hasNext()) {
                                final AttributeEntry aval = filterEntries.next();
                                if ("feGaussianBlur"
                                        .equals(((com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement) aval
                                                .getValue()).tagName)) {
                                    final CanvasPainter ccl = new CanvasPainter();
                                    path.accept(ccl);

                                    // The painted bounds are mapped through the path's own
                                    // transform, or through an identity matrix when the path has
                                    // none.
                                    RectangleF2 tmpcnvsBounds =
                                            ccl.getCanvas().transform(path.getTransformMatrix() != null
                                                    ? MatrixFormatter.toMatrix(path.getTransformMatrix())
                                                    : new Matrix2());
                                    final RectangleF2 bnds = tmpcnvsBounds.copy();
                                    // sqrt holds width times height. For example, 1500 by 800
                                    // gives 1,200,000, which is under the 4,000,000 limit.
                                    final float sqrt = tmpcnvsBounds.getWidth() * tmpcnvsBounds.getHeight();
                                    // Too large areas are drawn without the blur
                                    if (sqrt > 2000 * 2000) {
                                        // The break leaves the child loop, so the path is added as
                                        // a vector node after the finally block.
                                        break;
                                    }

                                    final ShapeRenderer vc = new ShapeRenderer();
                                    // A missing stdDeviation leaves the blur parameter at 1.
                                    float stdDeviation = 1;
                                    final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement fltrElem =
                                            (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement) aval
                                                    .getValue();
                                    if (fltrElem.getAttributes().hasAttribute("stdDeviation")) {
                                        stdDeviation = Base64Codec.parseFloat(
                                                (String) fltrElem.getAttributes().get("stdDeviation"), culture);
                                    }

                                    // stdDeviation defaults to 1 and is parsed with the invariant
                                    // culture. The bounds grow by a stdDeviation above 1 and are
                                    // checked against the same limit. Both checks are written as a
                                    // negated <=, so a NaN value also breaks out.
                                    if (!(stdDeviation <= 1)) {
                                        bnds.scale(stdDeviation, stdDeviation);
                                    }
                                    if (!(bnds.getWidth() * bnds.getHeight() <= 2000 * 2000)) {
                                        break;
                                    }
                                    // The bitmap is 1.25 times the bounds in each direction. For
                                    // example, bounds 200 by 100 give a 250 by 125 bitmap.
                                    final Bitmap2 fake = new Bitmap2(TypeHelper.toInt(bnds.getWidth() * 1.25f),
                                            TypeHelper.toInt(bnds.getHeight() * 1.25f), 2498570);
                                    try {
                                        fake.setResolution(3 * 40, 3 * 40);
                                        // The wrapped renderer draws onto the bitmap and is
                                        // disposed in the finally block even if drawing fails.
                                        final Renderer vxc = Renderer.wrap(fake);
                                        try {
                                            // Default background: white with alpha 1. A solid fill
                                            // replaces it with the fill's own colour at alpha 1.
                                            Brush2 brh = new SolidBrush2(Color2.fromArgb(1, 255, 255, 255));
                                            // castTo gives null when the brush is not of the
                                            // requested class, which selects the next branch.
                                            final ClipRegion pd = TypeHelper.castTo(path.getBrush(), ClipRegion.class);
                                            if (pd != null) {
                                                brh = BrushConverter.toBrush(pd);
                                                ((SolidBrush2) brh)
                                                        .setColor(Color2.fromArgb(1,
                                                                (((SolidBrush2) brh).getColor().getRed() & 0xFF),
                                                                (((SolidBrush2) brh).getColor().getGreen() & 0xFF),
                                                                (((SolidBrush2) brh).getColor().getBlue() & 0xFF)));
                                            } else {
                                                final LinearGradientBrush2 pb = TypeHelper.castTo(path.getBrush(),
                                                        LinearGradientBrush2.class);
                                                if (pb != null) {
                                                    // Convert with transparent stops, then restore their alpha
                                                    int i = 0;
                                                    // The stops' alpha values are saved and the stops
                                                    // are made transparent before conversion. The second
                                                    // loop restores those alpha values on the gradient's
                                                    // stops afterwards.
                                                    final GradientStop2[] stops = pb.getStops();
                                                    final int[] istops = new int[stops.length];
                                                    for (GradientStop2 st : stops) {
                                                        final ArgbColor c = st.getColor();
                                                        istops[i++] = c.getAlpha();
                                                        st.setColor(ArgbColor.fromArgb(0, c.getRed(), c.getGreen(), c.getBlue()));
                                                    }

                                                    brh = BrushConverter.toBrush(pb);
                                                    i = 0;
                                                    for (GradientStop2 st : stops) {
                                                        final ArgbColor c = st.getColor();
                                                        st.setColor(ArgbColor.fromArgb(istops[i++], c.getRed(), c.getGreen(), c.getBlue()));
                                                    }
                                                }
                                            }

                                            // The whole bitmap is filled with the background brush
                                            // before the path is drawn over it.
                                            vxc.fill(brh, new RectangleF2(0, 0,
                                                    fake.getWidth(), fake.getHeight()));
                                            // Scales by 0.75 and shifts so that the bounds'
                                            // top-left corner lands on the bitmap origin. For
                                            // example, a point at (bx + 100, by) is drawn at (75,
                                            // 0).
                                            vxc.setTransform(new Matrix2(0.75f, 0, 0, 0.75f,
                                                    -bnds.getX() * 0.75f, -bnds.getY() * 0.75f));
                                            vc.renderNode(path, vxc);
                                        } finally {
                                            vxc.dispose();
                                        }

                                        final Bitmap2 fake2;
                                        // The element's opacity, defaulting to 1, is passed to the
                                        // effect and parsed with the invariant culture.
                                        float opacity = 1;
                                        if (attributes.hasAttribute("opacity")) {
                                            opacity = Base64Codec.parseFloat(((String) attributes.get("opacity")),
                                                    culture);
                                        }

                                        // Blur size: 3 when either side is under 10 or the area is
                                        // over 1,000,000, otherwise 17. For example, 200 by 300
                                        // gives 60,000, so the size is 17.
                                        int media;
                                        if (tmpcnvsBounds.getWidth() < 10 || tmpcnvsBounds.getHeight() < 10) {
                                            media = 3;
                                        } else if (sqrt > 1000 * 1000) {
                                            media = 3;
                                        } else if (sqrt > 5000000) {
                                            media = 15;
                                        } else {
                                            media = 17;
                                        }

                                        fake2 = ImageEffects.applyEffect(fake,
                                                ImageEffects.createBlur(media, stdDeviation), opacity, 1.0, 0);

                                        try {
                                            // The blurred bitmap is encoded as PNG, and an image
                                            // node is placed at the bounds' location and size.
                                            final MemoryStream2 ms = new MemoryStream2();
                                            fake2.save(ms, ImageFormat2.getPng());
                                            final byte[] imgData = ms.toArray();
                                            container.addChild(
                                                    new RasterImage2(bnds.getLocation(),
                                                            bnds.getSize(), imgData));
                                        } finally {
                                            fake2.dispose();
                                        }
                                    } finally {
                                        fake.dispose();
                                    }

                                    // The blurred image stands in for the element, so the vector
                                    // path and the follow-up renderers below are skipped. The
                                    // finally blocks still dispose the bitmaps and the iterator.
                                    return;
                                }
                            }
                        } finally {
                            // The iterator is disposed only if it implements Disposable; the same
                            // pattern follows every attribute walk in this class.
                            if (TypeHelper.isInstanceOf(filterEntries, Disposable.class)) {
                                ((Disposable) filterEntries).dispose();
                            }
                        }
                    }
                }
            }

            // The path is added first, and the three renderers then receive it along with the
            // container, this renderer, the unit converter and the state, in this order.
            container.addChild((ContentNode) path);
            new ByteCollection().render(reader, path, container, size, this, unitConverter, state);
            new PatternRenderer().render(reader, path, container, size, this, unitConverter, state);
            new StrokeStyle2().render(reader, path, container, size, this, unitConverter, state);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Maps table positions to internal codes. M and m keep 0 and 1, and Z and z share 2. Each
     * later letter takes its position minus one, so 'c' at position 11 becomes 10 and 'a' at
     * position 19 becomes 18.
     */
    private static int toCommandIndex(final String token) {
        switch (commandIndex.indexOf(token)) {
            case 0:
                return 0;
            case 1:
                return 1;
            // Closing has no absolute or relative form, so both letters give one code.
            case 2:
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                return 9;
            case 11:
                return 10;
            case 12:
                return 11;
            case 13:
                return 12;
            case 14:
                return 13;
            case 15:
                return 14;
            case 16:
                return 15;
            case 17:
                return 16;
            case 18:
                return 17;
            case 19:
                return 18;
        }

        // Numbers, and every table entry from x1 onward, give 19, which buildPathFromData treats
        // as a value token.
        return 19;
    }

    /// <summary>
    /// Implementation on the group filling algorithm by SVG definition
    /// </summary>
    /// <param name="reader">SVG reader context</param>
    /// <param name="container">CanvasShape context</param>
    /// <param name="size">Document size</param>
    /// <param name="children">If true, content will be paint.</param>
    void renderGroup(final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement reader, final CanvasShape container,
                     final FloatSize size, final boolean children, final RenderState state) {
        // A runtime exception is swallowed, and the path may already be in the container by then.
        try {
            final GraphicsPath2 path = new GraphicsPath2();
            // The path is added to the container before its figure, clip, transform and style are
            // set, unlike renderSimple, which adds it last.
            container.addChild((ContentNode) path);
            // The children flag is passed on to makeCircle together with the element and document
            // size.
            final PathFigure2 pathQ = shapeBuilder.makeCircle(reader, children, size);
            path.addFigure(pathQ);
            final AttributeMap attributes = reader.getAttributes();
            if (attributes.containsKey("clip-path") || attributes.containsKey(VIEW_CLIP_ID)) {
                final GraphicsPath2 clip = buildClipPath(size, reader);
                path.setClip(clip);
            }

            if (attributes.containsKey("transform")) {
                context.applyTransform(reader, path, size);
            }

            elementRenderer.applyElementStyle(path, reader, size, container, state);
        } catch (RuntimeException ignored) {
        }
    }

    /// <summary>
    /// Implementation on the square container filling algorithm by SVG definition
    /// </summary>
    /// <param name="reader">SVG reader context</param>
    /// <param name="container">CanvasShape context</param>
    /// <param name="size">Document size</param>
    /// <param name="children">If true, content will be paint.</param>
    void renderContainer(final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement reader,
                         final CanvasShape container,
                         final FloatSize size,
                         final boolean children,
                         final RenderState state) {
        // Style is applied before the path is added, and the clip is set after it is added. This
        // method makes no applyTransform call.
        try {
            final PathFigure2 pathFig = shapeBuilder.makeRect(reader, size);
            final GraphicsPath2 path = new GraphicsPath2();
            path.addFigure(pathFig);
            elementRenderer.applyElementStyle(path, reader, size, container, state);
            container.addChild((ContentNode) path);

            AttributeMap attributes = reader.getAttributes();
            if (attributes.containsKey("clip-path") || attributes.containsKey(VIEW_CLIP_ID)) {
                final GraphicsPath2 clip = buildClipPath(size, reader);
                path.setClip(clip);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /// <summary>
    /// Implementation on the group filling algorithm by SVG definition
    /// </summary>
    /// <param name="reader">SVG reader context</param>
    /// <param name="container">CanvasShape context</param>
    /// <param name="size">Document size</param>
    /// <param name="children">If true, content will be paint.</param>
    void renderLayer(final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement reader, final CanvasShape container,
                     final FloatSize size, final boolean children, final RenderState state) {
        // makePath builds the whole path, and the clip and style follow before it is added. The
        // same three renderers as in renderShape then run.
        try {
            final GraphicsPath2 path = shapeBuilder.makePath(reader, size, children);
            if (reader.getAttributes().containsKey("clip-path") ||
                    reader.getAttributes().containsKey(VIEW_CLIP_ID)) {
                final GraphicsPath2 clip = buildClipPath(size, reader);
                path.setClip(clip);
            }

            elementRenderer.applyElementStyle(path, reader, size, container, state);
            container.addChild((ContentNode) path);
            new ByteCollection().render(reader, path, container, size, this, unitConverter, state);
            new PatternRenderer().render(reader, path, container, size, this, unitConverter, state);
            new StrokeStyle2().render(reader, path, container, size, this, unitConverter, state);
        } catch (RuntimeException ignored) {
        }
    }

    /// <summary>
    /// Implementation on the simplest paths filling algorithm by SVG definition
    /// </summary>
    /// <param name="reader">SVG reader context</param>
    /// <param name="container">CanvasShape context</param>
    /// <param name="size">Document size</param>
    void renderSimple(final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement reader, final CanvasShape container,
                      final FloatSize size, final RenderState state) {
        // Ellipse figure, then clip, transform and style, and only then is the path added to the
        // container.
        try {
            final PathFigure2 pathQ = shapeBuilder.makeEllipse(reader, size);
            GraphicsPath2 path = new GraphicsPath2();
            path.addFigure(pathQ);
            AttributeMap attributes = reader.getAttributes();
            if (attributes.containsKey("clip-path") || attributes.containsKey(VIEW_CLIP_ID)) {
                final GraphicsPath2 clip = buildClipPath(size, reader);
                path.setClip(clip);
            }

            if (attributes.containsKey("transform")) {
                context.applyTransform(reader, path, size);
            }

            elementRenderer.applyElementStyle(path, reader, size, container, state);
            container.addChild((ContentNode) path);
        } catch (RuntimeException ignored) {
        }
    }

    /// <summary>
    /// Implementation on the simplest line filling the algorithm by SVG definition
    /// </summary>
    /// <param name="reader">SVG reader context</param>
    /// <param name="container">CanvasShape context</param>
    /// <param name="size">Document size</param>
    void renderLine(final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement reader, final CanvasShape container,
                    final FloatSize size, final RenderState state) {
        try {
            final GraphicsPath2 path = new GraphicsPath2();
            // Holds x1, y1, x2 and y2 in that order. Any attribute that is missing stays 0, so an
            // element with only x2="5" gives a line from (0, 0) to (5, 0).
            final float[] points = new float[4];
            final AttributeMap attributes = reader.getAttributes();
            Iterator<AttributeEntry> entries = attributes.iterator();
            try {
                while (entries.hasNext()) {
                    final AttributeEntry aval = entries.next();
                    // Table positions 20 to 23 are x1, y1, x2 and y2. Each match reads its value
                    // again from the map and converts it under its own attribute name.
                    switch (commandIndex.indexOf(aval.getKey().toString())) {
                        case 20:
                            points[0] =
                                    unitConverter.parseLength(attributes.get("x1").toString(), "x1", reader);
                            break;
                        case 21:
                            points[1] =
                                    unitConverter
                                            .parseLength(attributes.get("y1").toString(), "y1", reader);
                            break;
                        case 22:
                            points[2] =
                                    unitConverter.parseLength(attributes.get("x2").toString(), "x2", reader);
                            break;
                        case 23:
                            points[3] =
                                    unitConverter
                                            .parseLength(attributes.get("y2").toString(), "y2", reader);
                            break;
                        default:
                            /* do nothing */
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(entries, Disposable.class)) {
                    ((Disposable) entries).dispose();
                }
            }

            // The four floats form a two-point polyline in a single open figure.
            final PolyLineSegment2 lines = new PolyLineSegment2(points);
            PathFigure2 figure = new PathFigure2();
            figure.addPathSegments(lines);
            path.addFigure(figure);
            // Transform, clip and style are applied before the path is added. PatternRenderer is
            // not run for lines.
            if (attributes.containsKey("transform")) {
                context.applyTransform(reader, path, size);
            }

            if (attributes.containsKey("clip-path") || attributes.containsKey(VIEW_CLIP_ID)) {
                final GraphicsPath2 clip = buildClipPath(size, reader);
                path.setClip(clip);
            }

            elementRenderer.applyElementStyle(path, reader, size, container, state);
            container.addChild((ContentNode) path);
            new ByteCollection().render(reader, path, container, size, this, unitConverter, state);
            new StrokeStyle2().render(reader, path, container, size, this, unitConverter, state);
        } catch (RuntimeException ignored) {
        }
    }

    /// <summary>
    /// Defines the is reference using "url(#idforelement)"
    /// Link can be as "url(#idforelement)" or "url('#idforelement')"
    /// </summary>
    /// <param name="value">The value.</param>
    /// <returns>
    /// <c>true</c> if the is reference; otherwise, <c>false</c>.
    /// </returns>
    public static boolean isUrlReference(final String value) {
        // Null gives false, and so does a double-quoted form such as url("#a"). For example,
        // "url(#a)" and "url('#a')" give true.
        return (value != null && (StringUtils.startsWith(value, "url(#") ||
                StringUtils.startsWith(value, "url('#")));
    }

    /// <summary>
    /// Extracts the URL identifier.
    /// </summary>
    /// <param name="value">The value.</param>
    /// <returns>The identifier without the leading '#'</returns>
    static String extractUrlId(final String value) {
        // The most common form of URL value is a reference to a local element via an
        // IRI fragment identifier.
        String s = StringUtils.replace(value, "url(",StringUtils.EMPTY);

        // The id ends at the first ')'. For example, "url('#clip1')" gives "'#clip1'" here, then
        // "#clip1" after the trim, and finally "clip1".
        final int idStart = StringUtils.indexOf(s, ')');
        if (idStart != -1) {
            s = StringUtils.substring(s, 0, idStart);
        }

        // The identifier can be quoted as 'url('#idforelement')'
        s = StringUtils.trim(s, new char[]{'\''});

        // A value that reduces to an empty string, such as "url()", makes charAt throw. Every
        // render method calls this inside its try block.
        if (s.charAt(0) == '#') {
            s = StringUtils.remove(s, 0, 1);
        }

        return s;
    }

    /// <summary>
    /// Builds the clip path.
    /// </summary>
    /// <param name="size">Document size.</param>
    /// <param name="parent">The parent.</param>
    /// <returns>The clip path, or null when it is empty</returns>
    GraphicsPath2 buildClipPath(final FloatSize size,
                                final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement parent) {
        // Z stays null unless some referenced id is found in defsById.
        GraphicsPath2 Z = null;
        if (parent.getAttributes().containsKey("clip-path")) {
            final ItemList<String> allowedNames =
                    new ItemList<String>(new String[]{"circle", "ellipse", "path", "polygon", "rect"});
            final String value = parent.getAttributes().get("clip-path").toString();
            // The value is split on ';', and each part is resolved as its own url reference.
            final String[] strarr = splitTokens(value, "[;]");

            for (String s : strarr) {
                final String key = extractUrlId(s);
                if (defsById.containsKey(key)) {
                    final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement o = defsById.get_Item(key);
                    final AttributeMap clipAttributes = o.getAttributes();

                    // With objectBoundingBox units, the clip shapes are given as fractions of the
                    // clipped element's bounds.
                    boolean isObjectBoundry = (clipAttributes.containsKey("clipPathUnits") && "objectBoundingBox"
                            .equals(clipAttributes.get("clipPathUnits").toString()));

                    final RectangleF2 bounds = new RectangleF2();
                    if (isObjectBoundry) {
                        // The bounds are computed by building the element's own shape again
                        // through getBounds.
                        getBounds(parent, size).copyTo(bounds);
                    }

                    // A new path is created for every id that is found, so when several ids match,
                    // only the last one's shapes are returned.
                    Z = new GraphicsPath2();
                    Iterator<AttributeEntry> entries = o.attributes.iterator();
                    try {
                        while (entries.hasNext()) {
                            final AttributeEntry u = entries.next();
                            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement svgEl =
                                    (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement) u.getValue();
                            final AttributeMap originalAttributes = svgEl.getAttributes();
                            // Only circle, ellipse, path, polygon and rect children are scaled;
                            // other tags keep their attributes.
                            final boolean scaled = isObjectBoundry && allowedNames.containsItem(svgEl.tagName);
                            if (scaled) {
                                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement[] out = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement[]{svgEl};
                                scaleCoordinates(out, bounds);
                                svgEl = out[0];
                            }

                            // Circle, ellipse and rect add figures to Z. Path and polygon replace
                            // Z with a newly built path, which drops figures added before them.
                            // Polyline children are not drawn.
                            switch (commandIndex.indexOf(svgEl.tagName)) {
                                case 24: {
                                    final PathFigure2 titleShape = shapeBuilder.makeCircle(svgEl, true, size);
                                    Z.addFigure(titleShape);
                                    break;
                                }
                                case 25: {
                                    Z.addFigure(shapeBuilder.makeEllipse(svgEl, size));
                                    break;
                                }
                                case 26:
                                    Z = buildPathFromData(svgEl, size, unitConverter);
                                    break;
                                case 27: {
                                    Z = shapeBuilder.makePath(svgEl, size, true);
                                    break;
                                }
                                case 28: {
                                    Z.addFigure(shapeBuilder.makeRect(svgEl, size));
                                    break;
                                }
                                default:
                                    /* do nothing */
                            }

                            // The child is the clipPath's own, so its attributes are put back.
                            if (scaled) {
                                // scaleCoordinates installs a new map rather than editing the old
                                // one, so the saved reference restores the original values.
                                svgEl.setAttributes(originalAttributes);
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(entries, Disposable.class)) {
                            ((Disposable) entries).dispose();
                        }
                    }

                    // The clipPath element's own transform is applied once to the combined shapes.
                    if (o.getAttributes().hasAttribute("transform")) {
                        context.applyTransform(o, Z, size);
                    }
                }
            }
        }

        // Null is returned when no id matched, or when the built path's fill mode is 0.
        if (Z == null || Z.getFillMode() == 0) {
            return null;
        }

        return Z;
    }

    /**
     * The element comes in a one-slot array, but the method replaces its attribute map in place,
     * and the caller reads the same element back.
     */
    private static void scaleCoordinates(
            final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement[] element, final RectangleF2 size) {
        // x, cx, r, rx and width are multiplied by the bounds width, and y, cy, ry and height by
        // the bounds height; x and cx then add the bounds x, and y and cy its y. For cx="0.5", a
        // width of 200 and an x of 0, the new value is "100.0pt". Values are read with the
        // invariant culture.
        final List<String> a = Arrays.asList("x", "cx", "r", "rx", "width"); // items to scale by width
        final List<String> b = Arrays.asList("y", "cy", "ry", "height"); // items to scale by height
        // Collects the scaled values by key, which are then merged into the new map below.
        final Dictionary2<String, String> dict = new Dictionary2<String, String>();

        Iterator<AttributeEntry> entries = element[0].getAttributes().iterator();
        try {
            final CultureInfo3 ic = CultureInfo3.getInvariant();
            final StringBuilder db = new StringBuilder(50);
            while (entries.hasNext()) {
                final AttributeEntry pair = entries.next();
                final String key = pair.getKey().toString();
                // Only keys in the two lists are parsed. Any other attribute is copied unchanged.
                if (a.contains(key) || b.contains(key)) {
                    final String val = pair.getValue().toString();
                    float fval = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec.parseFloat(val, ic);

                    if (a.contains(key)) {
                        fval = fval * size.getWidth();
                    }

                    if (b.contains(key)) {
                        fval = fval * size.getHeight();
                    }

                    // Positions also move by the bounds' origin, while sizes and radii are only
                    // multiplied.
                    if ("x".equals(key) || "cx".equals(key)) {
                        fval += size.getX();
                    }

                    if ("y".equals(key) || "cy".equals(key)) {
                        fval += size.getY();
                    }

                    // The float is written with StringBuilder, so 100 becomes "100.0pt".
                    db.delete(0, db.length()).append(fval).append("pt");
                    dict.addItem(key, db.toString());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(entries, Disposable.class)) {
                ((Disposable) entries).dispose();
            }
        }

        // The element's attribute map is replaced by a copy in which the scaled keys take their
        // new values; every other attribute is kept.
        final AttributeMap newAttributes = new AttributeMap();
        // Every original attribute is copied, and a scaled key takes its new text in place of the
        // old value.
        Iterator<AttributeEntry> all = element[0].getAttributes().iterator();
        while (all.hasNext()) {
            final AttributeEntry pair = all.next();
            final String key = pair.getKey().toString();
            newAttributes.put(pair.getKey(), dict.containsKey(key) ? dict.get_Item(key) : pair.getValue());
        }

        element[0].setAttributes(newAttributes);
    }

    /// <summary>
    /// Gets the bounds.
    /// </summary>
    /// <param name="element">The element.</param>
    /// <param name="size">Document size.</param>
    /// <returns>The bounds</returns>
    RectangleF2 getBounds(final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p554.SvgElement element, final FloatSize size) {
        // Both the size and the location are filled in. Tags without a case return an unfilled
        // rectangle. Polyline and polygon both go through makePath.
        final RectangleF2 rct = new RectangleF2();
        // The path case reads the "d" data again, and buildPathFromData applies the element's
        // transform, which the other cases here do not apply.
        switch (commandIndex.indexOf(element.tagName)) {
            case 24: {
                final GraphicsPath2 path = new GraphicsPath2();
                final PathFigure2 pathQ = shapeBuilder.makeCircle(element, true, size);
                path.addFigure(pathQ);
                getBoundsOf(path).copyTo(rct);
                break;
            }
            case 25: {
                final GraphicsPath2 path = new GraphicsPath2();
                final PathFigure2 pathQ = shapeBuilder.makeEllipse(element, size);
                path.addFigure(pathQ);
                getBoundsOf(path).copyTo(rct);
                break;
            }
            case 26:
                getBoundsOf(buildPathFromData(element, size, unitConverter)).copyTo(rct);
                break;
            // Polyline and polygon tags share one case.
            case 29:
            case 27:
                getBoundsOf(shapeBuilder.makePath(element, size, true)).copyTo(rct);
                break;
            case 28: {
                final PathFigure2 pathFig = shapeBuilder.makeRect(element, size);
                final GraphicsPath2 path = new GraphicsPath2();
                path.addFigure(pathFig);
                getBoundsOf(path).copyTo(rct);
                break;
            }
            default:
                break;
        } // end switch

        return rct;
    }

    /// <summary>
    /// Gets the bounds of.
    /// </summary>
    /// <param name="path">The path.</param>
    /// <returns>The bounds of the path</returns>
    static RectangleF2 getBoundsOf(final GraphicsPath2 path) {
        // The bounds are measured by painting the path into a CanvasPainter and reading the canvas
        // bounds.
        final CanvasPainter painter = new CanvasPainter();
        path.accept(painter);
        return painter.getCanvas().getBounds();
    }

    /**
     * Collects the points of one straight-line run as interleaved x, y floats and drops a point
     * equal to the one just added.
     */
    private static class PathBuilder {
        private final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.FloatList points =
                new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.FloatList();
        /**
         * Counts floats, not points, so it is twice the number of stored points.
         */
        private int pointCount;

        /**
         * True from two points, four floats, on; a single point is never flushed as a polyline.
         */
        public final boolean hasMinimumPoints() {
            return points.size() >= 4;
        }

        public final boolean isEmpty() {
            return pointCount == 0;
        }

        /**
         * Needs at least one stored point. The callers read it only after an addPoint call has
         * added one.
         */
        public final float lastX() {
            return points.get(pointCount - 2);
        }

        public final float lastY() {
            return points.get(pointCount - 1);
        }

        public final void reset() {
            points.clear();
            pointCount = 0;
        }

        /**
         * Exact float equality decides duplicates. For example, adding (1,2), (1,2), (3,4) stores
         * 1, 2, 3, 4, and the second call returns false.
         */
        public final boolean addPoint(final float x, final float y) {
            if (pointCount == 0 ||
                    (points.get(pointCount - 2) != x ||
                            points.get(pointCount - 1) != y)) {
                points.insert(pointCount++, x);
                points.insert(pointCount++, y);
                return true;
            }

            return false;
        }

        /**
         * Copies exactly pointCount floats into a new array, so resetting the builder afterwards
         * does not affect the segment.
         */
        public final PolyLineSegment2 toSegment() {
            final float[] points = new float[pointCount];
            for (int i = 0; i < pointCount; i++) {
                points[i] = this.points.get(i);
            }

            return new PolyLineSegment2(points);
        }
    }

}
