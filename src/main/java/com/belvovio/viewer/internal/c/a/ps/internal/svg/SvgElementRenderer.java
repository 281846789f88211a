/*
 * Turns SVG shape nodes into Path2 objects and adds them, or a blurred bitmap in their place, to a
 * GraphicsContainer. buildPath reads a path's d attribute in three passes: it spaces out and
 * splits the text into tokens, groups the tokens into command records, then walks the records
 * while keeping a current point and a start point, turning them into polylines, arcs and curves
 * inside ClosedShape figures. Each render method builds its geometry, sets an optional clip from
 * the definitions map, applies style through SvgStyleConverter and adds the path to the recorder;
 * most then call the stroke, marker and mask renderers with this instance. Each render method
 * swallows any RuntimeException, so a failing element adds only what it had recorded before the
 * failure.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.svg;

import com.belvovio.viewer.internal.shaded.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.context.RenderContext;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.converters.PaintConverter;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.converters.RasterConverter;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.dom.SvgNode;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.drawing.ChildAnchorRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.drawing.SizeF;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TransformablePaint;
import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.drawing.graphics.ShapeData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeItem;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.fills.SolidFill;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.GaussianBlur;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.lang.ConnectorShape;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.FloatDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.maps.AttributeMap;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.maps.MapEntry;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.numeric.IntList;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ClosedShape;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.shapes.Comparison;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.shapes.CurveSegment;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.shapes.EmbeddedImage;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.shapes.GraphicsContainer;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.shapes.PolylineSegment;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.transforms.Matrix;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.util.FunctionNameTable;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.clipping.NodeRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.clipping.RegionPathBuilder;
import com.belvovio.viewer.internal.shaded.lib.ps.runtime.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.shaded.lib.ps.runtime.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.shaded.lib.ps.runtime.io.ByteArrayStream;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Renders SVG shape elements (path, rect, circle, ellipse, line, polygon) to graphics primitives.
 * Handles style application, path building, clip paths, blur filters and
 * stroke, marker and mask rendering.
 */
class SvgElementRenderer {
    
    /**
     * Accumulates polyline coordinates, ignoring a point equal to the previous one.
     */
    private static class PathBuilder {
        /**
         * Coordinates are stored interleaved as x, y; count is the number of floats written, so it
         * is twice the number of points, and the last point sits at count-2 and count-1.
         */
        private final FloatDictionary points = new FloatDictionary();
        private int count;
        
        /**
         * Four floats means at least two points, the least that makes a drawable polyline segment.
         */
        public final boolean hasSegment() {
            return points.getCount() >= 4;
        }
        
        public final boolean isEmpty() {
            return count == 0;
        }
        
        public final float getLastX() {
            return points.getValue(count - 2);
        }
        
        public final float getLastY() {
            return points.getValue(count - 1);
        }
        
        public final void reset() {
            points.clear();
            count = 0;
        }

        /**
         * Only the immediately preceding point is compared, so a point that repeats an earlier,
         * non-adjacent point is kept. Example: adding (5,5) twice in a row stores it once, and the
         * second call returns false; callers use the result to decide whether to move the current
         * point and record the point.
         */
        public final boolean addPoint(float x, float y) {
            if (count != 0 && points.getValue(count - 2) == x && points.getValue(count - 1) == y)
                return false;
            points.add(count++, x);
            points.add(count++, y);
            return true;
        }
        
        /**
         * Copies exactly count floats, in x, y order, into a fresh array for the segment.
         */
        public final PolylineSegment toPath() {
            float[] v = new float[count];
            for (int i = 0; i < count; i++)
                v[i] = points.getValue(i);
            return new PolylineSegment(v);
        }
    }

    /**
     * The index of each entry is meaningful. Indices 0 to 19 are the path command letters that
     * getCommandCode maps to codes, 20 to 23 are the line attributes read by renderLine, and 24 to
     * 29 are the element names dispatched by buildClipPath and measureBounds.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "M", "m", "Z", "z", "L", "l", "H", "h", "V", "v",
            "C", "c", "S", "s", "Q", "q", "T", "t", "A", "a",
            "x1", "y1", "x2", "y2", "circle", "ellipse",
            "path", "polygon", "rect", "polyline");
    /**
     * Used only while tokenizing a d attribute, to pad each command letter with spaces so it
     * becomes a token of its own.
     */
    private static final java.util.List<Character> pathCommandLetters =
            Arrays.asList(new Character[]{'M', 'm', 'Z', 'z', 'L', 'l', 'H', 'h', 'V', 'v', 'C', 'c', 'S', 's', 'Q', 'q', 'T', 't', 'A', 'a'});
    private final TransformParser transformApplier;
    private final FloatDictionary pathBuffer = new FloatDictionary();
    /**
     * Codes 9 to 16 are C, c, S, s, Q, q, T and t as produced by getCommandCode; records with
     * these codes are turned into curves by shapeFactory.
     */
    private final IntList curveCommands = new IntList(9, 10, 11, 12, 13, 14, 15, 16);
    /**
     * Codes 0 and 1 are M and m; a curve followed by one of these ends its figure at once.
     */
    private final IntList moveCommands = new IntList(0, 1);
    /**
     * Looked up by id in buildClipPath. Nothing in this class adds entries; getDefinitions exposes
     * the map.
     */
    private final Dictionary2<String, SvgNode> definitions = new Dictionary2<>();
    private final LengthResolver lengthResolver;
    private final ShapeConverter shapeFactory;
    private final SvgStyleConverter elementRenderer;
    private final SvgLoader painter;

    /**
     * The shape converter and the style converter receive the same length resolver and transform
     * parser as this renderer, and the style converter also receives this instance.
     */
    SvgElementRenderer(SvgLoader painter, LengthResolver lengthResolver, TransformParser transformApplier) {
        this.painter = painter;
        this.lengthResolver = lengthResolver;
        this.shapeFactory = new ShapeConverter(lengthResolver, transformApplier);
        this.transformApplier = transformApplier;
        this.elementRenderer = new SvgStyleConverter(this, lengthResolver, this.transformApplier);
    }

