/*
 * Turns SVG shape elements into styled GraphicsPath nodes on a canvas tree. Path "d" data goes
 * through three passes: it is split into tokens, grouped into BaseRecord commands with values in
 * pixels, then traced with a running current point into figures of polyline, arc and Bézier
 * segments. Each render method builds one shape through ShapeConverter or buildPath, then attaches
 * a clip from buildClipPath, the style from SvgStyleApplier and, in some of them, the element's
 * transform and start, mid and end markers. Clip ids are resolved in the definitions table, with
 * objectBoundingBox children rescaled to the element's measured bounds while they are parsed. A
 * Gaussian blur filter on a path element swaps the vector path for a PNG canvas node, and every
 * render method catches RuntimeException, so a failing element is dropped without stopping its
 * caller.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.core.api.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.graphics.internal.archive.BrushConverter;
import com.belvovio.viewer.internal.c.a.i.internal.archive.MatrixUtils;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.core.api.graphics.internal.callbacks.RenderCallback;
import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.core.api.graphics.internal.color.ColorFilters;
import com.belvovio.viewer.internal.drawing5.GradientStop2;
import com.belvovio.viewer.internal.drawing5.LinearGradient;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.core.api.graphics.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.api.graphics.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.core.api.graphics.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.collections.hashing.NumberSequence;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgdom.SvgElement;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.core.api.graphics.internal.patterns.Matrix;
import com.belvovio.viewer.internal.render3.BitmapRenderer;
import com.belvovio.viewer.internal.render3.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.graphics.internal.sets.ArrayRecord;
import com.belvovio.viewer.internal.core.api.graphics.internal.sets.CharSet;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.core.api.graphics.system.io.MemoryStream2;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class SvgNodeConverter {
    /**
     * Positions 0 to 19 are the path command letters that getCommandIndex turns into command
     * codes. Positions 20 to 23 are the line endpoint attribute names read by renderLine, and 24
     * to 29 are the shape tag names switched on in buildClipPath and computeBounds, so the order
     * of this list must not change.
     */
    private static final StringIndex PATH_TOKENS = new StringIndex("M", "m", "Z", "z", "L", "l", "H",
            "h", "V", "v", "C", "c", "S", "s", "Q", "q", "T", "t", "A", "a", "x1", "y1", "x2", "y2", "circle",
            "ellipse", "path", "polygon", "rect", "polyline");

    /**
     * Command letters that buildPath surrounds with spaces, so a letter written flush against
     * numbers, as in "M10,20L30,40", still becomes a token of its own.
     */
    private static final CharSet PATH_COMMAND_CHARS =
            new CharSet('M', 'm', 'Z', 'z', 'L', 'l', 'H', 'h', 'V', 'v', 'C', 'c', 'S', 's', 'Q', 'q', 'T', 't', 'A',
                    'a');
    private final LengthConverter unitResolver;
    private final TransformParser transformer;
    private final ShapeConverter shapeConverter;
    private final SvgParser renderContext;
    private final NumberSequence scratchBuffer = new NumberSequence();
    /**
     * Command codes 9 to 16, which getCommandIndex gives for C, c, S, s, Q, q, T and t; buildPath
     * hands records with these codes to ShapeConverter.convertSegments as curves.
     */
    private final ArrayRecord SHORTHAND_COMMANDS =
            new ArrayRecord(9, 10, 11, 12, 13, 14, 15, 16);
    /**
     * Holds the move codes 0 (M) and 1 (m); in buildPath a curve record directly followed by one
     * of these ends its figure.
     */
    private final ArrayRecord ARC_FLAG_INDEXES = new ArrayRecord(0, 1);
    /**
     * Referenced elements keyed by id; buildClipPath resolves clip-path ids here, and
     * getDefinitions returns this same instance.
     */
    private final Dictionary2<String, SvgElement> definitions =
            new Dictionary2<String, SvgElement>();
    private final SvgStyleApplier styler;
    private static final String VIEW_CLIP_ID = "view-clip-id";

    /**
     * Gathers consecutive straight-line points as a flat x,y float list, where count is the number
     * of floats written so far. buildPath flushes it into the current figure as one polyline
     * segment whenever a move, arc, curve, close or the end of the data interrupts the line, and
     * then resets it.
     */
    private static class PathBuilder {
        private final NumberSequence points = new NumberSequence();
        private int count;

        public final boolean hasSegments() {
            // Four floats means at least two points, the least a polyline can draw; a lone seeded
            // current point is never emitted.
            return points.size() >= 4;
        }

        public final boolean isEmpty() {
            return 0 == count;
        }

        public final float lastX() {
            // Reads the last written pair, so lastX and lastY only make sense after an addPoint
            // since the last reset.
            return points.get(count - 2);
        }

        public final float lastY() {
            return points.get(count - 1);
        }

        public final void reset() {
            points.clear();
            count = 0;
        }

        /**
         * Rejects a point equal to the one before it, so a repeated vertex or zero-length step
         * adds no empty edge. The false result tells buildPath not to move its current point or
         * log output; for example after (5,5), adding (5,5) returns false and count stays 2.
         */
        public final boolean addPoint(final float x, final float y) {
            if (0 != count && points.get(count - 2) == x && points.get(count - 1) == y) {
                return false;
            }
            points.set(this.count++, x);
            points.set(this.count++, y);
            return true;
        }

        public final PolyLineSegment2 toPathData() {
            // Only the first count floats are copied, so the segment holds exactly the gathered
            // vertices and nothing from before the last reset.
            float[] floats = new float[count];
            for (int i = 0; i < count; i++) {
                floats[i] = points.get(i);
            }
            return new PolyLineSegment2(floats);
        }
    }

    /**
     * The style applier gets a back-reference to this converter along with the shared unit
     * resolver and transform parser, and ShapeConverter shares the same two helpers.
     */
    SvgNodeConverter(SvgParser renderContext, LengthConverter unitResolver,
                     TransformParser transformer) {
        this.renderContext = renderContext;
        this.unitResolver = unitResolver;
        this.shapeConverter = new ShapeConverter(unitResolver, transformer);
        this.transformer = transformer;
        this.styler = new SvgStyleApplier(this, unitResolver, this.transformer);
    }

    // Moves surplus coordinates of the last command into implicit follow-up commands
    static void expandCommand(IndexedCollection<BaseRecord> commands, int[] command) {
        // buildPath calls this after every token, so a move or C/c record never holds more than
        // one surplus value here. That value moves into a fresh record, and the command written
        // back into command[0] makes the following numbers join the fresh record; any
        // RuntimeException is swallowed and leaves command[0] unchanged.
        try {
            BaseRecord last = commands.get(commands.size() - 1);
            // Example: for "M 10 20 30 40", once 30 lands the M record holds three values, so 30
            // moves to a new L record (3) and command[0] becomes 3; 40 then appends to that L. An
            // m record yields a relative l (4) the same way.
            if ((command[0] == 1 || command[0] == 0) && last.values.size() > 2) {
                BaseRecord added = new BaseRecord(command[0], new NumberSequence());
                if (command[0] == 1) added.command = 4;
                if (command[0] == 0) added.command = 3;
                command[0] = added.command;
                added.values.set(added.values.size(), last.values.get(last.values.size() - 1));
                last.values.removeAt(last.values.size() - 1);
                commands.insert(commands.size(), added);
            }
            // A seventh value on a C or c record opens another record of the same command, so "C 1
            // 2 3 4 5 6 7 8 9 10 11 12" ends up as two six-value curves.
            if ((command[0] == 10 || command[0] == 9) && last.values.size() > 6) {
                BaseRecord added = new BaseRecord(command[0], new NumberSequence());
                if (command[0] == 10) added.command = 10;
                if (command[0] == 9) added.command = 9;
                command[0] = added.command;
                added.values.set(added.values.size(), last.values.get(last.values.size() - 1));
                last.values.removeAt(last.values.size() - 1);
                commands.insert(commands.size(), added);
            }
            // For S and s the split takes effect at eight values: size/4 gives 2 and the second
            // group of four moves into its own record, which the next tokens then extend. With
            // values 1 to 8 the record keeps 1 to 4 and a new one gets 5 to 8; at six or seven
            // values the count is 1 and the loop does not run.
            if ((command[0] == 11 || command[0] == 12) && last.values.size() > 5) {
                int commandsCount = last.values.size() / 4;
                // offset stays at 4 because each removeAt shifts the later values down into the
                // same slot.
                int offset = 4;
                for (int m = 1; m < commandsCount; m++) {
                    BaseRecord added = new BaseRecord(command[0], new NumberSequence());
                    added.command = last.command;
                    added.values.set(0, last.values.get(offset));
                    added.values.set(1, last.values.get(offset + 1));
                    added.values.set(2, last.values.get(offset + 2));
                    added.values.set(3, last.values.get(offset + 3));
                    commands.insert(commands.size(), added);
                    last.values.removeAt(offset);
                    last.values.removeAt(offset);
                    last.values.removeAt(offset);
                    last.values.removeAt(offset);
                }
            }
        } catch (RuntimeException ex) {
        }
    }

    private static ObjectList<String> splitNumbers(String[] arr) {
        ObjectList<String> list = new ObjectList<String>();
        list.addRange(arr);
        for (int i = 0; i < list.size(); i++) {
            String s = list.get_Item(i);
            final int stringIndex = StringHelper.indexOf(s, '.');
            if (stringIndex >= 0) {
                final int index = StringHelper.indexOf(s, '.', stringIndex + 1);
                if (index >= 0) {
                    list.set_Item(i, StringHelper.substring(s, 0, index));
                    list.insertItem(i + 1, StringHelper.substring(s, index));
                }
            }
        }
        return list;
    }

    public Dictionary2<String, SvgElement> getDefinitions() {
        return definitions;
    }

    LengthConverter getUnitResolver() {
        return unitResolver;
    }

    public SvgStyleApplier getStyler() {
        return styler;
    }

    public SvgParser getRenderContext() {
        return renderContext;
    }

    /**
     * Returns the path for the element's "d" attribute, named after the element's style-context
     * id. Unknown letters are treated as values, and a record that throws while being traced is
     * skipped without ending the path.
     */
    GraphicsPath buildPath(SvgElement svgElement) {
        final GraphicsPath graphicsPath = new GraphicsPath();
        // 19 is the code getCommandIndex gives to a non-command token, used here to mean no
        // command seen yet.
        int currentCommand = 19;
        int beginOfCurve = 0;
        final String s = svgElement.getAttributes().getItem("d").toString();
        final StringBuilder sb = new StringBuilder();
        int length = s.length();
        // One-character buffer that receives the last character already written to sb, checked
        // when a minus sign arrives.
        char[] previousChars = new char[1];
        for (int j = 0; j < length; ++j) {
            final char ch = s.charAt(j);
            String charToString = CharHelper.charToString(ch);
            // A minus starts a new number unless it follows an exponent marker, so "10-5" gives
            // the tokens 10 and -5 while "1e-5" stays one token.
            if ('-' == ch) {
                sb.getChars(sb.length() - 1, sb.length(), previousChars, 0);
                if (previousChars[0] != 'e' && previousChars[0] != 'E')
                    charToString = " -";
            }
            if (PATH_COMMAND_CHARS.contains(ch)) {
                sb.append(' ').append(charToString).append(' ');
            } else {
                sb.append(charToString);
            }
        }

        // Splits on space, comma, CR, LF and tab, drops empty pieces, then breaks apart tokens
        // with several decimal points.
        final ObjectList<String> splitNumbers = splitNumbers(splitNonEmpty(sb.toString(), "[ ,\r\n\t]"));
        final IndexedCollection<BaseRecord> baseRecords = new IndexedCollection<BaseRecord>();
        // Set only when the path opens with a relative m, which this loop reads as an absolute M.
        boolean hasCommand = false;
        int tokenIndex = 0;
        // The command in effect at the previous token; it stays 19 only before the first token has
        // been handled.
        int prevCommand = 19;
        for (String token : splitNumbers) {
            int commandIndex = getCommandIndex(token);
            // Under a leading m, the fourth token (index 3) being a number means coordinate pairs
            // follow the first one; a relative l record is opened for them. For "m 10 20 30 40"
            // the pair 30 40 becomes "l 30 40" instead of the absolute L that expandCommand would
            // make from an M.
            if (hasCommand && tokenIndex == 3 && commandIndex == 19) {
                baseRecords.insert(baseRecords.size(), new BaseRecord(4, new NumberSequence()));
                currentCommand = 4;
                hasCommand = false;
            }

            if (commandIndex != 19) {
                // SVG reads a leading m as absolute, so the first command's code becomes 0.
                if (baseRecords.size() == 0 && commandIndex == 1) {
                    commandIndex = 0;
                    hasCommand = true;
                }

                // A move that follows any command other than a close gets a close record inserted
                // before it when splitNumbers.indexOf finds a Z or z from the current token on. In
                // "M0 0 L10 0 M20 20 L30 30 Z" the second M is thus preceded by a close that ends
                // the first subpath.
                if ((commandIndex == 1 || commandIndex == 0)
                        && prevCommand != 19 && prevCommand != 2
                        && (splitNumbers.indexOf("Z", tokenIndex) >= 0 || splitNumbers.indexOf("z", tokenIndex) >= 0)) {
                    baseRecords.insert(baseRecords.size(), new BaseRecord(2, new NumberSequence()));
                }

                // Each command letter opens an empty record that the following numbers fill.
                baseRecords.insert(baseRecords.size(), new BaseRecord(commandIndex, new NumberSequence()));
                currentCommand = commandIndex;
                beginOfCurve = 0;
            } else {
                // A number always joins the newest record, converted to pixels by the unit
                // resolver with no attribute name.
                final int size = baseRecords.get(baseRecords.size() - 1).values.size();
                baseRecords.get(baseRecords.size() - 1).values.set(size,
                        unitResolver.toPixels(token, StringHelper.EMPTY, svgElement));
                if (beginOfCurve != 0) {
                    beginOfCurve = 0;
                } else if (currentCommand != 17 && currentCommand != 18) {
                    beginOfCurve = 1;
                }
            }
            // expandCommand may split the newest record and change the command through this
            // one-element array; the returned code becomes both the current and the previous
            // command.
            final int[] array = {currentCommand};
            expandCommand(baseRecords, array);
            currentCommand = array[0];
            prevCommand = currentCommand;
            ++tokenIndex;
        }

        // Tracing state: curX and curY are the current point, subStartX and subStartY the subpath
        // start a close returns to, and subPathStart the index of the record that follows the most
        // recent close, 0 until one occurs.
        final PathBuilder lineBuilder = new PathBuilder();
        float curX = 0.0f;
        float curY = 0.0f;
        float subStartX = 0.0f;
        float subStartY = 0.0f;
        int subPathStart = 0;
        Figure figure = new Figure();
        for (int j = 0; j < baseRecords.size(); ++j) {
            this.scratchBuffer.clear();
            BaseRecord previousRecord = null;
            // A RuntimeException raised while handling one record ends only that record, and the
            // loop carries on with the next one, keeping whatever was already added.
            try {
                BaseRecord baseRecord = baseRecords.get(j);
                BaseRecord nextRecord = null;
                if (j < baseRecords.size() - 1) {
                    nextRecord = baseRecords.get(j + 1);
                }

                if (j > 0) {
                    previousRecord = baseRecords.get(j - 1);
                }

                // A move flushes two or more gathered points into the figure and, when the figure
                // then holds anything, arcs included, ends it open and starts a new one. The
                // gathered points are dropped either way, so the move starts afresh.
                if (baseRecord.command == 0) {
                    if (lineBuilder.hasSegments()) {
                        figure.addSegments(lineBuilder.toPathData());
                    }
                    lineBuilder.reset();
                    if (figure.getCount() > 0) {
                        graphicsPath.add(figure);
                        figure = new Figure();
                    }

                    // Each pair is absolute. Only kept points move the current point and go to
                    // output, and a later close may read output from the first record.
                    for (int i = 0; i < baseRecord.values.size(); i += 2) {
                        if (lineBuilder.addPoint(baseRecord.values.get(i),
                                baseRecord.values.get(i + 1))) {
                            curX = lineBuilder.lastX();
                            curY = lineBuilder.lastY();
                            baseRecord.output.set(baseRecord.output.size(), curX);
                            baseRecord.output.set(baseRecord.output.size(), curY);
                        }
                    }

                    // The move's end becomes the subpath start that a later close returns the
                    // current point to.
                    subStartX = curX;
                    subStartY = curY;
                } else if (baseRecord.command == 1) {
                    if (lineBuilder.hasSegments()) {
                        figure.addSegments(lineBuilder.toPathData());
                    }
                    lineBuilder.reset();
                    if (figure.getCount() > 0) {
                        graphicsPath.add(figure);
                        figure = new Figure();
                    }

                    for (int i = 0; i < baseRecord.values.size(); i += 2) {
                        if (lineBuilder.addPoint(curX + baseRecord.values.get(i),
                                curY + baseRecord.values.get(i + 1))) {
                            curX = lineBuilder.lastX();
                            curY = lineBuilder.lastY();
                            baseRecord.output.set(baseRecord.output.size(), curX);
                            baseRecord.output.set(baseRecord.output.size(), curY);
                        }
                    }

                    subStartX = curX;
                    subStartY = curY;
                } else if (baseRecord.command == 3) {
                    // A line-to needs at least one full pair of coordinates; fewer values stop
                    // this record.
                    if (baseRecord.values.size() < 2)
                        throw new ArgumentException("Path-command 'LineTo' must have at least 2 values of " +
                                "coordinates");

                    // After an arc, curve or close has reset the builder, the current point seeds
                    // it so the line starts where the previous command ended. The first record has
                    // no predecessor and gets no seed.
                    if (previousRecord != null && lineBuilder.isEmpty()) {
                        lineBuilder.addPoint(curX, curY);
                    }

                    float x = baseRecord.values.get(0);
                    float y = baseRecord.values.get(1);
                    for (int i = 0; i < baseRecord.values.size(); i += 2) {
                        x = baseRecord.values.get(i);
                        y = baseRecord.values.get(i + 1);
                        if (lineBuilder.addPoint(x, y)) {
                            baseRecord.output.set(baseRecord.output.size(), curX);
                            baseRecord.output.set(baseRecord.output.size(), curY);
                        }
                    }

                    // The current point takes the last pair even when addPoint rejected it as a
                    // repeat, which leaves it where it already was.
                    curX = x;
                    curY = y;
                } else if (baseRecord.command == 4) {
                    if (previousRecord != null && lineBuilder.isEmpty()) {
                        lineBuilder.addPoint(curX, curY);
                    }

                    for (int i = 0; i < baseRecord.values.size(); i += 2) {
                        if (lineBuilder.addPoint(curX + baseRecord.values.get(i),
                                curY + baseRecord.values.get(i + 1))) {
                            curX = lineBuilder.lastX();
                            curY = lineBuilder.lastY();
                            baseRecord.output.set(baseRecord.output.size(), curX);
                            baseRecord.output.set(baseRecord.output.size(), curY);
                        }
                    }
                } else if (baseRecord.command == 5) {
                    // H seeds with the current point whenever any record precedes it, not only
                    // when the builder is empty; addPoint drops the seed if it already ends the
                    // builder. Each value is a new x at the current y.
                    if (previousRecord != null) {
                        lineBuilder.addPoint(curX, curY);
                    }

                    for (int i = 0; i < baseRecord.values.size(); ++i) {
                        if (lineBuilder.addPoint(baseRecord.values.get(i), curY)) {
                            curX = lineBuilder.lastX();
                            curY = lineBuilder.lastY();
                            baseRecord.output.set(baseRecord.output.size(), curX);
                            baseRecord.output.set(baseRecord.output.size(), curY);
                        }
                    }
                } else if (baseRecord.command == 6) {
                    // h, V and v add points only when a record precedes them; here each value
                    // offsets x from the current point while y stays.
                    if (previousRecord != null) {
                        lineBuilder.addPoint(curX, curY);
                        for (int i = 0; i < baseRecord.values.size(); ++i) {
                            if (lineBuilder.addPoint(curX + baseRecord.values.get(i), curY)) {
                                curX = lineBuilder.lastX();
                                curY = lineBuilder.lastY();
                                baseRecord.output.set(baseRecord.output.size(), curX);
                                baseRecord.output.set(baseRecord.output.size(), curY);
                            }
                        }
                    }
                } else if (baseRecord.command == 7) {
                    // Each value is a new absolute y at the current x.
                    if (previousRecord != null) {
                        lineBuilder.addPoint(curX, curY);
                        for (int i = 0; i < baseRecord.values.size(); ++i) {
                            if (lineBuilder.addPoint(curX, baseRecord.values.get(i))) {
                                curX = lineBuilder.lastX();
                                curY = lineBuilder.lastY();
                                baseRecord.output.set(baseRecord.output.size(), curX);
                                baseRecord.output.set(baseRecord.output.size(), curY);
                            }
                        }
                    }
                } else if (baseRecord.command == 8) {
                    // Each value offsets y from the current point while x stays.
                    if (previousRecord != null) {
                        lineBuilder.addPoint(curX, curY);
                        for (int i = 0; i < baseRecord.values.size(); ++i) {
                            if (lineBuilder.addPoint(curX, curY + baseRecord.values.get(i))) {
                                curX = lineBuilder.lastX();
                                curY = lineBuilder.lastY();
                                baseRecord.output.set(baseRecord.output.size(), curX);
                                baseRecord.output.set(baseRecord.output.size(), curY);
                            }
                        }
                    }
                } else if (baseRecord.command == 17 || baseRecord.command == 18) {
                    // Pending straight points are flushed before the arc so the figure keeps
                    // segment order; the builder is reset only once all arcs are added.
                    if (lineBuilder.hasSegments()) figure.addSegments(lineBuilder.toPathData());
                    // Each arc takes seven values: rx, ry, x-axis rotation, large-arc flag, sweep
                    // flag, then end x and y, and a nonzero flag counts as true. For a relative
                    // arc only the end point is offset, so from (20,20), "a 5 5 0 0 1 10 0" ends
                    // at (30,20).
                    for (int i = 0; i < baseRecord.values.size(); i += 7) {
                        float xOffset = 0.0f;
                        float yOffset = 0.0f;
                        if (baseRecord.command == 18) {
                            xOffset = curX;
                            yOffset = curY;
                        }

                        // convertArc appends to the current figure, starting from the current
                        // point, with the two radii carried in a RenderState.
                        ArcConverter.convertArc(new FloatPoint(curX, curY),
                                new FloatPoint(baseRecord.values.get(i + 5) + xOffset, baseRecord.values.get(i + 6) + yOffset),
                                new RenderState(baseRecord.values.get(i), baseRecord.values.get(i + 1)),
                                baseRecord.values.get(i + 2), baseRecord.values.get(i + 3) != 0.0f,
                                baseRecord.values.get(i + 4) != 0.0f, figure);
                        curX = baseRecord.values.get(i + 5) + xOffset;
                        curY = baseRecord.values.get(i + 6) + yOffset;
                    }

                    lineBuilder.reset();
                } else if (SHORTHAND_COMMANDS.contains(baseRecord.command)) {
                    // Straight points gathered before the curve go into the figure first, so the
                    // curve follows them in order.
                    if (lineBuilder.hasSegments()) {
                        figure.addSegments(lineBuilder.toPathData());
                    }

                    // The converter gets only this record, together with the previous record and
                    // the current point it starts from.
                    BezierSegment[] bezierSegments =
                            ShapeConverter.convertSegments(svgElement,
                                    new BaseRecord[]{baseRecord}, previousRecord, true, curX,
                                    curY);
                    for (BezierSegment bezierData : bezierSegments) {
                        figure.addSegments(bezierData);
                    }

                    // A curve directly followed by M or m stores its figure if that holds anything
                    // and starts a fresh one.
                    if (nextRecord != null && ARC_FLAG_INDEXES.contains(nextRecord.command)) {
                        if (figure.getCount() > 0) {
                            graphicsPath.add(figure);
                        }

                        figure = new Figure();
                    }

                    lineBuilder.reset();
                    // The current point moves to the end of the last segment returned.
                    final FloatPoint end =
                            bezierSegments[bezierSegments.length - 1].getCurve().getEnd();
                    curX = end.getX();
                    curY = end.getY();
                } else if (baseRecord.command == 2) {
                    // The current point is added first, so a close right after a curve or arc
                    // still draws an edge from where it ended.
                    lineBuilder.addPoint(curX, curY);
                    // Only while no earlier close exists (subPathStart is 0) is the first record's
                    // first output point appended as an explicit closing vertex; for "M 10 10 L 50
                    // 10 L 50 50 Z" that is (10,10). Later subpaths are closed by setClosed alone.
                    if (subPathStart == 0 && lineBuilder.addPoint(baseRecords.get(0).output.get(0),
                            baseRecords.get(0).output.get(1))) {
                        curX = lineBuilder.lastX();
                        curY = lineBuilder.lastY();
                        baseRecord.output.set(baseRecord.output.size(), curX);
                        baseRecord.output.set(baseRecord.output.size(), curY);
                    }

                    if (lineBuilder.hasSegments()) {
                        figure.addSegments(lineBuilder.toPathData());
                    }

                    // The figure is marked closed and stored even if it holds only arcs or curves,
                    // and a new one begins.
                    figure.setClosed(true);
                    if (figure.getCount() > 0) {
                        graphicsPath.add(figure);
                    }

                    figure = new Figure();
                    // The current point returns to the subpath start recorded at the last move, so
                    // the example above leaves it at (10,10) for a following relative m. The
                    // subpath start itself takes the builder's last point until the next move
                    // overwrites it.
                    curX = lineBuilder.lastX();
                    final float endY = lineBuilder.lastY();
                    final float prevStartX = subStartX;
                    final float prevStartY = subStartY;
                    subStartX = curX;
                    subStartY = endY;
                    curX = prevStartX;
                    curY = prevStartY;
                    lineBuilder.reset();
                    // A close that is the last record leaves subPathStart where it was.
                    if (j < baseRecords.size() - 1) {
                        subPathStart = j + 1;
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }

        // Points or curves still open after the last record become a final open figure.
        if (lineBuilder.hasSegments()) {
            figure.addSegments(lineBuilder.toPathData());
        }

        if (figure.getCount() > 0) {
            graphicsPath.add(figure);
        }

        graphicsPath.setName(svgElement.getStyleContext().getId());
        return graphicsPath;
    }

    /**
     * String.split leaves an empty piece for each leading or doubled separator. Those pieces are
     * filtered out, so " 1,,2" split on spaces and commas yields just "1" and "2".
     */
    private static String[] splitNonEmpty(String value, String regex) {
        String[] splitStrings = value.split(regex);
        final List<String> strings = new LinkedList<String>();
        for (String s : splitStrings) {
            if (s != null && !s.isEmpty()) {
                strings.add(s);
            }
        }
        return strings.toArray(new String[0]);
    }

    /**
     * The element is drawn from its d data, then clipped and styled. A resolvable blur filter
     * turns it into a bitmap node; otherwise the vector path and its markers are added to
     * canvasParent.
     */
    final void renderShape(SvgElement svgElement, CanvasElement canvasParent,
                           RenderState parentState, RenderCallback elements) {
        try {
            final Hashtable2 _svgAttributes = svgElement.getAttributes();
            final GraphicsPath path = this.buildPath(svgElement);

            if (_svgAttributes.containsKey("clip-path")
                    || _svgAttributes.containsKey("view-clip-id")) {
                path.setClip(this.buildClipPath(parentState, svgElement));
            }

            this.styler.applyStyle(path, svgElement, parentState, elements);
            // A pen left at width 0 after styling is widened to 1, so that stroke is still drawn.
            if (path.getPen() != null && path.getPen().getWidth() == 0.0f) {
                path.getPen().setWidth(1.0f);
            }
            // Only a filter written as url(#id) whose id the styler's element definitions hold is
            // considered; any other value falls through to plain vector drawing.
            if (_svgAttributes.contains("filter")) {
                String filter = (String) _svgAttributes.getItem("filter");

                if (StringHelper.startsWith(filter, "url(#")) {
                    String filterID = extractUrlId(filter);

                    if (this.styler.getElementDefinitions().containsKey(filterID)) {
                        SvgElement filterElement =
                                this.styler.getElementDefinitions().get_Item(filterID);
                        final Iterator iterator = filterElement.children.iterator();
                        try {
                            InvokeContext context = InvokeContext.current();
                            // Only the first feGaussianBlur child is applied. The method returns
                            // right after it, so the vector path and its markers are then not
                            // added.
                            while (iterator.hasNext()) {
                                SvgElement filterSvgElement =
                                        (SvgElement) ((IndexedCollection.Entry) iterator.next()).getValue();
                                if ("feGaussianBlur".equals(filterSvgElement.tagName)) {
                                    BitmapRenderer re = new BitmapRenderer();
                                    // The path is rendered off-screen first to measure its bounds,
                                    // mapped through the path's own matrix or through the identity
                                    // when it has none.
                                    path.render(re);
                                    RectF outerBounds =
                                            re.getBuffer().transformBounds(path.getMatrix() != null ?
                                                    MatrixUtils.toMatrixR(path.getMatrix()) : new Matrix());
                                    RectF scaledNewBounds = outerBounds.copy();
                                    float area = (outerBounds.getWidth() * outerBounds.getHeight());
                                    // A shape over 4,000,000 square units leaves the loop and is
                                    // drawn as a plain vector path; the same cap is checked again
                                    // once the bounds are scaled by stdDeviation.
                                    if (area > 4000000.0f) {
                                        break;
                                    }
                                    GraphicsRenderer renderer = new GraphicsRenderer();
                                    float std = 1.0f;
                                    if (filterSvgElement.getAttributes().contains("stdDeviation")) {
                                        std = Convert2.toFloat((String) filterSvgElement.getAttributes().getItem("stdDeviation"), context);
                                    }
                                    // The bounds grow by a stdDeviation above 1 (it defaults to 1
                                    // when the attribute is missing), and must still fit within
                                    // the same area cap; a NaN one still breaks out there.
                                    if (!(std <= 1.0f)) {
                                        scaledNewBounds.scale(std, std);
                                    }
                                    float scaledArea = scaledNewBounds.getWidth() * scaledNewBounds.getHeight();
                                    if (!(scaledArea <= 4000000.0f)) {
                                        break;
                                    }
                                    // The bitmap is 1.25 times the scaled bounds on each side,
                                    // rounded; bounds of 100 by 80 give a 125 by 100 bitmap.
                                    Bitmap2 bitmap = new Bitmap2(TypeHelper.round(scaledNewBounds.getWidth() * 1.25f),
                                            TypeHelper.round(scaledNewBounds.getHeight() * 1.25f),
                                            2498570
                                    );
                                    try {
                                        bitmap.setResolution(120.0f, 120.0f);
                                        Canvas2 canvas = Canvas2.wrapGraphics(bitmap);
                                        try {
                                            // Before drawing, the whole bitmap is filled with a
                                            // nearly transparent guard. It is white at alpha 1 by
                                            // default, the path's own colour at alpha 1 for a
                                            // solid brush, or a copy of its linear gradient with
                                            // every stop at alpha 0.
                                            TransformablePaint guard = new SolidBrush2(Color2.fromArgb(1, 255, 255, 255));
                                            com.belvovio.viewer.internal.core.api.graphics.internal.drawing5.SolidBrush2 solidBrush = TypeHelper.cast(path.getBrush(), com.belvovio.viewer.internal.core.api.graphics.internal.drawing5.SolidBrush2.class);
                                            if (solidBrush != null) {
                                                final SolidBrush2 copy = (SolidBrush2) BrushConverter.copy(solidBrush);
                                                copy.setColor(Color2.fromArgb(1, copy.getColor().getRed() & 255, copy.getColor().getGreen() & 255, copy.getColor().getBlue() & 255));
                                                guard = copy;
                                            } else {
                                                final LinearGradient linearGradient = TypeHelper.cast(path.getBrush(), LinearGradient.class);
                                                if (linearGradient != null) {
                                                    // The stop alphas are saved and set to 0 only while
                                                    // the copy is made, then written back, so the stops
                                                    // returned by getStops end with the alphas they had.
                                                    final GradientStop2[] stops = linearGradient.getStops();
                                                    int[] alphas = new int[stops.length];
                                                    for (int index = 0; index < stops.length; ++index) {
                                                        final GradientStop2 gradientStop = stops[index];
                                                        final com.belvovio.viewer.internal.core.api.graphics.internal.drawing5.Color2 color = gradientStop.getColor();
                                                        alphas[index] = color.getAlpha();
                                                        gradientStop.setColor(com.belvovio.viewer.internal.core.api.graphics.internal.drawing5.Color2.fromArgb(0, color.getRed(), color.getGreen(), color.getBlue()));
                                                    }
                                                    guard = BrushConverter.copy(linearGradient);

                                                    for (int index = 0; index < stops.length; ++index) {
                                                        final GradientStop2 gradientStop = stops[index];
                                                        final com.belvovio.viewer.internal.core.api.graphics.internal.drawing5.Color2 color = gradientStop.getColor();
                                                        final int alpha = alphas[index];
                                                        gradientStop.setColor(com.belvovio.viewer.internal.core.api.graphics.internal.drawing5.Color2.fromArgb(alpha, color.getRed(), color.getGreen(), color.getBlue()));
                                                    }
                                                }
                                            }
                                            canvas.fillTextToShape(guard, new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()));
                                            // Drawing is scaled by 0.75 and shifted so the scaled
                                            // bounds' top-left lands at the origin; bounds
                                            // starting at (40,20) shift by (-30,-15).
                                            canvas.setTransformR(new Matrix(0.75f, 0.0f, 0.0f, 0.75f, -scaledNewBounds.getX() * 0.75f, -scaledNewBounds.getY() * 0.75f));
                                            renderer.renderNode(path, canvas);
                                        } finally {
                                            // The canvas is disposed before the bitmap is
                                            // filtered, even if drawing throws.
                                            canvas.dispose();
                                        }
                                        float opacity = 1.0f;
                                        // The element's own opacity, 1 when absent, is passed on
                                        // to the blur filter.
                                        if (_svgAttributes.contains("opacity")) {
                                            opacity = Convert2.toFloat((String) _svgAttributes.getItem("opacity"), context);
                                        }
                                        int filterType;
                                        // Bounds under 10 units wide or high, or an area above
                                        // 1,000,000, choose filter type 3. Because the area is at
                                        // most 4,000,000 at this point, every other case chooses
                                        // 17.
                                        if (outerBounds.getWidth() < 10.0f || outerBounds.getHeight() < 10.0f) {
                                            filterType = 3;
                                        } else if (area > 1000000.0f) {
                                            filterType = 3;
                                        } else if (area > 5000000.0f) {
                                            filterType = 15;
                                        } else {
                                            filterType = 17;
                                        }
                                        // The filter is built from the chosen type and
                                        // stdDeviation. The result is saved as PNG into memory and
                                        // added as a RenderCanvas at the scaled bounds' location
                                        // and size.
                                        Bitmap2 filteredBitmap = ColorFilters.applyFilter(bitmap, ColorFilters.createFilter(filterType, std), opacity, 1.0, 0);
                                        try {
                                            MemoryStream2 ms = new MemoryStream2();
                                            filteredBitmap.save(ms, ImageFormat2.getPng());
                                            canvasParent.add(new RenderCanvas(scaledNewBounds.getLocation(), scaledNewBounds.getSize(), ms));
                                        } finally {
                                            filteredBitmap.dispose();
                                        }
                                    } finally {
                                        bitmap.dispose();
                                    }
                                    return;
                                }
                            }
                        } finally {
                            // The child iterator is disposed when it implements Disposable, also
                            // after the break or return above.
                            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    }
                }
            }

            // Reached when no blur was applied. The vector path is attached first, then start, mid
            // and end markers are rendered against it in that order.
            canvasParent.add((Node2) path);

            new StartMarkerRenderer().renderMarkers(svgElement, path, canvasParent, parentState, this,
                    unitResolver, elements);
            new MidMarkerRenderer().renderMarkers(svgElement, path, canvasParent, parentState, this,
                    unitResolver, elements);
            new EndMarkerRenderer().renderMarkers(svgElement, path, canvasParent, parentState, this,
                    unitResolver, elements);
        } catch (RuntimeException ignored) {

        }
    }

    private static int getCommandIndex(String str) {
        int n;
        // Maps a token to its command code: M 0, m 1, Z and z both 2, L 3, l 4, H 5, h 6, V 7, v
        // 8, C 9, c 10, S 11, s 12, Q 13, q 14, T 15, t 16, A 17, a 18. Every other token,
        // including numbers and the attribute and tag names later in PATH_TOKENS, gives 19, which
        // buildPath treats as a value.
        switch (PATH_TOKENS.indexOf(str)) {
            case 0: {
                n = 0;
                break;
            }
            case 1: {
                n = 1;
                break;
            }
            case 2:
            case 3: {
                n = 2;
                break;
            }
            case 4: {
                n = 3;
                break;
            }
            case 5: {
                n = 4;
                break;
            }
            case 6: {
                n = 5;
                break;
            }
            case 7: {
                n = 6;
                break;
            }
            case 8: {
                n = 7;
                break;
            }
            case 9: {
                n = 8;
                break;
            }
            case 10: {
                n = 9;
                break;
            }
            case 11: {
                n = 10;
                break;
            }
            case 12: {
                n = 11;
                break;
            }
            case 13: {
                n = 12;
                break;
            }
            case 14: {
                n = 13;
                break;
            }
            case 15: {
                n = 14;
                break;
            }
            case 16: {
                n = 15;
                break;
            }
            case 17: {
                n = 16;
                break;
            }
            case 18: {
                n = 17;
                break;
            }
            case 19: {
                n = 18;
                break;
            }
            default: {
                n = 19;
                break;
            }
        }
        return n;
    }

    /**
     * Builds a single figure through ShapeConverter.parseCircle. The path is attached to
     * canvasParent before the figure, clip and style are set on it.
     */
    void renderGroup(SvgElement child, CanvasElement canvasParent, RenderState parentState,
                     boolean isRoot, RenderCallback cb) {
        try {
            final GraphicsPath path = new GraphicsPath();
            canvasParent.add((Node2) path);
            path.add(this.shapeConverter.parseCircle(child, isRoot, parentState));
            final Hashtable2 _svgAttributes = child.getAttributes();
            if (_svgAttributes.containsKey("clip-path")
                    || _svgAttributes.containsKey("view-clip-id")) {
                path.setClip(this.buildClipPath(parentState, child));
            }
            this.styler.applyStyle(path, child, parentState, cb);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Draws the rectangle from parseRect with its second argument false. The path is styled before
     * it is attached, and its clip is set after it is already in canvasElement.
     */
    void renderPlain(SvgElement svgElement, CanvasElement canvasElement,
                     RenderState renderState, boolean isRoot, RenderCallback callback) {
        try {
            final Figure rectFigure = this.shapeConverter.parseRect(svgElement, false);
            final GraphicsPath path = new GraphicsPath();
            path.add(rectFigure);
            this.styler.applyStyle(path, svgElement, renderState, callback);
            canvasElement.add((Node2) path);

            final Hashtable2 _svgAttributes = svgElement.getAttributes();
            if (_svgAttributes.containsKey("clip-path")
                    || _svgAttributes.containsKey("view-clip-id")) {
                path.setClip(this.buildClipPath(renderState, svgElement));
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * The whole path comes from parsePolyline; it is then clipped, styled and attached, and start,
     * mid and end markers follow.
     */
    void renderContainer(SvgElement svgElement, CanvasElement canvasElement,
                         RenderState renderState, boolean isRoot, RenderCallback callback) {
        try {
            final GraphicsPath graphicsPath = shapeConverter.parsePolyline(svgElement, renderState, isRoot);
            if (svgElement.getAttributes().containsKey("clip-path")
                    || svgElement.getAttributes().containsKey("view-clip-id")) {
                graphicsPath.setClip(this.buildClipPath(renderState, svgElement));
            }

            styler.applyStyle(graphicsPath, svgElement, renderState, callback);
            canvasElement.add((Node2) graphicsPath);

            new StartMarkerRenderer().renderMarkers(svgElement, graphicsPath, canvasElement, renderState,
                    this, unitResolver, callback);
            new MidMarkerRenderer().renderMarkers(svgElement, graphicsPath, canvasElement, renderState,
                    this, unitResolver, callback);
            new EndMarkerRenderer().renderMarkers(svgElement, graphicsPath, canvasElement, renderState,
                    this, unitResolver, callback);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Draws the ellipse from parseEllipse. Unlike renderShape and renderContainer, it applies the
     * element's transform attribute to the path before styling, and it draws no markers.
     */
    void renderWithTransform(SvgElement svgElement, CanvasElement canvasElement,
                             RenderState rootBoundsRenderState, RenderCallback callback) {
        try {
            final GraphicsPath graphicsPath = new GraphicsPath();
            graphicsPath.add(this.shapeConverter.parseEllipse(svgElement, rootBoundsRenderState));

            final Hashtable2 _svgAttributes = svgElement.getAttributes();
            if (_svgAttributes.containsKey("clip-path")
                    || _svgAttributes.containsKey("view-clip-id")) {
                graphicsPath.setClip(this.buildClipPath(rootBoundsRenderState, svgElement));
            }
            if (_svgAttributes.containsKey("transform")) {
                transformer.applyTransform(svgElement, graphicsPath, rootBoundsRenderState);
            }

            styler.applyStyle(graphicsPath, svgElement, rootBoundsRenderState, callback);
            canvasElement.add((Node2) graphicsPath);
        } catch (RuntimeException ignored) {
        }
    }

    void renderLine(SvgElement svgElement, CanvasElement canvasElement,
                    RenderState parentBoundsRenderState, RenderCallback callback) {
        try {
            final GraphicsPath graphicsPath = new GraphicsPath();
            // Holds x1, y1, x2 and y2 in that order. An absent attribute leaves its coordinate at
            // 0, so a line with only x2 and y2 runs from the origin.
            final float[] floats = new float[4];
            final Hashtable2 _svgAttributes = svgElement.getAttributes();

            final Iterator iterator = _svgAttributes.iterator();
            try {
                while (iterator.hasNext()) {
                    final Object entry = iterator.next();
                    // Only keys at PATH_TOKENS positions 20 to 23 are read; every other attribute
                    // is skipped.
                    switch (PATH_TOKENS.indexOf(((AttributeEntry) entry).getKey().toString())) {
                        case 20: {
                            floats[0] = unitResolver.toPixels(_svgAttributes.getItem("x1").toString(),
                                    "x1", svgElement);
                            break;
                        }
                        case 21: {
                            floats[1] = unitResolver.toPixels(_svgAttributes.getItem("y1").toString(),
                                    "y1", svgElement);
                            break;
                        }
                        case 22: {
                            floats[2] = unitResolver.toPixels(_svgAttributes.getItem("x2").toString(),
                                    "x2", svgElement);
                            break;
                        }
                        case 23: {
                            floats[3] = unitResolver.toPixels(_svgAttributes.getItem("y2").toString(),
                                    "y2", svgElement);
                            break;
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // The four floats form a single two-point polyline in a figure of its own.
            final PolyLineSegment2 lineSegment = new PolyLineSegment2(floats);
            final Figure lineFigure = new Figure();
            lineFigure.addSegments(lineSegment);
            graphicsPath.add(lineFigure);

            if (_svgAttributes.containsKey("transform")) {
                transformer.applyTransform(svgElement, graphicsPath, parentBoundsRenderState);
            }
            if (_svgAttributes.containsKey("clip-path")
                    || _svgAttributes.containsKey("view-clip-id")) {
                graphicsPath.setClip(buildClipPath(parentBoundsRenderState, svgElement));
            }

            styler.applyStyle(graphicsPath, svgElement, parentBoundsRenderState, callback);

            canvasElement.add((Node2) graphicsPath);
            // Only start and end markers are drawn, as a two-point line has no vertices in
            // between.
            new StartMarkerRenderer().renderMarkers(svgElement, graphicsPath, canvasElement,
                    parentBoundsRenderState, this, unitResolver, callback);
            new EndMarkerRenderer().renderMarkers(svgElement, graphicsPath, canvasElement,
                    parentBoundsRenderState, this, unitResolver, callback);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Null and any string not opening with url(# or url('# give false.
     */
    public static boolean isUrlReference(String str) {
        return str != null &&
                (StringHelper.startsWith(str, "url(#")
                        || StringHelper.startsWith(str, "url('#"));
    }

    /**
     * Every "url(" is removed, the text is cut at the first ')', single quotes are trimmed and one
     * leading '#' is dropped, so url(#clip1) yields clip1.
     */
    static String extractUrlId(String value) {
        String work = value;
        work = StringHelper.replace(work, "url(", StringHelper.EMPTY);
        int bracketEndIndex = StringHelper.indexOf(work, ')');
        if (bracketEndIndex != -1) {
            work = StringHelper.substring(work, 0, bracketEndIndex);
        }
        String str = StringHelper.trim(work, new char[] {'\''});
        // The remaining text must be non-empty, or String.charAt(0) throws
        // StringIndexOutOfBoundsException.
        if (str.charAt(0) == '#') {
            str = StringHelper.remove(str, 0, 1);
        }

        return str;
    }

    /**
     * Only the clip-path attribute is read, so an element carrying just view-clip-id gets null.
     * Ids missing from definitions are skipped. Each id that resolves rebuilds the clip path from
     * scratch, so when several resolve the last one wins. Null is also returned when nothing was
     * added.
     */
    GraphicsPath buildClipPath(RenderState parentState, SvgElement element) {
        GraphicsPath clipGraphicsPath = null;

        if (element.getAttributes().containsKey("clip-path")) {
            // Tags rewritten for objectBoundingBox units; polyline is not among them.
            final ObjectList<String> supportedClipTags = new ObjectList<String>(new String[] { "circle", "ellipse",
                    "path", "polygon", "rect"});
            String[] clipParts = splitNonEmpty(element.getAttributes().getItem("clip-path").toString(), "[;]");

            for (String clipPart : clipParts) {
                String clipId = extractUrlId(clipPart);

                if (definitions.containsKey(clipId)) {
                    SvgElement clip = definitions.get_Item(clipId);
                    // Relative units apply only when clipPathUnits is exactly "objectBoundingBox";
                    // otherwise children are parsed in user space as written.
                    boolean patternUnitsAreRelative =
                            clip.getAttributes().containsKey("clipPathUnits")
                                    && "objectBoundingBox".equals(
                                    clip.getAttributes().getItem("clipPathUnits").toString());
                    // For objectBoundingBox units the measured box of the element is used, its
                    // location included.
                    final RectF rideRelativeRect = new RectF();
                    if (patternUnitsAreRelative) {
                        final RectF copyTo = rideRelativeRect;
                        computeBounds(element, parentState)
                                .copyTo(copyTo);
                    }

                    clipGraphicsPath = new GraphicsPath();
                    final Iterator iterator = clip.children.iterator();
                    try {
                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            SvgElement curClipPathChild =
                                    (SvgElement) ((IndexedCollection.Entry) next).getValue();
                            // Relative children are rewritten through scaleLengthAttributes before
                            // parsing, and only the listed tags are rewritten. The child is the
                            // clip's own, so its attributes are put back afterwards.
                            final Hashtable2 originalAttributes = curClipPathChild.getAttributes();
                            final boolean scaled = patternUnitsAreRelative
                                    && supportedClipTags.containsItem(curClipPathChild.tagName);
                            if (scaled) {
                                SvgElement[] adjusted = {curClipPathChild};
                                scaleLengthAttributes(adjusted, rideRelativeRect);
                                curClipPathChild = adjusted[0];
                            }
                            // circle, ellipse, path and rect add their figures. A polygon replaces
                            // the clip path built so far with its own polyline path, and other
                            // tags, polyline included, add nothing.
                            switch (PATH_TOKENS.indexOf(curClipPathChild.tagName)) {
                                case 24: {
                                    clipGraphicsPath.add(shapeConverter.parseCircle(curClipPathChild, true,
                                            parentState));
                                    break;
                                }
                                case 25: {
                                    clipGraphicsPath.add(shapeConverter.parseEllipse(curClipPathChild,
                                            parentState));
                                    break;
                                }
                                case 26: {
                                    clipGraphicsPath.add((Node2) buildPath(curClipPathChild));
                                    break;
                                }
                                case 27: {
                                    clipGraphicsPath = shapeConverter.parsePolyline(curClipPathChild,
                                            parentState, true);
                                    break;
                                }
                                case 28: {
                                    clipGraphicsPath.add(shapeConverter.parseRect(curClipPathChild, true));
                                    break;
                                }
                            }
                            // The child's own attribute table goes back in place, so the next use
                            // of the clip definition starts from unscaled values.
                            if (scaled) {
                                curClipPathChild.setAttributes(originalAttributes);
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    final Hashtable2 attrs = clip.getAttributes();
                    // The clip element's own transform applies to the whole clip path once all
                    // children are in.
                    if (attrs.contains("transform")) {
                        transformer.applyTransform(clip, clipGraphicsPath, parentState);
                    }
                }
            }
        }
        if (clipGraphicsPath != null && clipGraphicsPath.getCount() != 0) {
            return clipGraphicsPath;
        }

        return null;
    }

    /**
     * Multiplies x, cx, r, rx and width by the area width, and y, cy, ry and height by the area
     * height, then adds the area's x to x and cx and its y to y and cy, writing each result with a
     * "pt" suffix. For example, cx="0.5" in a 200-wide box at x 0 becomes "100.0pt". The attribute
     * table is replaced by a copy holding these new values and every other attribute as it was. The
     * child object held by the clip definition is changed in place, and the caller puts its
     * original table back.
     */
    private static void scaleLengthAttributes(SvgElement[] rootElement, final RectF area) {
        final List<String> xKeys = Arrays.asList("x", "cx", "r", "rx", "width");
        final List<String> yKeys = Arrays.asList("y", "cy", "ry", "height");
        final Dictionary2<String, String> scaledAttributes = new Dictionary2<String, String>();
        final Iterator iterator = rootElement[0].getAttributes().iterator();
        try {
            InvokeContext invokeContext = InvokeContext.current();
            StringBuilder sb = new StringBuilder(50);
            while (iterator.hasNext()) {
                final Object next = iterator.next();
                final String key = ((AttributeEntry) next).getKey().toString();
                // r is in the width list only, so r="0.25" in a 200 by 100 box becomes "50.0pt"
                // while ry="0.25" becomes "25.0pt". width and height are scaled but not offset.
                if (xKeys.contains(key) || yKeys.contains(key)) {
                    float floatValue = Convert2.toFloat(((AttributeEntry) next).getValue().toString(), invokeContext);
                    if (xKeys.contains(key)) {
                        floatValue *= area.getWidth();
                    }
                    if (yKeys.contains(key)) {
                        floatValue *= area.getHeight();
                    }
                    if ("x".equals(key) || "cx".equals(key)) {
                        floatValue += area.getX();
                    }
                    if ("y".equals(key) || "cy".equals(key)) {
                        floatValue += area.getY();
                    }
                    // One builder is reused for every value; appending a float writes Java's float
                    // form, so 100 becomes "100.0" before the unit is added.
                    sb.delete(0, sb.length()).append(floatValue).append("pt");
                    scaledAttributes.addItem(key, sb.toString());
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // A second pass over the element's attributes builds the new table, taking the scaled
        // value wherever one exists.
        final Hashtable2 updated = new Hashtable2();
        final Iterator iterator2 = rootElement[0].getAttributes().iterator();
        while (iterator2.hasNext()) {
            final AttributeEntry entry = (AttributeEntry) iterator2.next();
            final String key = entry.getKey().toString();
            updated.add(entry.getKey(),
                    scaledAttributes.containsKey(key) ? scaledAttributes.get_Item(key) : entry.getValue());
        }
        rootElement[0].setAttributes(updated);
    }

    /**
     * Both the size and the location are returned. Tags other than circle, ellipse, path,
     * polygon, polyline and rect yield an empty rectangle.
     */
    RectF computeBounds(SvgElement element, RenderState state) {
        final RectF target = new RectF();
        // polygon (27) and polyline (29) both go through parsePolyline, and path goes through
        // buildPath, which reads the element's d attribute.
        switch (PATH_TOKENS.indexOf(element.tagName)) {
            case 24: {
                final GraphicsPath gp = new GraphicsPath();
                gp.add(shapeConverter.parseCircle(element, true, state));
                measureBounds(gp).copyTo(target);
                break;
            }
            case 25: {
                final GraphicsPath gp = new GraphicsPath();
                gp.add(shapeConverter.parseEllipse(element, state));
                measureBounds(gp).copyTo(target);
                break;
            }
            case 26: {
                measureBounds(buildPath(element)).copyTo(target);
                break;
            }
            case 27:
            case 29: {
                final GraphicsPath path = shapeConverter.parsePolyline(element, state, true);
                final RectF bounds = measureBounds(path);
                bounds.copyTo(target);
                break;
            }
            case 28: {
                final Figure rectFigure = shapeConverter.parseRect(element, true);
                final GraphicsPath gp = new GraphicsPath();
                gp.add(rectFigure);
                measureBounds(gp).copyTo(target);
                break;
            }
        }

        return target;
    }

    /**
     * Measures by rendering: the path is drawn into a new BitmapRenderer, and the extent of that
     * buffer is returned.
     */
    static RectF measureBounds(GraphicsPath path) {
        final BitmapRenderer gb = new BitmapRenderer();
        path.render(gb);
        return gb.getBuffer().measure();
    }

}
