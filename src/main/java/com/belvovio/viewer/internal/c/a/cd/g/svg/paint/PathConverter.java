/*
 * Turns SVG shape elements into GraphicsPath objects and adds them to a CanvasGroup. The largest
 * job is parsePathData. It respaces and splits the d attribute into tokens and groups them into
 * RenderState segments keyed by the codes from commandIndex. It then replays those segments
 * through a point buffer into Subpath polylines, Bezier segments and arcs. The render methods
 * build a path through this class or ShapeConverter, attach a clip from buildClipPath, style it
 * through PaintParser and add it to the group. renderElement can instead rasterize a path behind a
 * Gaussian blur filter and add it as a PNG image. Runtime exceptions inside each render method are
 * caught and swallowed, so a failing element leaves the group as far as it got.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.imaging.blur.GaussianBlur;
import com.belvovio.viewer.internal.shaded.engine.render.core.brushes.BrushOwner;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.shaded.engine.render.core.collections.FloatList;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.BrushConverter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.TransformConverter;
import com.belvovio.viewer.internal.shaded.engine.render.core.data.DataElement;
import com.belvovio.viewer.internal.shaded.engine.render.core.dictionaries.AttributeMap;
import com.belvovio.viewer.internal.shaded.engine.render.core.dictionaries.MapEntry;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LinearGradientPaint2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.shaded.engine.render.core.geometry.GraphicsWrapper;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.shaded.engine.render.core.geometry.SolidBrush2;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.raster2.PageRenderer;
import com.belvovio.viewer.internal.raster2.PathRecorder;
import com.belvovio.viewer.internal.raster2.RenderContext2;
import com.belvovio.viewer.internal.core.shared.rendering.engine.render.Renderer;
import com.belvovio.viewer.internal.svg.element.SvgElement;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.shaded.engine.render.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps one SvgRenderer, LengthResolver and TransformParser for its lifetime and shares the last
 * two with the ShapeConverter and PaintParser it creates, so every shape resolves lengths and
 * transforms the same way.
 */
class PathConverter {
    /**
     * Applies an element's transform attribute to an already built path; the methods below call it
     * only when that attribute is present.
     */
    private final TransformParser transformApplier;
    /**
     * Indices 0 to 19 are the path command letters, which commandIndex maps to segment codes; 20
     * to 23 are the line endpoint attributes read by renderLine; 24 to 29 are the element names
     * switched on in buildClipPath and getBoundingBox. Inserting an entry would shift every later
     * index and break those switches.
     */
    private static final StringIndexMap commandNames = new StringIndexMap("M", "m", "Z", "z", "L", "l", "H", "h", "V", "v", "C", "c", "S",
            "s", "Q", "q", "T", "t", "A", "a",
            "x1", "y1", "x2", "y2",
            "circle", "ellipse", "path", "polygon", "rect", "polyline");
    /**
     * Letters that parsePathData pads with spaces, so that a command glued to a number, as in M10,
     * becomes its own token. The letter e is not in the list, so an exponent such as 1e5 stays in
     * one token.
     */
    private static ItemList<Character> commandChars = new ItemList<Character>() {
        {
            addRange(new Character[]{Character.valueOf('M'), Character.valueOf('m'), Character.valueOf('Z'), Character.valueOf('z'), Character.valueOf('L'), Character.valueOf('l'), Character.valueOf('H'), Character.valueOf('h'), Character.valueOf('V'), Character.valueOf('v'), Character.valueOf('C'), Character.valueOf('c'), Character.valueOf('S'), Character.valueOf('s'), Character.valueOf('Q'), Character.valueOf('q'), Character.valueOf('T'), Character.valueOf('t'), Character.valueOf('A'), Character.valueOf('a')});
        }
    };
    private final FloatList scratch = new FloatList();
    private LengthResolver lengthParser;
    private ShapeConverter shapeBuilder;
    private PaintParser elementRenderer;
    private SvgRenderer context;
    /**
     * Segment codes 9 to 16, that is C, c, S, s, Q, q, T and t, whose segments parsePathData hands
     * to ShapeConverter.convertCommand to get one BezierSegment each.
     */
    private final DataElement curveCommands = new DataElement() {
        {
            addAll(new int[]{9, 10, 11, 12, 13, 14, 15, 16});
        }
    };
    /**
     * Codes 0 and 1 (M and m); when one of these follows a curve segment, the current Subpath is
     * ended right after the curve.
     */
    private final DataElement moveCommands = new DataElement() {
        {
            addAll(new int[]{0, 1});
        }
    };
    /**
     * Maps element ids to elements; buildClipPath looks up clip-path references here, and
     * getDefinitions returns this same map object rather than a copy.
     */
    private final Dictionary2<String, SvgElement> definitions =
            new Dictionary2<String, SvgElement>();
    private static int idCounter = 0;

    /**
     * The ShapeConverter and PaintParser are built here from the same LengthResolver and
     * TransformParser, and the PaintParser also receives this converter, so all three share unit
     * and transform handling.
     */
    PathConverter(SvgRenderer context, LengthResolver lengthParser, TransformParser transformApplier) {
        this.context = context;
        this.lengthParser = lengthParser;
        this.shapeBuilder = new ShapeConverter(lengthParser, transformApplier);
        this.transformApplier = transformApplier;
        this.elementRenderer = new PaintParser(this, this.lengthParser, this.transformApplier);
    }

    public Dictionary2<String, SvgElement> getDefinitions() {
        return definitions;
    }

    LengthResolver getLengthParser() {
        return lengthParser;
    }

    public PaintParser getElementRenderer() {
        return elementRenderer;
    }

    public SvgRenderer getContext() {
        return context;
    }