    /**
     * Called after every token. When the last record is a move-to and holds more than two values,
     * its newest value is moved into a new line-to record (3 for M, 4 for m), so extra pairs after
     * a move become line-to pairs. Example: tokens M 0 0 10 leave the move with [0,0] and a new L
     * with [10]; the next token 10 then joins the L. A cubic record (9 or 10) is split the same
     * way once it passes six values, giving one record per six-value set. lastType is an array so
     * the new type reaches the caller.
     */
    static void splitTrailingSegment(GenericDictionary<BaseRecord> commands, int[] lastType) {
        try {
            BaseRecord prev = commands.get(commands.getCount() - 1);
            // More than two values means a third coordinate has just been appended past the move's
            // own pair.
            if ((lastType[0] == 1 || lastType[0] == 0) && prev.values.getCount() > 2) {
                BaseRecord segment = new BaseRecord(lastType[0], new FloatDictionary());
                if (lastType[0] == 1)
                    segment.commandType = 4;
                if (lastType[0] == 0)
                    segment.commandType = 3;
                lastType[0] = segment.commandType;
                // Only the single newest value is moved, because this runs after each token and so
                // sees at most one excess value.
                segment.values.add(segment.values.getCount(), prev.values.getValue(prev.values.getCount() - 1));
                prev.values.removeAt(prev.values.getCount() - 1);
                commands.add(commands.getCount(), segment);
            }

            // Six values make one full cubic set of two control points and an end point, so the
            // seventh starts a new record of the same type.
            if ((lastType[0] == 10 || lastType[0] == 9) && prev.values.getCount() > 6) {
                BaseRecord segment = new BaseRecord(lastType[0], new FloatDictionary());
                if (lastType[0] == 10)
                    segment.commandType = 10;
                if (lastType[0] == 9)
                    segment.commandType = 9;
                lastType[0] = segment.commandType;
                segment.values.add(segment.values.getCount(), prev.values.getValue(prev.values.getCount() - 1));
                prev.values.removeAt(prev.values.getCount() - 1);
                commands.add(commands.getCount(), segment);
            }
        } catch (RuntimeException runtimeException) {
        }
    }

    private static EntryIterable<String> splitDecimalNumbers(String[] values) {
        EntryIterable list = new EntryIterable();
        list.addRange(values);

        // list.size() is re-read on each pass because insertItem adds entries while the loop runs.
        for (int i = 0; i < list.size(); ++i) {
            String value = (String) list.get_Item(i);
            int dot = StringFormatter.indexOf(value, '.');
            if (dot >= 0) {
                int second = StringFormatter.indexOfFrom(value, '.', dot + 1);
                if (second >= 0) {
                    list.set_Item(i, StringFormatter.substring(value, 0, second));
                    list.insertItem(i + 1, StringFormatter.substringFrom(value, second));
                }
            }
        }

        return list;
    }


    public Dictionary2<String, SvgNode> getDefinitions() {
        return this.definitions;
    }

    LengthResolver getLengthResolver() {
        return this.lengthResolver;
    }

    public SvgStyleConverter getElementRenderer() {
        return this.elementRenderer;
    }

    public SvgLoader getPainter() {
        return this.painter;
    }

    /**
     * Parses the d attribute into figures, applies the element's transform if it has one, and
     * returns the path. Numbers are resolved through lengthConverter with an empty attribute name.
     */
    Path2 buildPath(SvgNode svgElement, SizeF viewBoxSize, LengthResolver lengthConverter) {
        Path2 path = new Path2();
        // Code 19 means "not a command"; getCommandCode returns it for every numeric token.
        int lastType = 19;
        int lastHorizontal = 0;
        String svgString = svgElement.getAttributes().getValue("d").toString();
        String duplicate = StringFormatter.EMPTY;
        int lenght = svgString.length();
        CultureInfo2 culture = CultureInfo2.getInvariantCulture();

        // First pass: rebuilds the d string so that numbers and command letters can be split on
        // whitespace and commas.
        for (int i = 0; i < lenght; ++i) {
            char ch = svgString.charAt(i);
            String str = CharHelper.toText(ch);
            // A minus sign gets a space before it unless the text so far ends in "e" or "E", so
            // "10-5" splits into 10 and -5 while the exponent in "1e-5" stays whole.
            if ("-".equals(str) && !StringFormatter.endsWith(duplicate, "e", true, culture))
                str = " -";
            // Command letters are surrounded by spaces, so "M10 20L30 40" yields the tokens M, 10,
            // 20, L, 30, 40.
            if (pathCommandLetters.contains(ch))
                duplicate = duplicate + " " + str + " ";
            else
                duplicate = duplicate + str;
        }

        // Splits on spaces, commas, carriage returns, line feeds and tabs, drops empty pieces,
        // then separates run-together decimals.
        EntryIterable<String> svgKeyValues = splitDecimalNumbers(splitNonEmpty(duplicate, "[ ,\r\n\t]"));
        GenericDictionary<BaseRecord> commands = new GenericDictionary<>();
        boolean moveToType = false;
        int number = 0;

        // number counts tokens from zero; it is only checked for the leading relative move handled
        // below.
        for (Iterator iterator = svgKeyValues.iterator(); iterator.hasNext(); ++number) {
            String str = (String) iterator.next();
            int currType = getCommandCode(str);
            // For a path that begins with m, token 0 is the m and tokens 1 and 2 are its pair, so
            // a number at token 3 opens a relative line-to record for the pairs that follow.
            if (moveToType && number == 3 && currType == 19) {
                commands.add(commands.getCount(), new BaseRecord(4, new FloatDictionary()));
                lastType = 4;
                moveToType = false;
            }

            if (currType != 19) {
                // A leading m is stored as an absolute move, since there is no earlier point to be
                // relative to; moveToType marks that the pairs after it are still relative.
                if (commands.getCount() == 0 && currType == 1) {
                    currType = 0;
                    moveToType = true;
                }

                commands.add(commands.getCount(), new BaseRecord(currType, new FloatDictionary()));
                lastType = currType;
                lastHorizontal = 0;
            } else {
                // A number is appended to the newest record's values.
                int count = commands.get(commands.getCount() - 1).values.getCount();
                // Both branches append the value in the same way; the lastHorizontal flag only
                // alternates between them and is reset whenever a command token arrives.
                if (lastHorizontal != 0) {
                    commands.get(commands.getCount() - 1).values.add(count, lengthConverter.resolve(str, StringFormatter.EMPTY, svgElement));
                    lastHorizontal = 0;
                } else {
                    commands.get(commands.getCount() - 1).values.add(count, lengthConverter.resolve(str, StringFormatter.EMPTY, svgElement));
                    if (lastType != 17 && lastType != 18)
                        lastHorizontal = 1;
                }
            }

            // Wrapped in an array so that splitTrailingSegment can change the type seen by later
            // tokens.
            int[] lastSectionType = {lastType};
            splitTrailingSegment(commands, lastSectionType);
            lastType = lastSectionType[0];
        }

        // Second pass state: builder collects the points of the current straight-line run, prevX
        // and prevY are the current point, lastCurveX and lastCurveY hold the start of the current
        // subpath, and moveTo is the index of the record after the last close that had more
        // records after it.
        PathBuilder builder = new PathBuilder();
        float prevX = 0f;
        float prevY = 0f;
        float lastCurveX = 0f;
        float lastCurveY = 0f;
        int moveTo = 0;
        // shape is the figure being filled; it is added to the path and replaced whenever a move,
        // a close or a curve before a move ends it.
        ClosedShape shape = new ClosedShape();

        for (int index = 0; index < commands.getCount(); ++index) {
            pathBuffer.clear();
            BaseRecord prevRecord = null;

            // Any RuntimeException while handling one record, including the ArgumentException
            // below, abandons the rest of that record only; the walk continues with the next
            // record.
            try {
                BaseRecord record = commands.get(index);
                BaseRecord nextRecord = null;
                if (index < commands.getCount() - 1)
                    nextRecord = commands.get(index + 1);

                if (index > 0)
                    prevRecord = commands.get(index - 1);

                int value;
                if (record.commandType == 0) {
                    // A move-to ends the pending figure, including any arc, as an open figure of
                    // its own, and the builder starts afresh at the new point.
                    if (builder.hasSegment() || shape.getSegmentCount() > 0) {
                        if (builder.hasSegment())
                            shape.addPolyline(builder.toPath());
                        shape.setClosed(false);
                        if (shape.getSegmentCount() > 0)
                            path.addFigure(shape);

                        shape = new ClosedShape();
                    }
                    builder.reset();

                    // Values are read in pairs; each point actually added is also saved in
                    // record.points, which a later close reads back from the first record.
                    for (value = 0; value < record.values.getCount(); value += 2)
                        if (builder.addPoint(record.values.getValue(value), record.values.getValue(value + 1))) {
                            prevX = builder.getLastX();
                            prevY = builder.getLastY();
                            record.points.add(record.points.getCount(), prevX);
                            record.points.add(record.points.getCount(), prevY);
                        }

                    // The point reached by the move becomes the start of the subpath that a close
                    // returns to.
                    lastCurveX = prevX;
                    lastCurveY = prevY;
                } else if (record.commandType == 1) {
                    if (builder.hasSegment() || shape.getSegmentCount() > 0) {
                        if (builder.hasSegment())
                            shape.addPolyline(builder.toPath());
                        shape.setClosed(false);
                        if (shape.getSegmentCount() > 0)
                            path.addFigure(shape);

                        shape = new ClosedShape();
                    }
                    builder.reset();

                    // prevX and prevY move after each added pair, so the pair offsets add up: m 10
                    // 10 5 0 from (0,0) visits (10,10) then (15,10).
                    for (value = 0; value < record.values.getCount(); value += 2)
                        if (builder.addPoint(prevX + record.values.getValue(value), prevY + record.values.getValue(value + 1))) {
                            prevX = builder.getLastX();
                            prevY = builder.getLastY();
                            record.points.add(record.points.getCount(), prevX);
                            record.points.add(record.points.getCount(), prevY);
                        }

                    lastCurveX = prevX;
                    lastCurveY = prevY;
                } else if (record.commandType == 3) {
                    // Fewer than two values cannot form a point; the exception is caught below and
                    // the record is skipped.
                    if (record.values.getCount() < 2)
                        throw new ArgumentException("Path-command 'LineTo' must have at least 2 values of coordinates");

                    // When a previous arc or curve has reset the builder, the current point is
                    // added first so the line starts where the last segment ended.
                    if (prevRecord != null && builder.isEmpty())
                        builder.addPoint(prevX, prevY);

                    float floatCoordX = record.values.getValue(0);
                    float floatCoordY = record.values.getValue(1);
                    for (value = 0; value < record.values.getCount(); value += 2) {
                        floatCoordX = record.values.getValue(value);
                        floatCoordY = record.values.getValue(value + 1);
                        if (builder.addPoint(floatCoordX, floatCoordY)) {
                            record.points.add(record.points.getCount(), prevX);
                            record.points.add(record.points.getCount(), prevY);
                        }
                    }

                    prevX = floatCoordX;
                    prevY = floatCoordY;
                } else if (record.commandType == 4) {
                    if (prevRecord != null && builder.isEmpty())
                        builder.addPoint(prevX, prevY);

                    for (value = 0; value < record.values.getCount(); value += 2)
                        if (builder.addPoint(prevX + record.values.getValue(value), prevY + record.values.getValue(value + 1))) {
                            prevX = builder.getLastX();
                            prevY = builder.getLastY();
                            record.points.add(record.points.getCount(), prevX);
                            record.points.add(record.points.getCount(), prevY);
                        }
                } else if (record.commandType == 5) {
                    // The current point is added whenever there is an earlier record; if it equals
                    // the builder's last point, addPoint drops it.
                    if (prevRecord != null)
                        builder.addPoint(prevX, prevY);

                    // Each value is a new x; y stays at the current point. H 10 20 from (0,5)
                    // visits (10,5) then (20,5).
                    for (value = 0; value < record.values.getCount(); ++value)
                        if (builder.addPoint(record.values.getValue(value), prevY)) {
                            prevX = builder.getLastX();
                            prevY = builder.getLastY();
                            record.points.add(record.points.getCount(), prevX);
                            record.points.add(record.points.getCount(), prevY);
                        }
                } else if (record.commandType == 6) {
                    // The relative horizontal command, like V and v below, is ignored when it is
                    // the first record.
                    if (prevRecord != null) {
                        builder.addPoint(prevX, prevY);

                        for (value = 0; value < record.values.getCount(); ++value)
                            if (builder.addPoint(prevX + record.values.getValue(value), prevY)) {
                                prevX = builder.getLastX();
                                prevY = builder.getLastY();
                                record.points.add(record.points.getCount(), prevX);
                                record.points.add(record.points.getCount(), prevY);
                            }
                    }
                } else if (record.commandType == 7) {
                    if (prevRecord != null) {
                        builder.addPoint(prevX, prevY);

                        // Each value is a new y while x stays fixed.
                        for (value = 0; value < record.values.getCount(); ++value)
                            if (builder.addPoint(prevX, record.values.getValue(value))) {
                                prevX = builder.getLastX();
                                prevY = builder.getLastY();
                                record.points.add(record.points.getCount(), prevX);
                                record.points.add(record.points.getCount(), prevY);
                            }
                    }
                } else if (record.commandType == 8) {
                    if (prevRecord != null) {
                        builder.addPoint(prevX, prevY);

                        // Each value is added to the y reached so far: v 5 5 from (2,0) visits
                        // (2,5) then (2,10).
                        for (value = 0; value < record.values.getCount(); ++value)
                            if (builder.addPoint(prevX, prevY + record.values.getValue(value))) {
                                prevX = builder.getLastX();
                                prevY = builder.getLastY();
                                record.points.add(record.points.getCount(), prevX);
                                record.points.add(record.points.getCount(), prevY);
                            }
                    }
                } else if (record.commandType == 17 || record.commandType == 18) {
                    if (builder.hasSegment())
                        shape.addPolyline(builder.toPath());

                    // Each arc uses seven values: rx, ry, x-axis rotation, large-arc flag, sweep
                    // flag, end x and end y. The flags count as true when non-zero. A record with
                    // 14 values draws two arcs in a row, the second starting where the first
                    // ended.
                    for (value = 0; value < record.values.getCount(); value += 7) {
                        float deltaX = 0f;
                        float deltaY = 0f;
                        // For a relative arc only the end point is offset by the current point;
                        // the radii and rotation are used as given.
                        if (record.commandType == 18) {
                            deltaX = prevX;
                            deltaY = prevY;
                        }

                        ArcConverter.appendArc(new PointF2(prevX, prevY), new PointF2(record.values.getValue(value + 5) + deltaX, record.values.getValue(value + 6) + deltaY), new SizeF(record.values.getValue(value), record.values.getValue(value + 1)),
                                record.values.getValue(value + 2), record.values.getValue(value + 3) != 0f, record.values.getValue(value + 4) != 0f, shape);
                        prevX = record.values.getValue(value + 5) + deltaX;
                        prevY = record.values.getValue(value + 6) + deltaY;
                    }

                    // Clearing the builder makes the next line command add the arc's end point
                    // before its own points.
                    builder.reset();
                } else if (curveCommands.contains(record.commandType)) {
                    if (builder.hasSegment())
                        shape.addPolyline(builder.toPath());

                    BaseRecord[] arr = new BaseRecord[]{record};
                    CurveSegment segment = shapeFactory.buildPath(svgElement, arr, prevRecord, true, prevX, prevY);
                    shape.addCurve(segment);
                    // A following move ends the figure here, so the move's own flush finds nothing
                    // left to add.
                    if (nextRecord != null && moveCommands.contains(nextRecord.commandType)) {
                        if (shape.getSegmentCount() > 0)
                            path.addFigure(shape);

                        shape = new ClosedShape();
                    }

                    builder.reset();
                    // The end of the generated curve becomes the new current point.
                    prevX = segment.getGeometry().getEndPoint().getX();
                    prevY = segment.getGeometry().getEndPoint().getY();
                } else if (record.commandType == 2) {
                    builder.addPoint(prevX, prevY);
                    // Only while moveTo is still 0 is the first recorded point of the first record
                    // added, so the first subpath gets an explicit closing point; later subpaths
                    // rely on setClosed alone.
                    if (moveTo == 0 && builder.addPoint(commands.get(0).points.getValue(0), commands.get(0).points.getValue(1))) {
                        prevX = builder.getLastX();
                        prevY = builder.getLastY();
                        record.points.add(record.points.getCount(), prevX);
                        record.points.add(record.points.getCount(), prevY);
                    }

                    if (builder.hasSegment())
                        shape.addPolyline(builder.toPath());

                    // A closed figure is added only if it holds segments, so a bare Z after a move
                    // adds nothing.
                    shape.setClosed(true);
                    if (shape.getSegmentCount() > 0)
                        path.addFigure(shape);

                    shape = new ClosedShape();
                    // Return to the last move-to point and remember the closing point.
                    prevX = builder.getLastX();
                    float temp = builder.getLastY();
                    // Example: for M 100 100 L 150 100 Z after an earlier closed subpath, the
                    // builder ends at (150,100); afterwards lastCurve is (150,100) and the current
                    // point is back at (100,100).
                    float savedX = lastCurveX;
                    float savedY = lastCurveY;
                    lastCurveX = prevX;
                    lastCurveY = temp;
                    prevX = savedX;
                    prevY = savedY;
                    builder.reset();
                    // moveTo is set only if more records follow, so a trailing close leaves it
                    // unchanged.
                    if (index < commands.getCount() - 1)
                        moveTo = index + 1;
                }
            } catch (RuntimeException exception) {
            }
        }

        // Whatever is pending at the end is added as a final figure without calling setClosed.
        if (builder.hasSegment())
            shape.addPolyline(builder.toPath());

        if (shape.getSegmentCount() > 0)
            path.addFigure(shape);

        // The transform is applied to the finished path; a copy of the viewport size is passed.
        if (svgElement.getAttributes().containsKey("transform"))
            transformApplier.applyTransform(svgElement, path, viewBoxSize.copy());

        return path;
    }