    /**
     * Works in two passes. First the d text is respaced and split into tokens, and each token
     * either opens a new RenderState segment or appends a pixel value to the newest one, with
     * splitSegment keeping segments at their expected sizes. Then the segments are walked in order
     * with a running current point (last_x, last_y) and figure start (last_lx, last_ly). Straight
     * runs collect in a PathBuffer until a move, curve, arc or close flushes them into the
     * Subpath. The element's own transform is applied to the finished path.
     */
    GraphicsPath parsePathData(SvgElement element, FloatDimension size) {
        GraphicsPath path = new GraphicsPath();
        // 19 is the code commandIndex returns for any token that is not a command letter; here it
        // means no command has been seen yet.
        int prev_op = 19;
        boolean secondValue = false;
        // Set when the data starts with a relative m, which is then stored as an absolute M; the
        // flag is cleared once the relative LineTo below has been opened.
        boolean m_op = false;
        final String d = element.attributes.get("d").toString();
        // Accumulates the respaced copy of d that is split into tokens below.
        String expr_05 = Strings.EMPTY;
        int d_len = d.length();
        for (int i = 0; i < d_len; i++) {
            char cur_d = d.charAt(i);
            String cur_c = CharHelper.charToString(cur_d);
            // Example: 10-5 becomes 10 -5, so the minus begins its own token, while 1e-5 is left
            // as one token because the text before the minus ends with e.
            if ("-".equals(cur_c)) {
                // a minus that is not part of an exponent starts a new number
                if (!Strings.endsWith(expr_05, "e", true, Binder.getInstance())) {
                    cur_c = " -";
                }
            }
            // A command letter gets a space on each side, so M10,20L30 becomes " M 10,20 L 30 "
            // before it is split.
            if (commandChars.indexOf(Character.valueOf(cur_d)) > -1) {
                expr_05 = Strings.concat(expr_05, Strings.concatAll(new String[]{" ", cur_c, " "}));
            } else {
                expr_05 = Strings.concat(expr_05, cur_c);
            }
        }
        // Splitting on spaces, commas, CR, LF and tab yields tokens such as M, 10 and 20;
        // splitNumbers then breaks runs like 0.5.5 into 0.5 and .5.
        final ItemList<String> commands =
                splitNumbers(Strings.split(expr_05, new String[]{" ", ",", "\r", "\n", "\t"}, 1));
        // Segments in command order; the keys run 0, 1, 2 and on because every insert uses the
        // current size as its key, and the drawing pass reads them back by those indices.
        IntKeyedMap<RenderState> segments = new IntKeyedMap<RenderState>();
        // Position of the current token in commands; used both for the leading-m rule and as the
        // start of the search for a later Z.
        int curIdx = 0;
        // The prev_op value left after the previous token's splitSegment call.
        int last_op = 19;
        // Each token either opens a segment or appends to the newest one, and after every token
        // splitSegment may move overflow values into a new segment.
        for (String cmd : commands) {
            int cur_op = commandIndex(cmd);
            // After a leading m, the pairs that follow are relative lines. At the fourth token (m,
            // x, y, then this number) a relative LineTo segment is opened first, so the value
            // lands there instead of being moved into an absolute LineTo by splitSegment. Example:
            // m 1 2 3 4 gives an M segment [1, 2] and an l segment [3, 4].
            if (m_op && curIdx == 3 && cur_op == 19) {
                segments.put(segments.size(), new RenderState(4, new FloatList()));
                prev_op = 4;
                m_op = false;
            }
            if (cur_op != 19) {
                // Only the very first command is changed: with no earlier point, an offset from
                // the origin and an absolute coordinate are the same, so m is stored as M.
                if (segments.size() == 0 && cur_op == 1) {
                    cur_op = 0;
                    m_op = true;
                }
                // When a Move follows drawing (last_op neither 19 nor 2) and a Z or z occurs
                // anywhere from this token onward, a ClosePath segment is inserted first, so the
                // previous figure ends closed. Example: M0 0 L5 5 M9 9 L1 1 Z gives the segments
                // M, L, Z, M, L, Z.
                if ((cur_op == 1 || cur_op == 0) // Move
                        && (last_op != 19 && last_op != 2) // EndPath
                        && (commands.indexOf("Z", curIdx) >= 0 || commands.indexOf("z", curIdx) >= 0)) {
                    // close the previous figure before the next Move
                    segments.put(segments.size(), new RenderState(2, new FloatList()));
                }
                // Each command opens its own segment with an empty value list, even when the same
                // letter repeats.
                segments.put(segments.size(), new RenderState(cur_op, new FloatList()));
                prev_op = cur_op;
                secondValue = false;
            } else {
                // Draw data
                int count = segments.get(segments.size() - 1).items.size();
                // Both branches store the value the same way; the flag only alternates from one
                // number to the next and stays false inside A and a segments.
                if (secondValue) {
                    segments.get(segments.size() - 1).items.put(count,
                            lengthParser.toPixels(cmd, Strings.EMPTY, element));
                    secondValue = false;
                } else {
                    segments.get(segments.size() - 1).items.put(count,
                            lengthParser.toPixels(cmd, Strings.EMPTY, element));
                    if ((prev_op != 17) && (prev_op != 18)) {
                        secondValue = true;
                    }
                }
            }

            // splitSegment takes prev_op in a one-element array so it can hand back the code of a
            // segment it opens, such as the LineTo created from extra Move values.
            int[] intFromCmd = new int[1];
            intFromCmd[0] = prev_op;
            splitSegment(segments, intFromCmd);
            prev_op = intFromCmd[0];

            last_op = prev_op;
            curIdx++;
        }
        // now safe draw
        PathBuffer buffer = new PathBuffer();

        float last_x = 0;
        float last_y = 0;
        // Start of the current figure, set after each Move; ClosePath swaps it into the current
        // point.
        float last_lx = 0;
        float last_ly = 0;
        // Index of the segment that begins the current figure. It stays 0 until the first
        // ClosePath, and only while it is 0 does ClosePath draw back to the first Move's recorded
        // point.
        int lastSegIdx = 0;

        // The Subpath under construction; it is added to path and replaced whenever a Move, a
        // ClosePath, or a curve followed by a Move ends it.
        Subpath path_s = new Subpath();
        for (int i = 0; i < segments.size(); i++) {
            scratch.clear();
            // Previous segment, null for the first one; several branches below skip adding the
            // current point, or draw nothing at all, when it is null.
            RenderState ps = null;
            // A RuntimeException in one segment is swallowed and the loop moves on to the next
            // segment, keeping whatever current point had been reached.
            try {
                RenderState cs = segments.get(i);
                RenderState ns = null;
                if (i < segments.size() - 1) {
                    ns = segments.get(i + 1);
                }
                if (i > 0) {
                    ps = segments.get(i - 1);
                }

                // Each pair is added to the buffer and recorded in pending; segment 0's pending
                // values later serve as the close target of the first figure.
                if (cs.layer == 0) {
                    // MoveTo(Absolute)
                    // A move ends the pending subpath, arcs included, as an open subpath.
                    if (buffer.hasCompletePoint()) {
                        path_s.addSegment(buffer.toSegment());
                    }
                    buffer.reset();
                    if (path_s.getSegmentCount() > 0) {
                        path.addSubpath(path_s);
                        path_s = new Subpath();
                    }

                    // Values are read in pairs; splitSegment normally leaves a Move holding a
                    // single pair and moves later values into a LineTo segment.
                    for (int n = 0; n < cs.items.size(); n = n + 2) {
                        // addPoint returns false for a point equal to the last one, so a duplicate
                        // leaves last_x, last_y and pending as they were.
                        if (buffer.addPoint(cs.items.get(n), cs.items.get(n + 1))) {
                            last_x = buffer.getLastX();
                            last_y = buffer.getLastY();

                            cs.pending.put(cs.pending.size(), last_x);
                            cs.pending.put(cs.pending.size(), last_y);

                        }
                    }
                    last_lx = last_x;
                    last_ly = last_y;

                } else if (cs.layer == 1) {
                    // MoveTo Relative
                    // A move ends the pending subpath, arcs included, as an open subpath.
                    if (buffer.hasCompletePoint()) {
                        path_s.addSegment(buffer.toSegment());
                    }
                    buffer.reset();
                    if (path_s.getSegmentCount() > 0) {
                        path.addSubpath(path_s);
                        path_s = new Subpath();
                    }

                    for (int n = 0; n < cs.items.size(); n = n + 2) {
                        // Each pair is an offset from the current point, which advances after
                        // every accepted pair, so m 5 5 from (10, 10) moves to (15, 15).
                        if (buffer.addPoint(last_x + cs.items.get(n), last_y + cs.items.get(n + 1))) {
                            last_x = buffer.getLastX();
                            last_y = buffer.getLastY();
                            cs.pending.put(cs.pending.size(), last_x);
                            cs.pending.put(cs.pending.size(), last_y);
                        }
                    }
                    last_lx = last_x;
                    last_ly = last_y;
                } else if (cs.layer == 3) {
                    // LineTo(Absolute)

                    // here no MoveTo in prev segment - so add to buffer prev point
                    if (cs.items.size() < 2) {
                        throw new ArgumentException2(
                                "Path-command 'LineTo' must have at least 2 values of coordinates");
                    }
                    // After a curve, arc or close the buffer is empty, so the current point is
                    // added first and the polyline starts where the previous piece ended. Directly
                    // after a Move the buffer already holds that point.
                    if (ps != null) {
                        if (buffer.isAtStart()) {
                            buffer.addPoint(last_x, last_y);
                        }
                    }

                    // px and py start at the first pair so that they hold a value before the loop
                    // runs.
                    float px = cs.items.get(0);
                    float py = cs.items.get(1);

                    for (int n = 0; n < cs.items.size(); n = n + 2) {
                        px = cs.items.get(n);
                        py = cs.items.get(n + 1);
                        if (buffer.addPoint(px, py)) {
                            cs.pending.put(cs.pending.size(), last_x);
                            cs.pending.put(cs.pending.size(), last_y);
                        }
                    }
                    // The current point becomes the final pair even when addPoint skipped it as a
                    // duplicate, since that pair then equals the last point anyway.
                    last_x = px;
                    last_y = py;
                } else if (cs.layer == 4) {
                    // LineTo (relative)
                    // here no MoveTo in prev segment - so add to buffer prev point

                    if (ps != null) {
                        if (buffer.isAtStart()) {
                            buffer.addPoint(last_x, last_y);
                        }
                    }
                    // Offsets accumulate: l 5 0 5 0 from (0, 0) adds (5, 0) and then (10, 0),
                    // because last_x is advanced after each accepted point.
                    for (int n = 0; n < cs.items.size(); n = n + 2) {
                        if (buffer.addPoint(last_x + cs.items.get(n), last_y + cs.items.get(n + 1))) {
                            last_x = buffer.getLastX();
                            last_y = buffer.getLastY();
                            cs.pending.put(cs.pending.size(), last_x);
                            cs.pending.put(cs.pending.size(), last_y);
                        }

                    }

                } else if (cs.layer == 5) {
                    // HorizontalTo
                    if (ps != null) {
                        // Unlike LineTo, the current point is added whether or not the buffer is
                        // empty, and addPoint ignores it when it repeats the last point. Each
                        // value below is an absolute x, with y held at the current y.
                        buffer.addPoint(last_x, last_y);
                    }
                    for (int n = 0; n < cs.items.size(); n++) {
                        if (buffer.addPoint(cs.items.get(n), last_y)) {
                            last_x = buffer.getLastX();
                            last_y = buffer.getLastY();
                            cs.pending.put(cs.pending.size(), last_x);
                            cs.pending.put(cs.pending.size(), last_y);

                        }
                    }

                } else if (cs.layer == 6) {
                    // Horizontal To [ relative]
                    if (ps != null) {
                        // The relative horizontal form and both vertical forms draw only when a
                        // segment precedes this one; as the very first segment they add nothing.
                        buffer.addPoint(last_x, last_y);
                        for (int n = 0; n < cs.items.size(); n++) {
                            // Each value offsets x from the advancing current point, so h 5 5 from
                            // x 0 reaches x 5 and then x 10.
                            if (buffer.addPoint(last_x + cs.items.get(n), last_y)) {
                                last_x = buffer.getLastX();
                                last_y = buffer.getLastY();
                                cs.pending.put(cs.pending.size(), last_x);
                                cs.pending.put(cs.pending.size(), last_y);
                            }
                        }
                    }
                } else if (cs.layer == 7) {
                    // VerticalTo (absolute)
                    if (ps != null) {
                        buffer.addPoint(last_x, last_y);
                        for (int n = 0; n < cs.items.size(); n++) {
                            // Each value is taken as the new absolute y while x stays at the
                            // current x.
                            if (buffer.addPoint(last_x, cs.items.get(n))) {
                                last_x = buffer.getLastX();
                                last_y = buffer.getLastY();
                                cs.pending.put(cs.pending.size(), last_x);
                                cs.pending.put(cs.pending.size(), last_y);
                            }
                        }
                    }
                } else if (cs.layer == 8) {
                    // VerticalTo (relative)
                    if (ps != null) {
                        buffer.addPoint(last_x, last_y);
                        for (int n = 0; n < cs.items.size(); n++) {
                            // Each value offsets y from the advancing current point, so the
                            // offsets add up in the same way as for h.
                            if (buffer.addPoint(last_x, last_y + cs.items.get(n))) {
                                last_x = buffer.getLastX();
                                last_y = buffer.getLastY();
                                cs.pending.put(cs.pending.size(), last_x);
                                cs.pending.put(cs.pending.size(), last_y);
                            }
                        }

                    }
                } else if ((cs.layer == 17) || (cs.layer == 18)) {
                    // ArcT|R
                    if (buffer.hasCompletePoint()) {
                        // Straight points gathered so far become a segment before the arcs are
                        // appended. The buffer is reset only after the arcs, so a later LineTo
                        // starts afresh from the arc's end point.
                        path_s.addSegment(buffer.toSegment());
                    }

                    // Each arc takes seven values: rx, ry, rotation, large-arc flag, sweep flag,
                    // end x and end y. Example: A 10 10 0 0 1 20 0 from (0, 0) ends at (20, 0);
                    // the relative form adds the current point to the end coordinates only, never
                    // to the radii.
                    for (int n = 0; n < cs.items.size(); n = n + 7) // rx ry rot fla fls dx dy
                    {
                        float dx = 0;
                        float dy = 0;
                        if (cs.layer == 18) {
                            dx = last_x;
                            dy = last_y;
                        }
                        FloatPoint startPoint = new FloatPoint(last_x, last_y);
                        FloatPoint endPoint =
                                new FloatPoint(cs.items.get(n + 5) + dx, cs.items.get(n + 6) + dy);
                        FloatDimension radii =
                                new FloatDimension(cs.items.get(n + 0), cs.items.get(n + 1));

                        float angle = cs.items.get(n + 2); // rotation

                        // A flag counts as set for any nonzero value, not just for 1.
                        boolean largeArcFlag = cs.items.get(n + 3) != 0;
                        boolean sweepFlag = cs.items.get(n + 4) != 0;

                        // path_s is passed in so that the arc's output joins the current Subpath
                        // directly; nothing from it goes into the point buffer.
                        ArcConverter.convertArc(startPoint, endPoint, radii, angle, largeArcFlag, sweepFlag, path_s);
                        last_x = cs.items.get(n + 5) + dx;
                        last_y = cs.items.get(n + 6) + dy;
                    }
                    buffer.reset();

                } else if (curveCommands.contains(cs.layer)) {

                    // Pending straight points are flushed first, so the curve follows them in the
                    // Subpath.
                    if (buffer.hasCompletePoint()) {
                        path_s.addSegment(buffer.toSegment());
                    }

                    // convertCommand receives this one segment, the previous segment and the
                    // current point, and returns a single BezierSegment.
                    BezierSegment curve = shapeBuilder.convertCommand(element, new RenderState[] { cs }, ps, true, last_x, last_y);
                    path_s.addSegment(curve);
                    // When a Move comes next, the Subpath is ended here so that the move starts a
                    // new one; the Move branch then finds path_s empty and adds nothing twice.
                    if (ns != null && moveCommands.contains(ns.layer)) {
                        if (path_s.getSegmentCount() > 0) {
                            path.addSubpath(path_s);
                        }
                        path_s = new Subpath();
                    }
                    buffer.reset();

                    // The curve's end point, cast to float, becomes the current point for the next
                    // segment.
                    last_x = (float) curve.getCurve().getEnd().getX();
                    last_y = (float) curve.getCurve().getEnd().getY();

                } else if (cs.layer == 2) {
                    // ClosePath
                    buffer.addPoint(last_x, last_y);
                    // The current point was added to the buffer just above, so after a curve the
                    // closing line starts at the curve's end. Only the first figure is drawn back
                    // to its start here, from segment 0's pending values; later figures are closed
                    // only by the setClosed flag below.
                    if (lastSegIdx == 0) {
                        if (buffer.addPoint(segments.get(0).pending.get(0),
                                segments.get(0).pending.get(1))) {
                            last_x = buffer.getLastX();
                            last_y = buffer.getLastY();

                            cs.pending.put(cs.pending.size(), last_x);
                            cs.pending.put(cs.pending.size(), last_y);
                        }
                    }
                    if (buffer.hasCompletePoint()) {
                        path_s.addSegment(buffer.toSegment());
                    }
                    // The Subpath is marked closed even when it has no segments; in that case it
                    // is dropped without being added.
                    path_s.setClosed(true);
                    if (path_s.getSegmentCount() > 0) {
                        path.addSubpath(path_s);
                    }
                    path_s = new Subpath();
                    // After the swap the current point is the figure start, as a following
                    // relative command expects, and last_lx holds the last drawn point. Example:
                    // M10 10 L20 10 Z adds (10, 10) back to the buffer and leaves the current
                    // point at (10, 10).
                    last_x = buffer.getLastX();
                    last_y = buffer.getLastY();

                    float px = last_lx;
                    float py = last_ly;
                    last_lx = last_x;
                    last_ly = last_y;
                    last_x = px;
                    last_y = py;
                    buffer.reset();
                    // lastSegIdx moves past this close unless this was the final segment.
                    if (i < segments.size() - 1) {
                        lastSegIdx = i + 1;
                    }
                }
            } catch (RuntimeException e) {
            }
        }
        // Leftover straight points and an unfinished Subpath are kept as an open figure.
        if (buffer.hasCompletePoint()) {
            path_s.addSegment(buffer.toSegment());
        }
        if (path_s.getSegmentCount() > 0) {
            path.addSubpath(path_s);
        }

        // The element's transform is applied to the finished path only when the attribute is
        // present.
        if (element.attributes.containsKey("transform")) {
            transformApplier.applyTransform(element, path, size.copy());
        }

        return path;
    }

    /**
     * Flat x, y list for one polyline run; count is the number of floats stored, and it is always
     * even because each accepted point adds two.
     */
    private static class PathBuffer {
        private final FloatList values = new FloatList();
        private int count;

        /**
         * True once the buffer holds at least two points, the minimum for a line.
         */
        public final boolean hasCompletePoint() {
            return values.size() >= 4;
        }

        public final boolean isAtStart() {
            return count == 0;
        }

        /**
         * Must not be called while the buffer is empty, since it reads index count - 2.
         */
        public final float getLastX() {
            return values.get(count - 2);
        }

        public final float getLastY() {
            return values.get(count - 1);
        }

        public final void reset() {
            values.clear();
            count = 0;
        }

        /**
         * Returns whether the point was stored; callers use false to skip updating the current
         * point and the pending list. Only the last point is compared, so returning to an earlier
         * point is stored again.
         */
        public final boolean addPoint(float x, float y) {
            // a point equal to the last one is not added again
            if (count != 0 && values.get(count - 2) == x && values.get(count - 1) == y) {
                return false;
            }

            values.put(count++, x);
            values.put(count++, y);
            return true;
        }

        /**
         * Copies the count stored floats into a new array for the segment; the buffer keeps its
         * contents, so callers reset it when a run ends.
         */
        public final PolyLineSegment2 toSegment() {
            float[] points = new float[count];
            for (int i = 0; i < count; i++)
                points[i] = values.get(i);

            return new PolyLineSegment2(points);
        }
    }