    /**
     * Applies the regex split and keeps only non-empty parts, so separators at the start or
     * doubled separators such as ", " produce no empty tokens.
     */
    private static String[] splitNonEmpty(String text, String regex) {
        String[] parts = text.split(regex);
        java.util.List<String> result = new java.util.LinkedList<>();
        for (String part : parts) {
            if (part != null && !part.isEmpty())
                result.add(part);
        }
        return result.toArray(new String[0]);
    }

    /**
     * Adds either the element's path with stroke, markers and mask, or, for a Gaussian blur filter
     * on a small enough shape, a blurred PNG instead. Any RuntimeException ends the element with
     * whatever has been added so far.
     */
    final void renderElement(SvgNode svgElement, GraphicsContainer recorder, SizeF viewBoxSize, RenderContext context) {
        try {
            AttributeMap attributes = svgElement.getAttributes();
            // x and y become a translate appended to the element's transform attribute, which
            // buildPath then applies.
            if (attributes.containsKey("x") || attributes.containsKey("y")) {
                float offsetX = 0f;
                float offsetY = 0f;
                if (attributes.containsKey("x"))
                    offsetX = lengthResolver.resolve(attributes.getValue("x").toString(), "x", svgElement);

                if (attributes.containsKey("y"))
                    offsetY = lengthResolver.resolve(attributes.getValue("y").toString(), "y", svgElement);

                // Zero offsets add no translate at all.
                if (offsetX != 0f || offsetY != 0f) {
                    String translation = StringFormatter.concat(new String[]{" translate(", ConnectorShape.format(offsetX), " ", ConnectorShape.format(offsetY), ")"});
                    if (attributes.containsKey("transform")) {
                        String currentTransform = attributes.getValue("transform").toString();
                        // The node's attributes are edited in place, so this check keeps the same
                        // translate from being appended again if the node is rendered a second
                        // time.
                        if (!StringFormatter.contains(currentTransform, translation))
                            attributes.setValue("transform", currentTransform + translation);
                    } else {
                        attributes.addValue("transform", translation);
                    }
                }
            }

            // Built after the translate is in place so buildPath's transform step includes it.
            Path2 path = buildPath(svgElement, viewBoxSize, lengthResolver);
            if (attributes.containsKey("clip-path") || attributes.containsKey("view-clip-id")) {
                path.setClip(buildClipPath(viewBoxSize, svgElement));
                // The clip takes the path's transform, so clip and shape use the same coordinate
                // space.
                if (path.getTransform() != null && path.getClip() != null)
                    path.getClip().setTransform(path.getTransform());
            }

            elementRenderer.applyElementStyle(path, svgElement, viewBoxSize, recorder, context);
            // A stroke whose width is zero after styling is drawn at width 1.
            if (path.getStroke() != null && path.getStroke().getWidth() == 0f)
                path.getStroke().setWidth(1f);

            // Only a filter given as url(#id) and found in the style converter's id map is
            // handled; the quoted url('#id') form does not pass this check.
            if (attributes.hasValue("filter")) {
                String filterValue = (String) attributes.getValue("filter");
                if (StringFormatter.startsWith(filterValue, "url(#")) {
                    String filterId = extractUrlId(filterValue);
                    if (elementRenderer.getElementsById().containsKey(filterId)) {
                        Iterator iterator = ((SvgNode) elementRenderer.getElementsById().get_Item(filterId)).children.iterator();

                        try {
                            CultureInfo2 culture = CultureInfo2.getInvariantCulture();
                            while (iterator.hasNext()) {
                                MapEntry pair = (MapEntry) iterator.next();
                                // Only the first feGaussianBlur child is used; the loop stops
                                // after it whether the blur is drawn or not.
                                if ("feGaussianBlur".equals(((SvgNode) pair.getValue()).elementName)) {
                                    RegionPathBuilder region = new RegionPathBuilder();
                                    path.accept(region);
                                    // The region's bounds are taken in device space, through the
                                    // path's transform when it has one.
                                    ColorValue bounds = region.getRegion().getTransformedBounds(path.getTransform() != null ? RasterConverter.toMatrix(path.getTransform()) : new Matrix());
                                    ColorValue scaledBounds = bounds.copy();
                                    float pathArea = bounds.getWidth() * bounds.getHeight();
                                    // Shapes up to 4,000,000 square units are blurred; 2500 by
                                    // 2000, for example, is 5,000,000, leaves through the break
                                    // below and is drawn without blur.
                                    if (pathArea <= 4000000f) {
                                        NodeRenderer brush = new NodeRenderer();
                                        float scaleX = 1.25f;
                                        float scaleY = 1.25f;
                                        // stdDeviation defaults to 1 and is parsed with the
                                        // invariant culture.
                                        float stdDev = 1f;
                                        SvgNode filterNode = (SvgNode) pair.getValue();
                                        if (filterNode.getAttributes().hasValue("stdDeviation"))
                                            stdDev = DoubleBytes.parseFloat((String) filterNode.getAttributes().getValue("stdDeviation"), culture);

                                        // The bounds are grown by the deviation so the blur has
                                        // room beyond the shape's edges.
                                        scaledBounds.inflate(stdDev, stdDev);
                                        // The image is 1.25 times the inflated bounds: bounds of
                                        // 104 by 44 give a 130 by 55 image.
                                        Bitmap2 rasterImage = new Bitmap2(TypeHelper.toInt(scaledBounds.getWidth() * scaleX), TypeHelper.toInt(scaledBounds.getHeight() * scaleY), 2498570);

                                        try {
                                            rasterImage.setResolution(120f, 120f);
                                            GraphicsContext graphics = GraphicsContext.fromImage(rasterImage);

                                            try {
                                                // The default paint is white with an alpha of 1.
                                                TransformablePaint paint = new ChildAnchorRecord(ArgbColor.fromArgb(1, 255, 255, 255));
                                                // A solid fill keeps its color but takes an alpha of
                                                // 1.
                                                SolidFill pattern = TypeHelper.asType(path.getFill(), SolidFill.class);

                                                if (pattern != null) {
                                                    ChildAnchorRecord solidPaint = (ChildAnchorRecord) PaintConverter.convertSolid(pattern);
                                                    solidPaint.setColor(ArgbColor.fromArgb(1, solidPaint.getColor().getR() & 255, solidPaint.getColor().getG() & 255, solidPaint.getColor().getB() & 255));
                                                    paint = solidPaint;
                                                } else {
                                                    // For a gradient, every stop's alpha is set to 0 for
                                                    // the conversion and then put back from alphaBackup,
                                                    // since the stops belong to the path's own fill.
                                                    ShapeData gradient = TypeHelper.asType(path.getFill(), ShapeData.class);
                                                    if (gradient != null) {
                                                        ShapeItem[] stops = gradient.getStops();
                                                        int[] alphaBackup = new int[stops.length];

                                                        for (int i = 0; i < stops.length; ++i) {
                                                            ShapeItem stop = stops[i];
                                                            Color2 color = stop.getColor();
                                                            alphaBackup[i] = color.getA();
                                                            stop.setColor(Color2.fromArgb(0, color.getR(), color.getG(), color.getB()));
                                                        }

                                                        paint = PaintConverter.convertGradient(gradient);

                                                        for (int i = 0; i < stops.length; ++i) {
                                                            ShapeItem stop = stops[i];
                                                            Color2 color = stop.getColor();
                                                            stop.setColor(Color2.fromArgb(alphaBackup[i], color.getR(), color.getG(), color.getB()));
                                                        }
                                                    }
                                                }

                                                // The whole image is first covered with the chosen
                                                // paint, then the path is drawn over it.
                                                graphics.fillRectangle(paint, new ColorValue(0f, 0f, rasterImage.getWidth(), rasterImage.getHeight()));
                                                // Scales by 0.75 and moves the inflated bounds'
                                                // top-left corner to the image origin.
                                                graphics.setTransform(new Matrix(0.75f, 0f, 0f, 0.75f, -scaledBounds.getX() * 0.75f, -scaledBounds.getY() * 0.75f));
                                                brush.render(path, graphics);
                                            } finally {
                                                graphics.dispose();
                                            }

                                            // The element's opacity, defaulting to 1, is passed
                                            // into the convolution.
                                            float opacity = 1f;
                                            if (attributes.hasValue("opacity"))
                                                opacity = DoubleBytes.parseFloat((String) attributes.getValue("opacity"), culture);

                                            // Bounds narrower or shorter than 10 use a kernel of
                                            // 3, areas above 1,000,000 also use 3, and all others
                                            // use 17: a 200 by 100 shape, area 20,000, gets 17.
                                            int kernelSize;
                                            if (bounds.getWidth() < 10f || bounds.getHeight() < 10f)
                                                kernelSize = 3;
                                            else if (pathArea > 1000000f)
                                                kernelSize = 3;
                                            else if (pathArea > 5000000f)
                                                kernelSize = 15;
                                            else
                                                kernelSize = 17;

                                            Bitmap2 output = GaussianBlur.convolve(rasterImage, GaussianBlur.createGaussianKernel(kernelSize, stdDev), opacity, 1.0D, 0);

                                            try {
                                                ByteArrayStream memoryStream = new ByteArrayStream();
                                                // The blurred bitmap is saved as PNG and placed at
                                                // the inflated bounds' location and size.
                                                output.save(memoryStream, ImageFormat.getPng());
                                                byte[] imageData = memoryStream.toArray();
                                                recorder.addImage(new EmbeddedImage(scaledBounds.getLocation(), scaledBounds.getSize(), imageData));
                                            } finally {
                                                output.dispose();
                                            }
                                        } finally {
                                            rasterImage.dispose();
                                        }

                                        // A blurred element ends here: its vector path, stroke,
                                        // markers and mask are not added.
                                        return;
                                    }
                                    // Too large to blur: the loop stops and the element is drawn
                                    // normally below.
                                    break;
                                }
                            }
                        } finally {
                            // The iterator is disposed only when it implements Disposable.
                            if (TypeHelper.isType(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    }
                }
            }

            // The fill path goes in first, then stroke, markers and mask, each given this renderer
            // and the shared length resolver.
            recorder.addElement((Comparison) path);
            new StrokeRenderer().renderStroke(svgElement, path, recorder, viewBoxSize, this, lengthResolver, context);
            new MarkerRenderer().renderMarkers(svgElement, path, recorder, viewBoxSize, this, lengthResolver, context);
            new MaskRenderer().renderMask(svgElement, path, recorder, viewBoxSize, this, lengthResolver, context);
        } catch (RuntimeException runtimeException) {
        }
    }

    /**
     * Maps a token to a command code: M 0, m 1, Z and z 2, L 3, l 4, H 5, h 6, V 7, v 8, C 9, c
     * 10, S 11, s 12, Q 13, q 14, T 15, t 16, A 17, a 18. Any other token, including every number,
     * gives 19.
     */
    private static int getCommandCode(String keyword) {
        switch (keywords.indexOf(keyword)) {
            case 0:
                return 0;
            case 1:
                return 1;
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
            default:
                return 19;
        }
    }

    /**
     * Builds a circle figure through convertCircle, passing the fill flag, then sets the clip,
     * transform and style. No stroke, marker or mask renderer is called.
     */
    void renderPrimitive(SvgNode svgElement, GraphicsContainer recorder, SizeF viewBoxSize, boolean fill, RenderContext context) {
        try {
            Path2 path = new Path2();
            // The path is handed to the recorder before its figure, clip, transform and style are
            // set.
            recorder.addElement((Comparison) path);
            path.addFigure(shapeFactory.convertCircle(svgElement, fill, viewBoxSize));
            AttributeMap attributes = svgElement.getAttributes();
            if (attributes.containsKey("clip-path") || attributes.containsKey("view-clip-id"))
                path.setClip(buildClipPath(viewBoxSize, svgElement));

            // The viewport size is passed as is here, while buildPath passes a copy.
            if (attributes.containsKey("transform"))
                transformApplier.applyTransform(svgElement, path, viewBoxSize);

            elementRenderer.applyElementStyle(path, svgElement, viewBoxSize, recorder, context);
        } catch (RuntimeException runtimeException) {
        }
    }


    /**
     * Builds a rectangle figure, styles it and adds it, with the clip set only after the path is
     * in the recorder. No transform, stroke, marker or mask step is run here.
     */
    void renderGroup(SvgNode svgNode, GraphicsContainer recorder, SizeF viewBoxSize, boolean fill, RenderContext context) {
        try {
            ClosedShape group = shapeFactory.convertRect(svgNode, viewBoxSize);
            Path2 path = new Path2();
            path.addFigure(group);
            elementRenderer.applyElementStyle(path, svgNode, viewBoxSize, recorder, context);
            recorder.addElement((Comparison) path);
            AttributeMap attributes = svgNode.getAttributes();
            if (attributes.containsKey("clip-path") || attributes.containsKey("view-clip-id"))
                path.setClip(buildClipPath(viewBoxSize, svgNode));

        } catch (RuntimeException runtimeException) {
        }
    }


    /**
     * Draws a shape built by convertPolyline with the given fill flag, then stroke, markers and
     * mask in the same order as renderElement.
     */
    void renderSvgElement(SvgNode svgNode, GraphicsContainer recorder, SizeF viewBoxSize, boolean fill, RenderContext context) {
        try {
            Path2 path = shapeFactory.convertPolyline(svgNode, viewBoxSize, fill);
            if (svgNode.getAttributes().containsKey("clip-path") || svgNode.getAttributes().containsKey("view-clip-id"))
                path.setClip(buildClipPath(viewBoxSize, svgNode));

            elementRenderer.applyElementStyle(path, svgNode, viewBoxSize, recorder, context);
            recorder.addElement((Comparison) path);
            new StrokeRenderer().renderStroke(svgNode, path, recorder, viewBoxSize, this, lengthResolver, context);
            new MarkerRenderer().renderMarkers(svgNode, path, recorder, viewBoxSize, this, lengthResolver, context);
            new MaskRenderer().renderMask(svgNode, path, recorder, viewBoxSize, this, lengthResolver, context);

        } catch (RuntimeException runtimeException) {
        }
    }


    /**
     * Draws an ellipse figure with clip, transform and style; no stroke, marker or mask renderer
     * is called.
     */
    void renderTransformed(SvgNode svgNode, GraphicsContainer recorder, SizeF viewBoxSize, RenderContext context) {
        try {
            Path2 path = new Path2();
            path.addFigure(shapeFactory.convertEllipse(svgNode, viewBoxSize));
            AttributeMap attributes = svgNode.getAttributes();
            if (attributes.containsKey("clip-path") || attributes.containsKey("view-clip-id"))
                path.setClip(buildClipPath(viewBoxSize, svgNode));

            if (attributes.containsKey("transform"))
                transformApplier.applyTransform(svgNode, path, viewBoxSize);

            elementRenderer.applyElementStyle(path, svgNode, viewBoxSize, recorder, context);
            recorder.addElement((Comparison) path);

        } catch (RuntimeException runtimeException) {
        }
    }


    /**
     * Draws a straight line from x1, y1 to x2, y2 as a two-point polyline, then its stroke and
     * mask; markers are not rendered for lines.
     */
    void renderLine(SvgNode svgNode, GraphicsContainer recorder, SizeF viewBoxSize, RenderContext context) {
        try {
            Path2 path = new Path2();
            // A coordinate whose attribute is absent stays at 0.
            float[] coords = new float[4];
            AttributeMap attributes = svgNode.getAttributes();

            Iterator iterator = attributes.iterator();

            try {
                while (iterator.hasNext()) {
                    MapEntry entry = (MapEntry) iterator.next();
                    // Only the x1, y1, x2 and y2 entries, indices 20 to 23, are acted on; other
                    // attributes are skipped.
                    switch (keywords.indexOf(entry.getKey().toString())) {
                        case 20:
                            coords[0] = lengthResolver.resolve(attributes.getValue("x1").toString(), "x1", svgNode);
                            break;
                        case 21:
                            coords[1] = lengthResolver.resolve(attributes.getValue("y1").toString(), "y1", svgNode);
                            break;
                        case 22:
                            coords[2] = lengthResolver.resolve(attributes.getValue("x2").toString(), "x2", svgNode);
                            break;
                        case 23:
                            coords[3] = lengthResolver.resolve(attributes.getValue("y2").toString(), "y2", svgNode);
                    }
                }
            } finally {
                if (TypeHelper.isType(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();

            }

            // The array is x1, y1, x2, y2: x1=0 y1=0 x2=10 y2=5 gives the segment from (0,0) to
            // (10,5).
            PolylineSegment linePath = new PolylineSegment(coords);
            ClosedShape closedShape = new ClosedShape();
            closedShape.addPolyline(linePath);
            path.addFigure(closedShape);
            // Here the transform is applied before the clip is set.
            if (attributes.containsKey("transform"))
                transformApplier.applyTransform(svgNode, path, viewBoxSize);

            if (attributes.containsKey("clip-path") || attributes.containsKey("view-clip-id"))
                path.setClip(buildClipPath(viewBoxSize, svgNode));

            elementRenderer.applyElementStyle(path, svgNode, viewBoxSize, recorder, context);
            recorder.addElement((Comparison) path);
            new StrokeRenderer().renderStroke(svgNode, path, recorder, viewBoxSize, this, lengthResolver, context);
            new MaskRenderer().renderMask(svgNode, path, recorder, viewBoxSize, this, lengthResolver, context);
        } catch (RuntimeException runtimeException) {
        }

    }


    /**
     * True for both url(#id) and url('#id'); null gives false.
     */
    public static boolean isUrlReference(String urlRef) {
        return urlRef != null && (StringFormatter.startsWith(urlRef, "url(#") || StringFormatter.startsWith(urlRef, "url('#"));
    }

    /**
     * Strips the url( prefix, cuts at the first closing parenthesis, trims single quotes and drops
     * a leading hash. Example: url('#clip1') becomes '#clip1', then #clip1, then clip1.
     */
    static String extractUrlId(String urlRef) {
        String idRef = StringFormatter.replace(urlRef, "url(", StringFormatter.EMPTY);
        int end = StringFormatter.indexOf(idRef, ')');
        if (end != -1)
            idRef = StringFormatter.substring(idRef, 0, end);
        idRef = StringFormatter.trim(idRef, new char[]{'\''});
        if (idRef.charAt(0) == '#')
            idRef = StringFormatter.remove(idRef, 0, 1);

        return idRef;
    }

    /**
     * Only the clip-path attribute is read here, so an element with just view-clip-id gets null.
     * Returns null when no figure was produced.
     */
    Path2 buildClipPath(SizeF viewport, SvgNode element) {
        Path2 clipPath = null;
        if (element.getAttributes().containsKey("clip-path")) {
            EntryIterable<String> elementNames = new EntryIterable<>(new String[]{"circle", "ellipse", "path", "polygon", "rect"});
            // The attribute may list several references separated by semicolons.
            String[] elementIds = splitNonEmpty(element.getAttributes().getValue("clip-path").toString(), "[;]");

            String elementId;
            for (String idRef : elementIds) {
                elementId = extractUrlId(idRef);
                // Unknown ids are skipped; each known id starts a new clip path, so the last known
                // id in the list decides the result.
                if (definitions.containsKey(elementId)) {
                    SvgNode clipElement = definitions.get_Item(elementId);
                    AttributeMap attrs = clipElement.getAttributes();
                    // With objectBoundingBox units, child lengths are scaled by the clipped
                    // element's measured size and positions are offset by its location.
                    boolean boundingBox = attrs.containsKey("clipPathUnits") && "objectBoundingBox".equals(attrs.getValue("clipPathUnits").toString());
                    // Stays empty unless the clip uses objectBoundingBox units.
                    ColorValue bbox = new ColorValue();
                    if (boundingBox)
                        measureBounds(element, viewport).copyTo(bbox);

                    clipPath = new Path2();
                    // The children map's entries hold the child nodes as values.
                    Iterator iterator = clipElement.children.iterator();

                    try {
                        while (iterator.hasNext()) {
                            MapEntry entry = (MapEntry) iterator.next();
                            SvgNode child = (SvgNode) entry.getValue();
                            AttributeMap originalAttrs = child.getAttributes();
                            boolean isShapeToScale = boundingBox && elementNames.containsItem(child.elementName);
                            if (isShapeToScale) {
                                SvgNode[] arr = new SvgNode[]{child};
                                scaleLengthAttributes(arr, bbox);
                                child = arr[0];
                            }

                            // Circle, ellipse and rect add figures to the current clip, but path
                            // and polygon replace it with their own result, dropping figures from
                            // earlier children. Any other name, including polyline, adds nothing.
                            switch (keywords.indexOf(child.elementName)) {
                                case 24:
                                    clipPath.addFigure(shapeFactory.convertCircle(child, true, viewport));
                                    break;
                                case 25:
                                    clipPath.addFigure(shapeFactory.convertEllipse(child, viewport));
                                    break;
                                case 26:
                                    clipPath = buildPath(child, viewport, lengthResolver);
                                    break;
                                case 27:
                                    clipPath = shapeFactory.convertPolyline(child, viewport, true);
                                    break;
                                case 28:
                                    clipPath.addFigure(shapeFactory.convertRect(child, viewport));
                            }
                            // Putting back the original map keeps the clip definition unscaled for
                            // the next element that uses it.
                            if (isShapeToScale)
                                child.setAttributes(originalAttrs);
                        }
                    } finally {
                        if (TypeHelper.isType(iterator, Disposable.class))
                            ((Disposable) iterator).dispose();

                    }
                }
            }
        }

        return clipPath != null && clipPath.getFigureCount() != 0 ? clipPath : null;
    }

    /**
     * Multiplies x, cx, r, rx and width by the box width, and y, cy, ry and height by its height,
     * writing each with a pt suffix; x and cx then add the box's x, and y and cy its y. Example:
     * r="0.5" with a box 80 wide becomes "40.0pt". The node's attribute map is replaced by a copy
     * in which these entries are scaled. The node is the clip element's own child, not a copy, so
     * the caller restores the original map afterwards.
     */
    private static void scaleLengthAttributes(SvgNode[] svgNodes, ColorValue boundingBox) {
        // r and rx scale with the width and ry with the height; only x, cx, y and cy are also
        // shifted by the box's position.
        java.util.List<String> horizontalAttributes = Arrays.asList(new String[]{"x", "cx", "r", "rx", "width"});
        java.util.List<String> verticalAttributes = Arrays.asList(new String[]{"y", "cy", "ry", "height"});
        // Holds the rewritten values by attribute name for the second pass.
        Dictionary2<String, String> modifiedAttrs = new Dictionary2<>();
        Iterator iterator = svgNodes[0].getAttributes().iterator();

        try {
            CultureInfo2 culture = CultureInfo2.getInvariantCulture();
            StringBuilder value = new StringBuilder(50);

            while (iterator.hasNext()) {
                MapEntry entry = (MapEntry) iterator.next();
                String attrName = entry.getKey().toString();
                boolean isAttribute = horizontalAttributes.contains(attrName) || verticalAttributes.contains(attrName);
                if (isAttribute) {
                    // Values are read with the invariant culture before scaling.
                    float floatValue = DoubleBytes.parseFloat(entry.getValue().toString(), culture);
                    if (horizontalAttributes.contains(attrName))
                        floatValue *= boundingBox.getWidth();

                    if (verticalAttributes.contains(attrName))
                        floatValue *= boundingBox.getHeight();

                    // Example: cx="0.5" with a box at x 20 that is 80 wide becomes 0.5 × 80 + 20 =
                    // 60.
                    if ("x".equals(attrName) || "cx".equals(attrName))
                        floatValue += boundingBox.getX();

                    if ("y".equals(attrName) || "cy".equals(attrName))
                        floatValue += boundingBox.getY();

                    // One builder is reused for every value, cleared before each one.
                    value.delete(0, value.length()).append(floatValue).append("pt");
                    modifiedAttrs.addItem(attrName, value.toString());
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class))
                ((Disposable) iterator).dispose();

        }

        // The second pass walks the original entries in order, so the new map keeps the order and
        // every unscaled attribute.
        AttributeMap newAttrs = new AttributeMap();
        Iterator entries = svgNodes[0].getAttributes().iterator();

        while (entries.hasNext()) {
            MapEntry entry = (MapEntry) entries.next();
            String attrName = entry.getKey().toString();
            newAttrs.addValue(entry.getKey(),
                    modifiedAttrs.containsKey(attrName) ? modifiedAttrs.get_Item(attrName) : entry.getValue());
        }

        svgNodes[0].setAttributes(newAttrs);
    }

    /**
     * Both the size and the location are filled in. Unhandled element names return the bounds as
     * constructed.
     */
    ColorValue measureBounds(SvgNode element, SizeF viewport) {
        // Dispatches on the element name through the keyword table's indices 24 to 29.
        ColorValue bounds = new ColorValue();
        switch (keywords.indexOf(element.elementName)) {
            case 24:
                Path2 circlePath = new Path2();
                circlePath.addFigure(shapeFactory.convertCircle(element, true, viewport));
                getBounds(circlePath).copyTo(bounds);
                break;
            case 25:
                Path2 ellipsePath = new Path2();
                ellipsePath.addFigure(shapeFactory.convertEllipse(element, viewport));
                getBounds(ellipsePath).copyTo(bounds);
                break;
            case 26:
                getBounds(buildPath(element, viewport, lengthResolver)).copyTo(bounds);
                break;
            case 27:
            // Polygon and polyline both go through convertPolyline with filling on.
            case 29:
                getBounds(shapeFactory.convertPolyline(element, viewport, true)).copyTo(bounds);
                break;
            case 28:
                ClosedShape rectShape = shapeFactory.convertRect(element, viewport);
                Path2 rectPath = new Path2();
                rectPath.addFigure(rectShape);
                getBounds(rectPath).copyTo(bounds);
        }
        return bounds;
    }

    /**
     * Visits the path with a region builder and returns the bounds of the resulting region, with
     * no transform applied.
     */
    static ColorValue getBounds(Path2 path) {
        RegionPathBuilder regionBuilder = new RegionPathBuilder();
        path.accept(regionBuilder);
        return regionBuilder.getRegion().getBounds();
    }
}