    /**
     * Called after every token. It looks only at the newest segment and prev_op and moves overflow
     * values into new segments: a third Move value starts a LineTo of the same kind (absolute or
     * relative), a seventh C or c value starts another curve of the same type, and an S or s
     * segment that reaches eight values gives its last four to a new segment. prev_op is updated
     * through the array only when a Move turns into a LineTo. Any RuntimeException is swallowed.
     */
    static void splitSegment(IntKeyedMap<RenderState> segments, int[] prev_op) {
        try {

            RenderState lastSegment = segments.get(segments.size() - 1);
            // Example: for M 1 2 3, the M segment holds three values when 3 arrives, so 3 moves
            // into a new L segment, prev_op becomes 3, and the next value joins that L segment.
            if (((prev_op[0] == 1) || (prev_op[0] == 0)) && (lastSegment.items.size() > 2)) {
                RenderState ns = new RenderState(prev_op[0], new FloatList());
                if (prev_op[0] == 1) {
                    ns.layer = 4;
                } // m->l
                if (prev_op[0] == 0) {
                    ns.layer = 3;
                } // M->L
                prev_op[0] = ns.layer;
                ns.items.put(ns.items.size(), lastSegment.items.get(lastSegment.items.size() - 1));
                lastSegment.items.removeAt(lastSegment.items.size() - 1);
                segments.put(segments.size(), ns);
            }
            // Values arrive one at a time, so only the newest value ever needs moving, and each C
            // or c segment keeps at most six values.
            if (((prev_op[0] == 10) || (prev_op[0] == 9)) && (lastSegment.items.size() > 6)) {
                RenderState ns = new RenderState(prev_op[0], new FloatList());
                if (prev_op[0] == 10) {
                    ns.layer = 10;
                } // c-c
                if (prev_op[0] == 9) {
                    ns.layer = 9;
                } // C-C
                prev_op[0] = ns.layer;
                ns.items.put(ns.items.size(), lastSegment.items.get(lastSegment.items.size() - 1));
                lastSegment.items.removeAt(lastSegment.items.size() - 1);
                segments.put(segments.size(), ns);

            }
            // Example: with eight values np is 2, so the loop moves values 4 to 7 into a new
            // segment of the same layer and leaves four. With six or seven values np is 1 and
            // nothing moves yet.
            if (((prev_op[0] == 11) || (prev_op[0] == 12)) && (lastSegment.items.size() > 5)) {
                int np = lastSegment.items.size() / 4;
                int s = 4;

                for (int i = 1; i < np; i++) {
                    RenderState ns = new RenderState(prev_op[0], new FloatList());
                    ns.layer = lastSegment.layer;
                    ns.items.put(0, lastSegment.items.get(s));
                    ns.items.put(1, lastSegment.items.get(s + 1));
                    ns.items.put(2, lastSegment.items.get(s + 2));
                    ns.items.put(3, lastSegment.items.get(s + 3));
                    segments.put(segments.size(), ns);
                    lastSegment.items.removeAt(s);
                    lastSegment.items.removeAt(s);
                    lastSegment.items.removeAt(s);
                    lastSegment.items.removeAt(s);
                }
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Builds the path, clips and styles it, and then does one of two things. If the filter blurs,
     * it rasterizes the path through the first feGaussianBlur of its filter and adds a PNG
     * ImageElement in place of the path. Otherwise it adds the path itself and runs the three
     * follow-up renderers. Any RuntimeException skips the rest of the element.
     */
    void renderElement(SvgElement element, CanvasGroup group, FloatDimension size, Renderer renderer) {
        try {
            final GraphicsPath path = parsePathData(element, size);

            if (element.attributes.containsKey("clip-path") ||
                    element.attributes.containsKey("view-clip-id")) {
                // The clip may be null when buildClipPath finds nothing usable. When the path
                // carries a transform, the path's content is also transformed by it.
                path.setClip(buildClipPath(size, element));
                if ((path.getTransform() != null) && (path.getContent() != null)) {
                    path.getContent().transform(path.getTransform());
                }
            }

            elementRenderer.applyElementStyle(path, element, size, group, renderer);
            // A zero stroke width is raised to 1, so the outline is not drawn with zero width.
            if (path.getPen() != null)
                if (path.getPen().getWidth() == 0f)
                    path.getPen().setWidth(1f);

            String fef;
            String fefUrl;
            // The blur branch runs only for a filter of the form url(#id) whose id is in the
            // PaintParser's element map; a quoted form such as url('#id') does not pass this
            // startsWith test.
            if (element.getAttributes().hasKey("filter")
                    && Strings.startsWith(fef = (String) element.getAttributes().get("filter"), "url(#")
                    && elementRenderer.getElements().containsKey(fefUrl = extractUrlId(fef))) {
                Iterator iterator = ((SvgElement) elementRenderer.getElements().get(fefUrl)).children.iterator();
                // Every break blur leaves this labelled block; the iterator is then disposed and
                // the path is drawn normally, without a blur.
                blur:
                {
                    try {
                        Binder culture = Binder.getInstance();
                        MapEntry fefitem;
                        // only the first feGaussianBlur of the filter is applied
                        do {
                            if (!iterator.hasNext()) {
                                break blur;
                            }
                            fefitem = (MapEntry) iterator.next();
                        } while (!"feGaussianBlur".equals(((SvgElement) fefitem.getValue()).elementName));
                        // The raster is sized from the path's bounds, taken with its transform
                        // when it has one.
                        PathRecorder recorder = new PathRecorder();
                        path.renderInto(recorder);
                        FloatRectangle bounds = recorder.getPathBuilder().getBoundsWith(
                                (path.getTransform() != null)
                                        ? TransformConverter.toTransformMatrix(path.getTransform())
                                        : new AffineMatrix());
                        FloatRectangle box = bounds.copy();
                        float area = bounds.getWidth() * bounds.getHeight();

                        // check memory allocation
                        int limit = 10000 * 400; // 4m
                        // Example: bounds of 2500 × 2000 have an area of 5,000,000, above the
                        // limit of 4,000,000, so the blur is skipped and the plain path is drawn
                        // instead.
                        if (area > limit) {
                            break blur;
                        }
                        PageRenderer pr = new PageRenderer();
                        try {
                            // Without a stdDeviation attribute the blur radius is 1.
                            float radius = 1;

                            final SvgElement bluritem = (SvgElement) fefitem.getValue();
                            if (bluritem.attributes.hasKey("stdDeviation")) {
                                final String bs = (String) bluritem.attributes.get("stdDeviation");
                                radius = HandleConverter.parseNumber(bs, culture);
                            }

                            // The box grows by the radius on every side so the blurred edge fits,
                            // and the raster is 1.25 times the box; for example, a 100 × 40 box
                            // gives a 125 × 50 raster.
                            box.inflate(radius, radius);
                            RasterBitmap raster = new RasterBitmap(
                                    TypeHelper.toInt((box.getWidth() * 1.25f)),
                                    TypeHelper.toInt((box.getHeight() * 1.25f)), 2498570);

                            try {
                                raster.setResolution(120f, 120f);
                                GraphicsWrapper gfx = GraphicsWrapper.create(raster);
                                try {
                                    // The raster is first filled with an almost transparent colour
                                    // of alpha 1. This is white by default, the path's solid
                                    // colour when it has a solid brush, or a linear gradient built
                                    // while all of its stops are fully transparent.
                                    TransformedPaint rootLayer =
                                            new SolidBrush2(
                                                    ArgbColor.fromArgb(1, 255, 255, 255));
                                    BrushOwner brush = TypeHelper.as(path.getBrush(), BrushOwner.class);
                                    if (brush != null) {
                                        // The solid brush keeps its red, green and blue channels
                                        // but gets alpha 1; masking with 0xFF reads each channel
                                        // as a value from 0 to 255.
                                        SolidBrush2 b1 = (SolidBrush2) BrushConverter.createBrush(brush);
                                        b1.setColor(ArgbColor.fromArgb(1,
                                                b1.getSolidColor().getRed() & 0xFF,
                                                b1.getSolidColor().getGreen() & 0xFF,
                                                b1.getSolidColor().getBlue() & 0xFF)
                                        );
                                        rootLayer = b1;
                                    } else {
                                        LinearGradientBrush2 lgb = TypeHelper.as(path.getBrush(), LinearGradientBrush2.class);
                                        if (lgb != null) {
                                            // make the stops transparent while the paint is created, then restore them
                                            GradientStop2[] stopsCopy = lgb.getStops();
                                            int[] alphas = new int[stopsCopy.length];
                                            for (int i = 0; i < stopsCopy.length; i++) {
                                                GradientStop2 ss = stopsCopy[i];
                                                Color2 c = ss.getColor();
                                                alphas[i] = c.getAlpha();
                                                ss.setColor(Color2.fromArgb(0,
                                                        (c.getRed()),
                                                        (c.getGreen()),
                                                        (c.getBlue())
                                                ));
                                            }
                                            LinearGradientPaint2 b1 = (LinearGradientPaint2) BrushConverter.createBrush(lgb);
                                            rootLayer = b1;

                                            // The alphas saved in alphas are written back, so the
                                            // path's gradient brush has its original stop alphas
                                            // again after the paint has been created.
                                            for (int i = 0; i < stopsCopy.length; i++) {
                                                GradientStop2 ss = stopsCopy[i];
                                                Color2 c = ss.getColor();
                                                ss.setColor(Color2.fromArgb(alphas[i],
                                                        (c.getRed()),
                                                        (c.getGreen()),
                                                        (c.getBlue())
                                                ));
                                            }
                                        }
                                    }
                                    // The fill covers the whole raster, from (0, 0) to its width
                                    // and height.
                                    gfx.strokeTextPoint(rootLayer, new FloatRectangle(0f,
                                            0f,
                                            raster.getWidth(),
                                            raster.getHeight()));

                                    // Drawing is scaled by 0.75 and shifted so that the box's
                                    // top-left corner maps to the raster origin.
                                    gfx.applyTransform(new AffineMatrix(0.75f, 0, 0, // convert screen to pt
                                            0.75f, -(box.getX() * 0.75f),
                                            -(box.getY() * 0.75f)));

                                    // The path is drawn into the raster through a PageRenderer,
                                    // using the graphics object that holds this transform.
                                    pr.render(path, new RenderContext2(raster, gfx));
                                } finally {
                                    gfx.dispose();
                                }
                                // Element opacity defaults to 1 and is passed to the blur step.
                                float opacity = 1;
                                if (element.attributes.hasKey("opacity")) {
                                    final String oak = (String) element.attributes.get("opacity");
                                    opacity = HandleConverter.parseNumber(oak, culture);
                                }
                                int pixelRadius;
                                // Kernel size is 3 when either side of the unexpanded bounds is
                                // under 10 or the area exceeds 1,000,000, and 17 otherwise.
                                // Example: bounds of 200 × 100 (area 20,000) get 17.
                                if ((bounds.getWidth() < 10) || (bounds.getHeight() < 10)) {
                                    pixelRadius = 3;
                                } else {
                                    if (area > 1000000) {
                                        pixelRadius = 3;
                                    } else if (area > 5000000) {
                                        pixelRadius = 15;
                                    } else {
                                        pixelRadius = 17;
                                    }
                                }
                                // The kernel combines the pixel radius with the stdDeviation
                                // value. applyKernel returns a separate bitmap, which is disposed
                                // on its own after encoding.
                                RasterBitmap bbp = GaussianBlur.applyKernel(raster,
                                        GaussianBlur.createKernel(
                                                pixelRadius,
                                                radius), opacity, 1.0, 0);
                                try {
                                    // The blurred bitmap is encoded as PNG and placed as an image
                                    // at the expanded box's location and size.
                                    ByteStream ms = new ByteStream();
                                    bbp.save(ms, ImageFormat2.getPng());
                                    final byte[] pd = ms.toArray();
                                    group.addChild( new ImageElement(Vector3.fromPoint(box.getLocation()), box.getSize().copy(), pd) );
                                } finally {
                                    bbp.dispose();
                                }

                            } finally {
                                raster.dispose();
                            }
                        } finally {
                            if (pr != null) {
                                pr.dispose();
                            }
                        }
                    } catch (Throwable t) {
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                        throw t;
                    }
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                    // After a successful blur the method returns, so neither the vector path nor
                    // the follow-up renderers are added.
                    return;
                }
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Without a blur the vector path is added, and then the three follow-up renderers each
            // receive it together with this converter and the LengthResolver.
            group.addChild(path);
            new CacheAwareAllocator().render(element, path, group, size, this, lengthParser, renderer);
            new AllocatorFactory().render(element, path, group, size, this, lengthParser, renderer);
            new LabelSize().render(element, path, group, size, this, lengthParser, renderer);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Maps a token to a segment code: 0 and 1 for M and m, 2 for Z or z, 3 and 4 for L and l, 5
     * and 6 for H and h, 7 and 8 for V and v, 9 and 10 for C and c, 11 and 12 for S and s, 13 and
     * 14 for Q and q, 15 and 16 for T and t, and 17 and 18 for A and a. Every other token, numbers
     * included, gives 19.
     */
    private int commandIndex(String name2) {
        int case1 = commandNames.indexOf(name2);
        int code = 19;
        switch (case1) {
            case 0:
                code = 0; // Move
                break;
            case 1:
                code = 1; // Move
                break;
            case 2:
                code = 2; // EndPath
                break;
            case 3:
                code = 2; // EndPath
                break;
            case 4:
                code = 3; // LineTo
                break;
            case 5:
                code = 4; // LineTo
                break;
            case 6:
                code = 5; // HorizontalTo
                break;
            case 7:
                code = 6; // HorizontalTo
                break;
            case 8:
                code = 7; // VerticalTo
                break;
            case 9:
                code = 8; // VerticalTo
                break;
            case 10:
                code = 9; // CurveTo
                break;
            case 11:
                code = 10; // CurveTo
                break;
            case 12:
                code = 11; // SmoothTo
                break;
            case 13:
                code = 12; // SmoothTo
                break;
            case 14:
                code = 13; // QuadraticCurveTo
                break;
            case 15:
                code = 14; // QuadraticCurveTo
                break;
            case 16:
                code = 15; // QuadBezierSmooth
                break;
            case 17:
                code = 16; // QuadBezierSmooth
                break;
            case 18:
                code = 17; // ArcT
                break;
            case 19:
                code = 18; // ArcT
                break;
        }
        return code;
    }

    private static ItemList<String> splitNumbers(String[] nums) {
        final ItemList<String> numbers = new ItemList<String>();
        numbers.addRange(nums);
        for (int i = 0; i < numbers.size(); i++) {
            final String f = numbers.get_Item(i);
            int d1 = Strings.indexOf(f, '.');
            if (d1 >= 0) // num like 1.2.3
            {
                int d2 = Strings.indexOf(f, '.', d1 + 1);
                if (d2 >= 0) {
                    // split to 1.2 and .3
                    numbers.set_Item(i, Strings.substring(f, 0, d2));
                    numbers.insertItem(i + 1, Strings.substringFrom(f, d2));
                }
            }
        }
        return numbers;
    }

    /**
     * Adds the path to the group before filling it, so a later failure still leaves the path in
     * the group. The transform is applied before styling, and the clip flag is passed through to
     * convertCircle.
     */
    void renderCircle(SvgElement element, CanvasGroup group, FloatDimension size, boolean clip, Renderer renderer) {
        try {
            final GraphicsPath path = new GraphicsPath();
            group.addChild(path);
            path.addSubpath(shapeBuilder.convertCircle(element, clip, size));
            if (element.attributes.containsKey("clip-path") ||
                    element.attributes.containsKey("view-clip-id")) {
                path.setClip(buildClipPath(size, element));
            }
            if (element.attributes.containsKey("transform")) {
                transformApplier.applyTransform(element, path, size);
            }
            elementRenderer.applyElementStyle(path, element, size, group, renderer);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Styles the path before adding it to the group and applies no transform in this method; the
     * clip is set after the path is already in the group.
     */
    void renderRect(SvgElement element, CanvasGroup group, FloatDimension size, boolean clip, Renderer renderer) {
        try {
            final Subpath subpath = shapeBuilder.convertRect(element, size);
            final GraphicsPath path = new GraphicsPath();
            path.addSubpath(subpath);
            elementRenderer.applyElementStyle(path, element, size, group, renderer);
            group.addChild(path);
            if (element.attributes.containsKey("clip-path") ||
                    element.attributes.containsKey("view-clip-id")) {
                path.setClip(buildClipPath(size, element));
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * ShapeConverter builds the whole GraphicsPath here, with isPolyline passed through; the path
     * is then clipped, styled and added, and the three follow-up renderers run.
     */
    void renderPolygon(SvgElement poly, CanvasGroup group, FloatDimension size, boolean isPolyline, Renderer renderer) {
        try {
            final GraphicsPath path = shapeBuilder.convertPolygon(poly, size, isPolyline);
            if (poly.attributes.containsKey("clip-path") ||
                    poly.attributes.containsKey("view-clip-id")) {
                path.setClip(buildClipPath(size, poly));
            }
            elementRenderer.applyElementStyle(path, poly, size, group, renderer);
            group.addChild(path);

            new CacheAwareAllocator().render(poly, path, group, size, this, lengthParser, renderer);
            new AllocatorFactory().render(poly, path, group, size, this, lengthParser, renderer);
            new LabelSize().render(poly, path, group, size, this, lengthParser, renderer);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Same steps as renderCircle, except that the path joins the group only after it is styled and
     * no clip flag is passed.
     */
    void renderEllipse(SvgElement element, CanvasGroup group, FloatDimension size, Renderer renderer) {
        try {
            final GraphicsPath path = new GraphicsPath();
            path.addSubpath(shapeBuilder.convertEllipse(element, size));
            if (element.attributes.containsKey("clip-path") ||
                    element.attributes.containsKey("view-clip-id")) {
                path.setClip(buildClipPath(size, element));
            }
            if (element.attributes.containsKey("transform")) {
                transformApplier.applyTransform(element, path, size);
            }
            elementRenderer.applyElementStyle(path, element, size, group, renderer);
            group.addChild(path);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Only attributes named x1, y1, x2 and y2 (indices 20 to 23 of commandNames) are read, and a
     * missing one stays 0, so a line with only x2 and y2 starts at (0, 0). Unlike the path and
     * polygon methods, AllocatorFactory is not run.
     */
    void renderLine(SvgElement element, CanvasGroup group, FloatDimension size, Renderer renderer) {
        try {
            final GraphicsPath path = new GraphicsPath();
            final float[] points = new float[4];

            // Each matching key's value is converted with toPixels, passing the attribute name as
            // its second argument.
            Iterator iterator = element.attributes.iterator();
            try {
                while (iterator.hasNext()) {
                    MapEntry attr = (MapEntry) iterator.next();
                    switch (commandNames.indexOf(attr.getKey().toString())) {
                        case 20:
                            points[0] = lengthParser.toPixels(element.attributes.get("x1").toString(), "x1", element);
                            break;
                        case 21:
                            points[1] = lengthParser.toPixels(element.attributes.get("y1").toString(), "y1", element);
                            break;
                        case 22:
                            points[2] = lengthParser.toPixels(element.attributes.get("x2").toString(), "x2", element);
                            break;
                        case 23:
                            points[3] = lengthParser.toPixels(element.attributes.get("y2").toString(), "y2", element);
                            break;
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // The four values form a single two-point polyline from (x1, y1) to (x2, y2).
            PolyLineSegment2 segment = new PolyLineSegment2(points);
            Subpath subpath = new Subpath();

            subpath.addSegment(segment);
            path.addSubpath(subpath);

            if (element.attributes.containsKey("transform")) {
                transformApplier.applyTransform(element, path, size);
            }

            if (element.attributes.containsKey("clip-path") ||
                    element.attributes.containsKey("view-clip-id")) {
                path.setClip(buildClipPath(size, element));
            }

            elementRenderer.applyElementStyle(path, element, size, group, renderer);

            group.addChild(path);

            new CacheAwareAllocator().render(element, path, group, size, this, lengthParser, renderer);
            new LabelSize().render(element, path, group, size, this, lengthParser, renderer);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Accepts url(#id) and url('#id'); null or any other text gives false.
     */
    public final boolean isUrlReference(String cp) {
        if (cp == null)
            return false;
        else
            return Strings.startsWith(cp, "url(#") ||
                    Strings.startsWith(cp, "url('#");
    }

    /**
     * Example: url('#clip1') loses url(, is cut before the closing parenthesis, has its quotes
     * trimmed and its leading # dropped, giving clip1. Text that is empty after trimming makes
     * charAt(0) throw.
     */
    String extractUrlId(String cpUrl) {
        cpUrl = Strings.replace(cpUrl, "url(", Strings.EMPTY);
        int pos = Strings.indexOf(cpUrl, ')');
        if (pos != -1) {
            cpUrl = Strings.substring(cpUrl, 0, pos);
        }
        cpUrl = Strings.trimChars(cpUrl, new char[]{'\''});
        if (cpUrl.charAt(0) == '#') {
            cpUrl = Strings.removeRange(cpUrl, 0, 1);
        }
        return cpUrl;
    }

    /**
     * Reads only clip-path, so an element that has just view-clip-id gets null. Each
     * semicolon-separated reference found in definitions builds a fresh path from that clipPath's
     * children, so when several references match, the last one wins. Returns null when nothing was
     * built or the result has no subpaths.
     */
    GraphicsPath buildClipPath(FloatDimension size, SvgElement element) {
        GraphicsPath path = null;
        final ItemList<String> shapeElements = new ItemList<String>(
                ArrayUtils2.toList(new String[]{"circle", "ellipse", "path", "polygon", "rect"}));

        if (element.attributes.containsKey("clip-path")) {
            final String[] pathIds = Strings.split(
                    element.attributes.get("clip-path").toString(), new String[]{";"}, 1);

            for (String clipPath : pathIds) {
                final String id = extractUrlId(clipPath);
                if (definitions.containsKey(id)) {
                    final SvgElement definition = definitions.get_Item(id);
                    // With clipPathUnits="objectBoundingBox", child values are fractions of the
                    // clipped element's box. clipRect gets that box's size and location.
                    boolean useBoundingBox = (definition.attributes.containsKey("clipPathUnits")) &&
                            "objectBoundingBox".equals(definition.attributes.get("clipPathUnits").toString());
                    // Stays empty unless objectBoundingBox is set, and it is read only in that
                    // case, by scaleClipAttributes.
                    FloatRectangle clipRect = new FloatRectangle();
                    if (useBoundingBox) {
                        getBoundingBox(element, size).copyTo(clipRect);
                    }
                    path = new GraphicsPath();
                    Iterator iterator = definition.children.iterator();
                    try {
                        while (iterator.hasNext()) {
                            SvgElement child = (SvgElement) ((MapEntry) iterator.next()).getValue();
                            final AttributeMap originalAttributes = child.attributes;
                            // Only circle, ellipse, path, polygon and rect children are scaled;
                            // polyline and any other name keep their values.
                            final boolean scaled = useBoundingBox && shapeElements.containsItem(child.elementName);
                            // scale the shape to the bounding box of the clipped element
                            if (scaled) {
                                final SvgElement[] cr = {child};
                                scaleClipAttributes(cr, clipRect.copy());
                                child = cr[0];
                            }
                            // Circle, ellipse and rect add a subpath to the running path, while
                            // path and polygon replace it and drop any subpaths from earlier
                            // children. Any other element name is ignored.
                            switch (commandNames.indexOf(child.elementName)) {
                                case 24:

                                    path.addSubpath(shapeBuilder.convertCircle(child, true, size));
                                    break;
                                case 25:

                                    path.addSubpath(shapeBuilder.convertEllipse(child, size));
                                    break;
                                case 26:

                                    // parsePathData also applies the child's own transform
                                    // attribute, if it has one.
                                    path = parsePathData(child, size);
                                    break;
                                case 27:

                                    path = shapeBuilder.convertPolygon(child, size, true);
                                    break;
                                case 28:
                                    path.addSubpath(shapeBuilder.convertRect(child, size));
                                    break;

                            }
                            // The child is the clipPath's own, so its attributes are put back.
                            if (scaled) {
                                child.attributes = originalAttributes;
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    // The clipPath's own transform applies to the combined result; path may still
                    // be an empty GraphicsPath at this point.
                    if (definition.getAttributes().hasKey("transform")) {
                        transformApplier.applyTransform(definition, path, size.copy());
                    }
                }
            }
        }
        if ((path == null) || (path.getSubpathCount() == 0)) {
            return null;
        }
        return path;
    }

    /**
     * Multiplies x, cx, r, rx and width by the clip rectangle's width, and y, cy, ry and height by
     * its height, then adds the rectangle's x to x and cx and its y to y and cy, writing each with
     * the pt unit. The child's attribute map is replaced by a copy holding these new values and
     * every other attribute as it was; the caller puts the original map back. Example: with a
     * 200 × 100 box at the origin, cx 0.5 becomes 100pt and cy 0.5 becomes 50pt.
     */
    private void scaleClipAttributes(SvgElement[] svgElement, FloatRectangle clipRect) {

        final List<String> csize = Arrays.asList(new String[]{"x", "cx", "r", "rx", "width"});
        final List<String> csizeV = Arrays.asList(new String[]{"y", "cy", "ry", "height"});

        final Dictionary2<String, String> tmpAttribs =
                new Dictionary2<String, String>();

        Iterator iterator = svgElement[0].attributes.iterator();
        try {
            Binder culture = Binder.getInstance();
            while (iterator.hasNext()) {
                MapEntry a = (MapEntry) iterator.next();
                final String name = a.getKey().toString();
                if (csize.contains(name) || csizeV.contains(name)) {
                    float size = HandleConverter.parseNumber(a.getValue().toString(), culture);
                    if (csize.contains(name)) {
                        size = size * clipRect.getWidth();
                    }
                    if (csizeV.contains(name)) {
                        size = size * clipRect.getHeight();
                    }
                    if ("x".equals(name) || "cx".equals(name)) {
                        size += clipRect.getX();
                    }
                    if ("y".equals(name) || "cy".equals(name)) {
                        size += clipRect.getY();
                    }
                    tmpAttribs.addItem(name, Strings.concatAll(new String[]{
                            FloatUtils.toString(size), "pt"}));
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The copy keeps the original key order and puts back every value that was not scaled as
        // the same object.
        final AttributeMap makecopy = new AttributeMap();
        Iterator all = svgElement[0].attributes.iterator();
        while (all.hasNext()) {
            MapEntry a = (MapEntry) all.next();
            final String name = a.getKey().toString();
            makecopy.put(a.getKey(), tmpAttribs.containsKey(name) ? tmpAttribs.get_Item(name) : a.getValue());
        }
        // Replacing the map, instead of editing it, is what lets buildClipPath restore the child
        // simply by putting back the reference it saved.
        svgElement[0].attributes = makecopy;
    }

    /**
     * Both the size and the location are filled in. Polygon and polyline both use the closed
     * form, and unknown names give an empty rectangle.
     */
    FloatRectangle getBoundingBox(SvgElement element, FloatDimension pageSize) {
        FloatRectangle result = new FloatRectangle();

        // Only the path case goes through parsePathData, which applies the element's transform;
        // the other cases call ShapeConverter with no transform step in this method.
        switch (commandNames.indexOf(element.elementName)) {
            case 24: // Circle
            {
                final GraphicsPath path = new GraphicsPath();
                path.addSubpath(shapeBuilder.convertCircle(element, true, pageSize));
                getBounds(path).copyTo(result);
            }
            break;

            case 25: // Ellipse
            {
                final GraphicsPath path = new GraphicsPath();
                path.addSubpath(shapeBuilder.convertEllipse(element, pageSize));
                getBounds(path).copyTo(result);
            }
            break;

            case 26: // Path
            {
                getBounds(parsePathData(element, pageSize)).copyTo(result);
            }
            break;

            case 27: // Polygon
            {
                getBounds(shapeBuilder.convertPolygon(element, pageSize, true)).copyTo(result);
            }
            break;

            case 28: // Rect
            {
                final Subpath subpath = shapeBuilder.convertRect(element, pageSize);
                final GraphicsPath path = new GraphicsPath();
                path.addSubpath(subpath);
                getBounds(path).copyTo(result);
            }
            break;

            case 29: // Polyline
            {
                getBounds(shapeBuilder.convertPolygon(element, pageSize, true)).copyTo(result);
            }
            break;

        }

        return result;
    }

    /**
     * Replays the path into a PathRecorder and returns the recorded bounds with no matrix, unlike
     * the blur code in renderElement, which passes the path's transform.
     */
    FloatRectangle getBounds(GraphicsPath path) {
        PathRecorder pathrecorder = new PathRecorder();
        path.renderInto(pathrecorder);
        return pathrecorder.getPathBuilder().getBounds();
    }

}
