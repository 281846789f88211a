package com.belvovio.viewer.internal.imaging.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.content.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths3.PathShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ArrayStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.points.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Walks a {@link Page2} tree and produces a flat array of {@link ShapeResult}
 * entries describing the drawable elements in traversal order.
 *
 * <p>The collector maintains a stack of {@link Matrix2 transformation matrices}
 * so that nested groups, paths and text elements get their absolute (page space)
 * position. Other state (drawing settings, fill brush) is tracked via a parallel
 * stack that is pushed/popped around path boundaries.
 */
public class ShapeCollector extends GraphicsVisitor {

    public static final float MAX_EXTENT = 20_480f;

    // -------------------------------------------------------------------------
    //  Traversal state
    //  Flow:  collect(page) → initialize(page) → page.accept(this)
    //         → visit(content...) → ShapeResult[]
    // -------------------------------------------------------------------------

    // Builds a ShapeResult from the current matrix + drawing-settings stack.
    private final PaintFactory builder;

    // Append-only list accumulating the produced ShapeResult entries.
    private final ItemList<ShapeResult> results;

    // State that tracks position / figure flags / drawing-settings
    // across the recursive accept() traversal.  Pushed on enter, popped on leave.
    private ItemList<Matrix2> matrixStack;   // accumulates nested shape transforms
    private ArrayStack<Boolean> clipStack;      // closed flags of the enclosing figures
    private ArrayStack<FontSource2> stateStack;    // drawing settings and object type

    // Transform from local element space to page space.  Recomputed every time
    // matrixStack is mutated (multiply accumulated transforms in order).
    private Matrix2 currentMatrix;

    // The state bundle passed in by the caller.
    private final ActiveBlock context;

    // True while a text element is traversed as converted glyph paths;
    // forces renderMode() to 4 when the context doesn't support patterns.
    private boolean inPattern;

    /**
     * Creates a new collector bound to the given drawing context.
     *
     * @param context the shared drawing context (default mode, pattern support)
     */
    public ShapeCollector(ActiveBlock context) {
        this.builder = new PaintFactory();
        this.results = new ItemList<>();
        this.currentMatrix = new Matrix2();
        this.context = context;
        this.inPattern = false;
    }

    // -------------------------------------------------------------------------
    //  Public entry point
    //  Initialises traversal stacks then delegates to page.accept() which
    //  calls back via visit/leave overrides.
    // -------------------------------------------------------------------------

    /**
     * Walks the given {@link Page2} root and returns extracted shape results.
     * Content outside the page is pruned first and the page content is wrapped
     * in a Y-flipping group.
     *
     * @param page the page root
     * @return array of collected results, never null
     */
    public final ShapeResult[] collect(Page2 page) {
        initialize(page);
        try {
            // The visit callbacks rely on the stacks created in initialize(). Calling them on this
            // collector without collect() meets null stacks.
            page.accept(this);
        } catch (ByteCollection ex) {
            // traversal stopped; return what was collected so far
        }
        // results is never cleared, so a second collect() on the same collector also returns the
        // earlier entries.
        return results.toArray(new ShapeResult[0]);
    }

    // -------------------------------------------------------------------------
    //  GraphicsVisitor overrides
    //  Pop order on leave mirrors push order (LIFO matrix + state stacks).
    //  Each matrix push/pop either expands or collapses the running currentMatrix.
    // -------------------------------------------------------------------------

    /** No-op. */
    @Override
    public void leave(Page2 page) {
        // no-op
    }

    /** Records a snapshot of the current traversal state for the page. */
    @Override
    public void leaveFinal(Page2 page) {
        results.addItem(builder.create(currentMatrix, stateStack.peek(), clipStack.peek()));
    }

    /** Records a snapshot for the group node and pushes its local transform if present. */
    @Override
    public void visit(CanvasShape shape) {
        // Recorded before the push, so this entry uses the parent's transform. The entry in
        // leave() is recorded before the pop and so uses this group's transform.
        results.addItem(builder.create(currentMatrix, stateStack.peek(), clipStack.peek()));
        // The same null check guards the push here and the pop in leave(). The transform must not
        // change in between, or matrixStack goes out of balance.
        if (shape.getTransform() != null) {
            pushMatrix(shape.getTransform());
        }
    }

    /** Records a snapshot for the group node and pops the matrix that was pushed in {@link #visit(CanvasShape)}. */
    @Override
    public void leave(CanvasShape shape) {
        results.addItem(builder.create(currentMatrix, stateStack.peek(), clipStack.peek()));
        if (shape.getTransform() != null) {
            popMatrix();
        }
    }

    /** Records a snapshot, then pushes any local transform and drawing-settings snapshot for the path. */
    @Override
    public void visit(GraphicsPath2 path) {
        results.addItem(builder.create(currentMatrix, stateStack.peek(), clipStack.peek()));
        if (path.getTransform() != null) {
            pushMatrix(path.getTransform());
        }
        pushPathState(path);
    }

    /** Records a snapshot, then pops the matrix and drawing-settings snapshot pushed by {@link #visit(GraphicsPath2)}. */
    @Override
    public void leave(GraphicsPath2 path) {
        results.addItem(builder.create(currentMatrix, stateStack.peek(), clipStack.peek()));
        if (path.getTransform() != null) {
            popMatrix();
        }
        popState();
    }

    /** Passes the enclosing figure's flag to the builder and pushes this figure's closed flag. */
    @Override
    public void visit(PathFigure2 figure) {
        // The builder gets the enclosing figure's closed flag before this figure's own flag is
        // pushed; at top level that is the base false. leave() passes this figure's flag before
        // popping it.
        builder.setClipEnabled(clipStack.peek());
        clipStack.push(figure.isClosed());
    }

    /** Passes the current flag to the builder and pops the entry pushed by {@link #visit(PathFigure2)}. */
    @Override
    public void leave(PathFigure2 figure) {
        builder.setClipEnabled(clipStack.peek());
        clipStack.pop();
    }

    /** Hands the segment to the builder with the current transform and render mode. */
    @Override
    public void visit(PolyLineSegment2 segment) {
        builder.create(segment, currentMatrix, renderMode());
    }

    /** Hands the segment to the builder with the current transform and render mode. */
    @Override
    public void visit(BezierSegment2 segment) {
        builder.create(segment, currentMatrix, renderMode());
    }

    /** Traverses the text as converted glyph paths when the context asks for it, else hands it to the builder. */
    @Override
    public void visit(TextElement2 text) {
        // The glyph-path subtree is traversed with this same visitor but is never attached to the
        // page. While it runs, inPattern makes its segments use mode 4 when the context lacks
        // pattern support.
        if (context.isRecordingPatterns()) {
            inPattern = true;
            buildPattern(text).accept(this);
            inPattern = false;
        } else {
            builder.create(text, currentMatrix, renderMode());
        }
    }

    // -------------------------------------------------------------------------
    //  Private helpers
    // -------------------------------------------------------------------------

    /**
     * Prunes content lying outside the page frame, then wraps all top-level
     * elements in a single {@link CanvasShape} whose transform flips the
     * Y-axis (origin top-left, Y down).
     */
    private void initialize(Page2 page) {
        // Prunes with the rectangle from (0,0) to (getX(), getY()), with no starting matrix, zero
        // stroke width and removal enabled. The returned flag is ignored. This changes the
        // caller's page.
        isVisibleInBounds(page, new FloatPoint(0, 0), new FloatPoint(page.getX(), page.getY()), null, 0, true);

        matrixStack = new ItemList<>();
        clipStack = new ArrayStack<>();
        stateStack = new ArrayStack<>();

        // The base entries keep peek() non-empty at top level. No enclosing figure counts as
        // closed, and the default settings are width 0, black, no dash style and no object type.
        clipStack.push(false);
        stateStack.push(new FontSource2(new DrawingSettings(0, Color2.BLACK, null), null));

        CanvasShape flipped = new CanvasShape();
        // Maps y to page.getY() - y: with page.getY() of 800, a point at y = 100 ends up at 700.
        // Pruning ran before this wrap, so it worked in unflipped coordinates.
        flipped.setTransform(new Matrix2(1, 0, 0, -1, 0, page.getY()));
        for (int i = 0; i < page.getChildCount(); i++) {
            flipped.addChild(page.getChild(i));
        }

        // Children are copied into the wrapper before clearing, and the wrapper becomes the page's
        // only child. collect() therefore permanently restructures the page it is given.
        page.clearChildren();
        page.addChild(flipped);
    }

    /**
     * Resolves the effective render mode for the current node, forcing
     * mode 4 while text is traversed as glyph paths on a context
     * that does not support patterns.
     *
     * @return the mode byte to pass to the builder
     */
    private byte renderMode() {
        if (inPattern && !context.supportsPatterns()) {
            return 4;
        }
        return context.getDefaultMode();
    }

    /**
     * Pushes a snapshot of the current drawing settings (colour, stroke width, dash style)
     * onto {@link #stateStack} so that child elements inherit and can override inherited properties.
     * Pen settings and fill colour are read directly from {@code path}.
     *
     * @param path the path whose Pen/Brush attributes drive the pushed snapshot
     */
    private void pushPathState(GraphicsPath2 path) {
        // Always pushes exactly one entry, even when the path has no paint, so popState() in
        // leave() stays balanced. Without paint the parent's entry is repeated.
        FontSource2 top = stateStack.peek();
        DrawingSettings settings = top.getSettings();
        ObjectType objectType = top.getObjectType();

        // Brush with a paint: its colour becomes the object type and the
        // colour of the inherited settings.
        if (path != null && path.getBrush() != null
                && TypeHelper.isInstance(path.getBrush(), ClipRegion.class)
                && ((ClipRegion) path.getBrush()).getPaint() != null) {
            // Brush paint replaces only the colour and keeps the inherited width and dash style.
            objectType = new ObjectType(((ClipRegion) path.getBrush()).getPaint());
            settings = new DrawingSettings(settings.getWidth(),
                    ((ClipRegion) path.getBrush()).getPaint(),
                    settings.getDashStyle());
        }

        if (path != null && path.getPen() != null
                && path.getPen().getPaintSource() != null
                && TypeHelper.isInstance(path.getPen().getPaintSource(), ClipRegion.class)
                && ((ClipRegion) path.getPen().getPaintSource()).getPaint() != null) {
            // Pen paint replaces width, colour and dash style together. When both are present the
            // settings follow the pen, while the object type still follows the brush.
            settings = new DrawingSettings(path.getPen().getWidth(),
                    ((ClipRegion) path.getPen().getPaintSource()).getPaint(),
                    path.getPen().getDashStyle());
        }

        if (path != null && path.getBrush() != null
                && TypeHelper.isInstance(path.getBrush(), ClipRegion.class)
                && ((ClipRegion) path.getBrush()).getPaint() != null) {
            objectType = new ObjectType(((ClipRegion) path.getBrush()).getPaint());
        }

        stateStack.push(new FontSource2(settings, objectType));
    }

    /** Pops the top of {@link #stateStack}, reverting to the previous drawing-settings snapshot. */
    private void popState() {
        stateStack.pop();
    }

    /**
     * Appends {@code m} to {@link #matrixStack} and rebuilds
     * {@link #currentMatrix} by multiplying all stack entries in reverse order
     * (innermost transform applied first).
     *
     * @param m the local element transform to accumulate
     */
    private void pushMatrix(Matrix2 m) {
        // The composite is rebuilt from the whole stack on every push, last pushed first. An empty
        // stack yields the identity matrix.
        matrixStack.addItem(m);

        currentMatrix = new Matrix2();
        for (int i = matrixStack.size() - 1; i >= 0; i--) {
            currentMatrix.append(matrixStack.get_Item(i), 1);
        }
    }

    /**
     * Removes the topmost entry from {@link #matrixStack} and recomputes
     * {@link #currentMatrix} from the remaining entries, restoring the
     * transform that was active before the matching {@link #pushMatrix} call.
     */
    private void popMatrix() {
        // Rebuilt from the remaining entries rather than undone, so no inverse matrix is needed to
        // restore the previous transform.
        matrixStack.removeAt(matrixStack.size() - 1);

        Matrix2 composed = new Matrix2();
        for (int i = matrixStack.size() - 1; i >= 0; i--) {
            composed.append(matrixStack.get_Item(i), 1);
        }
        currentMatrix = composed;
    }

    /**
     * Converts a {@link TextElement2} into a standalone {@link GraphicsPath2}
     * sub-tree that the traversal can recurse into. The glyph points are
     * transformed into the text's space and the text's stroke and fill are
     * copied onto every produced path.
     *
     * @param text the text element to convert
     * @return a graphics-path sub-tree ready to be traversed
     */
    private static GraphicsPath2 buildPattern(TextElement2 text) {
        GraphicsPath2 paths = expandPaths(text);

        // The same pen and brush objects are shared by the wrapper and every produced glyph path.
        // A fill that is not a ClipRegion leaves the paths without a brush.
        Pen pen = new Pen(text.getStroke().getPaintSource(), text.getStroke().getWidth());

        ClipRegion clip = null;
        if (TypeHelper.isInstance(text.getFill(), ClipRegion.class)) {
            clip = new ClipRegion(((ClipRegion) text.getFill()).getPaint());
        }

        Matrix2 offset = new Matrix2(1, 0, 0, 1, 0, 0);

        if (text.getTransform() != null) {
            // Rebuilds the text transform component by component. The constructor takes scaleX,
            // shearY, shearX, scaleY, translateX, translateY in that order.
            offset = new Matrix2(text.getTransform().getScaleX(), text.getTransform().getShearY(),
                    text.getTransform().getShearX(), text.getTransform().getScaleY(),
                    text.getTransform().getTranslateX(),
                    text.getTransform().getTranslateY());
        }

        if (text.getPosition() != null) {
            offset.translate(text.getPosition().getX(), text.getPosition().getY(), 0);
        }

        GraphicsPath2 result = new GraphicsPath2();
        result.setPen(pen);
        result.setBrush(clip);

        for (int i = 0; i < paths.getChildCount(); i++) {
            GraphicsPath2 src = (GraphicsPath2) paths.getChild(i);
            Matrix2 transform = src.getTransform().copy();

            // The glyph transform is copied so the source path keeps its own. The shift is
            // unitsPerEm divided by the glyph's Y scale: 1000 units with scaleY 0.5 gives a
            // translate of -2000. The text offset is appended after it.
            transform.translate(0, -(text.getFont().getUnitsPerEm() / transform.getScaleY()));
            transform.append(offset, 1);

            GraphicsPath2 dst = new GraphicsPath2();
            dst.setPen(pen);
            dst.setBrush(clip);

            for (int j = 0; j < src.getChildCount(); j++) {
                PathFigure2 figure = (PathFigure2) src.getChild(j);

                PathFigure2 dstFigure = new PathFigure2();
                // Every output figure is closed whatever the source figure's flag. Segment types
                // other than polylines and Beziers are dropped.
                dstFigure.setClosed(true);

                ItemList<PointD> points = new ItemList<>();

                // Consecutive polyline points are gathered into one running list. Each Bezier
                // flushes that run, which ends at the curve's start point, then emits the curve
                // with its four transformed points. It then seeds the next run with the curve's
                // end point, so the output polylines stay joined to the curves.
                for (int k = 0; k < figure.getSegmentCount(); k++) {
                    if (TypeHelper.isInstance(figure.getSegment(k), PolyLineSegment2.class)) {
                        Iterator iterator =
                                ((PolyLineSegment2) figure.getSegment(k)).getPoints().iterator();
                        try {
                            while (iterator.hasNext()) {
                                FloatPoint item = (FloatPoint) iterator.next();
                                // Points pass through float on the way, so the stored coordinates
                                // carry only float precision.
                                points.addItem(toSamplePoint(transform.transform(fromSamplePointOf(PointD.fromFloatPoint(item)))));
                            }
                        } finally {
                            Disposable tempVar =
                                    TypeHelper.tryCast(iterator, Disposable.class);
                            if (tempVar != null) {
                                tempVar.dispose();
                            }
                        }
                    }

                    if (TypeHelper.isInstance(figure.getSegment(k), BezierSegment2.class)) {
                        BezierSegment2 segment = (BezierSegment2) figure.getSegment(k);

                        points.addItem(toSamplePoint(transform.transform(segment.getPoints().getStartPoint())));
                        if (points.size() > 1) {
                            dstFigure.addSegment(new PolyLineSegment2(toPoints(points.toArray(new PointD[0]))));
                        }
                        points.clear();

                        points.addItem(toSamplePoint(transform.transform(segment.getPoints().getStartPoint())));
                        points.addItem(toSamplePoint(transform.transform(segment.getPoints().getControl1())));
                        points.addItem(toSamplePoint(transform.transform(segment.getPoints().getControl2())));
                        points.addItem(toSamplePoint(transform.transform(segment.getPoints().getEndPoint())));
                        dstFigure.addSegment(new BezierSegment2(toPoints(points.toArray(new PointD[0]))));
                        points.clear();

                        points.addItem(toSamplePoint(transform.transform(segment.getPoints().getEndPoint())));
                    }
                }

                if (points.size() > 1) {
                    dstFigure.addSegment(new PolyLineSegment2(toPoints(points.toArray(new PointD[0]))));
                }

                dst.addFigure(dstFigure);
            }

            result.addChild(dst);
        }

        return result;
    }

    // -------------------------------------------------------------------------
    //  Static point-conversion helpers
    //  Bridge between PointD and FloatPoint.
    // -------------------------------------------------------------------------

    /**
     * Converts a {@link FloatPoint} to a {@link PointD}.
     *
     * @param point the point to convert
     * @return the double-precision equivalent
     */
    private static PointD toSamplePoint(FloatPoint point) {
        return new PointD(point.getX(), point.getY());
    }

    /**
     * Converts a {@link PointD} to {@link FloatPoint}.
     *
     * @param point the point to convert
     * @return the float-point equivalent
     */
    private static FloatPoint fromSamplePointOf(PointD point) {
        return new FloatPoint((float) point.getX(), (float) point.getY());
    }

    /**
     * Bulk-converts a {@link PointD} array to a {@link FloatPoint} array.
     *
     * @param points the points to convert
     * @return a newly allocated {@link FloatPoint} array
     */
    private static FloatPoint[] toPoints(PointD[] points) {
        FloatPoint[] result = new FloatPoint[points.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = fromSamplePointOf(points[i]);
        }

        return result;
    }

    /**
     * Inflates a {@link TextElement2} into a {@link GraphicsPath2} holding
     * the glyph outlines, followed for every glyph by an extra line path for
     * each of the font flags 8 and 4 that is set.
     *
     * @param text the text element to expand
     * @return a graphics-path sub-tree containing the glyphs and their lines
     */
    private static GraphicsPath2 expandPaths(TextElement2 text) {
        GraphicsPath2 source = GraphicsPath2.fromShape(text);
        int childCount = 1;

        boolean bold = false;
        boolean italic = false;

        // Flags are read as a bit set from getSubfamilyName(). Each set flag adds one line per
        // glyph.
        if (hasFlag(text.getFont().getSubfamilyName(), 8)) {
            bold = true;
            childCount++;
        }
        if (hasFlag(text.getFont().getSubfamilyName(), 4)) {
            italic = true;
            childCount++;
        }

        // Each glyph owns childCount consecutive slots: its outline first, then the flag 4 line,
        // then the flag 8 line when both are set. Example: both flags and 3 glyphs give childCount
        // 3 and 9 slots, with glyph 1 at index 3 and its lines at 4 and 5. A child that is not a
        // GraphicsPath2 leaves its slots null.
        GraphicsPath2[] expanded = new GraphicsPath2[childCount * source.getChildCount()];

        // -1 marks that no following glyph has been seen yet. The first glyph visited, the last in
        // the text, takes its line length from its own outline instead.
        float offsetX = -1;
        // Glyphs are walked last to first so that offsetX already holds the start X of the
        // following glyph when a line length is computed. Example: this glyph starts at 100 and
        // the next at 160, so its lines run 60 units.
        for (int i = source.getChildCount() - 1; i >= 0; i--) {
            if (TypeHelper.isInstance(source.getChild(i), GraphicsPath2.class)) {
                GraphicsPath2 path = (GraphicsPath2) source.getChild(i);
                expanded[i * childCount] = path;

                if (!bold && !italic) {
                    continue;
                }

                // Start X in the glyph's own units, translateX divided by scaleX. A missing
                // transform or a zero scale counts as 0.
                float actualX = 0;
                if (path.getTransform() != null) {
                    float scaleX = path.getTransform().getScaleX();
                    if (scaleX != 0) {
                        actualX = path.getTransform().getTranslateX() / scaleX;
                    }
                }

                float x;

                // The last glyph's line spans its own outline; earlier ones reach the next glyph.
                if (offsetX == -1) {
                    // maxY returns the largest X of the outline, whatever its name suggests.
                    x = maxY(path);
                } else {
                    x = offsetX - actualX;
                }

                offsetX = actualX;

                int k = 0;
                FontInfo fontInfo = text.getFont().getScaledFont();
                if (italic) {
                    expanded[i * childCount + ++k] = createLine(path, fontInfo.getUnitsPerEm(), fontInfo.getSpaceWidth(),
                            fontInfo.getWeight(), x);
                }
                if (bold) {
                    expanded[i * childCount + ++k] = createLine(path, fontInfo.getUnitsPerEm(), fontInfo.getCapHeight(),
                            fontInfo.getMinY(), x);
                }
            }
        }

        GraphicsPath2 result = new GraphicsPath2();
        result.addChildren(expanded);

        return result;
    }

    /**
     * Scans all point coordinates in {@code path} and returns the maximum X value.
     *
     * @param path the glyph path to scan
     * @return the maximum X coordinate found, or {@code -MAX_VALUE} if no points
     */
    private static float maxY(GraphicsPath2 path) {
        // Starts at -Float.MAX_VALUE, so a path with no polyline or Bezier points returns that
        // value. Used as a line length, it runs far to the left.
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < path.getChildCount(); i++) {
            if (TypeHelper.isInstance(path.getChild(i), PathFigure2.class)) {
                PathFigure2 figure = (PathFigure2) path.getChild(i);
                for (int j = 0; j < figure.getSegmentCount(); j++) {
                    if (TypeHelper.isInstance(figure.getSegment(j), BezierSegment2.class)) {
                        BezierSegment2 segment = (BezierSegment2) figure.getSegment(j);
                        if (segment.getPoints().getStartPoint().getX() > max) {
                            max = segment.getPoints().getStartPoint().getX();
                        }

                        if (segment.getPoints().getControl1().getX() > max) {
                            max = segment.getPoints().getControl1().getX();
                        }

                        if (segment.getPoints().getControl2().getX() > max) {
                            max = segment.getPoints().getControl2().getX();
                        }

                        if (segment.getPoints().getEndPoint().getX() > max) {
                            max = segment.getPoints().getEndPoint().getX();
                        }
                    }

                    if (TypeHelper.isInstance(figure.getSegment(j), PolyLineSegment2.class)) {
                        Iterator iterator =
                                ((PolyLineSegment2) figure.getSegment(j)).getPoints().iterator();
                        try {
                            while (iterator.hasNext()) {
                                FloatPoint p = (FloatPoint) iterator.next();

                                if (p.getX() > max) {
                                    max = p.getX();
                                }
                            }
                        } finally {
                            Disposable tempVar =
                                    TypeHelper.tryCast(iterator, Disposable.class);
                            if (tempVar != null) {
                                tempVar.dispose();
                            }
                        }
                    }
                }
            }
        }

        return max;
    }

    /** Returns {@code true} when all bits of {@code mask} are set in {@code flags}. */
    private static boolean hasFlag(long flags, long mask) {
        // Example: flags 12 with mask 8 is true; flags 4 with mask 8 is false.
        return (flags & mask) == mask;
    }

    /**
     * Creates a single horizontal stroke in the source path's space, shifted
     * down by the given font metric and running from the origin to {@code offsetY}.
     *
     * @param path       source glyph path; only its transform is copied
     * @param unitsPerEm font em size used to normalise coordinates
     * @param totalWidth font metric giving the vertical shift of the stroke
     * @param weight     stroke weight in font units
     * @param offsetY    X coordinate of the stroke's end point
     * @return a new graphics path containing a single straight line
     */
    private static GraphicsPath2 createLine(GraphicsPath2 path, float unitsPerEm, int totalWidth,
                                            int weight, float offsetY) {
        GraphicsPath2 result = new GraphicsPath2();

        ClipRegion brush = new ClipRegion(Color2.NONE);

        result.setPen(new Pen(brush));
        // weight * 1024 is integer arithmetic before the division by the float em size. Example:
        // weight 50 with unitsPerEm 2048 passes 25 to fromUnits.
        result.getPen().setWidth((float) MathUtil.fromUnits((weight * 1024) / unitsPerEm));

        // Requires the glyph path to have a transform, which is copied so the glyph keeps its own.
        // The shift is scaled like the width: a metric of 700 at 2048 units per em passes 350 to
        // fromUnits.
        result.setTransform(path.getTransform().copy());
        result.getTransform().translate(0, -MathUtil.fromUnits((totalWidth * 1024) / unitsPerEm),
                0);

        PathFigure2 figure = new PathFigure2();
        // The line runs along local X from the glyph origin to offsetY, which holds an X length
        // whatever its name suggests.
        figure.addSegment(new PolyLineSegment2(new FloatPoint[]{new FloatPoint(0, 0), new FloatPoint(offsetY, 0)}));
        result.addFigure(figure);

        return result;
    }

    /**
     * For a {@link GraphicsPath2}, returns {@code unclipped} only when the path has no brush;
     * other nodes pass {@code unclipped} through unchanged.
     */
    private static boolean isUnclipped(ContentNode node, boolean unclipped) {
        if (TypeHelper.isInstance(node, GraphicsPath2.class)) {
            // A path with a brush turns removal off for its whole subtree. The false is passed
            // down and never turned back on.
            return ((GraphicsPath2) node).getBrush() == null && unclipped;
        }

        return unclipped;
    }

    /**
     * Derives the stroke half-width for bounding-box inflation:
     * uses the pen's half-width when a pen is present, otherwise inherits {@code parentWidth}.
     *
     * @param node        the current node
     * @param parentWidth stroke half-width inherited from the parent
     */
    private static float resolveHalfWidth(ContentNode node, float parentWidth) {
        if (TypeHelper.isInstance(node, GraphicsPath2.class)) {
            GraphicsPath2 path = (GraphicsPath2) node;
            // Example: a pen 4 wide gives a half-width of 2. Paths without a pen and other nodes
            // keep the parent's value.
            return path.getPen() != null ? path.getPen().getWidth() / 2 : parentWidth;
        }

        return parentWidth;
    }

    /**
     * Returns {@code value} scaled by the larger of the absolute X/Y scale components of
     * {@code matrix}, used to account for the effect of transformations on stroke width.
     *
     * @param value  the unscaled dimension
     * @param matrix the matrix whose scale factor to apply
     */
    private static float scaleByMatrix(float value, Matrix2 matrix) {
        // Uses the larger absolute axis scale and ignores shear. Example: scaleX -2 and scaleY 0.5
        // scale the half-width by 2.
        return value * Math.max(MathUtils.abs(matrix.getScaleX()), MathUtils.abs(matrix.getScaleY()));
    }

    /**
     * Returns the effective transform matrix for a node, initialising a blank
     * matrix when {@code result} is null and multiplying by a shape's local
     * transform when present.
     *
     * @param node   the node that may carry a local transform
     * @param result the inherited accumulated matrix (may be null)
     * @return the effective matrix for this node's local coordinate space
     */
    private static Matrix2 resolveMatrix(ContentNode node, Matrix2 result) {
        if (result == null) {
            result = new Matrix2();
        }

        if (TypeHelper.isInstance(node, PathShape.class)) {
            PathShape shape = (PathShape) node;
            if (shape.getTransform() != null) {
                // Copied so the caller's matrix, which sibling nodes share, is not changed.
                Matrix2 copy = result.copy();
                copy.multiply(shape.getTransform());
                return copy;
            }
        }

        return result;
    }

    /**
     * Computes the bounds for a {@link PathShape} with a container by
     * intersecting {@code min}/{@code max} with the container's bounds (measured via {@link #expandBounds}).
     * Otherwise {@code min}/{@code max} are copied into the result points unchanged.
     *
     * @param node         the current node
     * @param min          top-left bounds of the current context
     * @param max          bottom-right bounds of the current context
     * @param currentMatrix the accumulated page-to-local transform
     * @param min2         result array for the adjusted min bound
     * @param max2         result array for the adjusted max bound
     */
    private static void computeBounds(ContentNode node, FloatPoint min, FloatPoint max,
                                      Matrix2 currentMatrix,
                                      FloatPoint[] min2,
                                      FloatPoint[] max2) {
        if (TypeHelper.isInstance(node, PathShape.class)) {
            PathShape shape = (PathShape) node;
            if (shape.getContainer() != null) {
                // Float.MAX_VALUE sentinels let the first measured point set both bounds. An empty
                // container leaves them crossed.
                FloatPoint containerMin = new FloatPoint(Float.MAX_VALUE, Float.MAX_VALUE);
                FloatPoint containerMax = new FloatPoint(-Float.MAX_VALUE, -Float.MAX_VALUE);

                FloatPoint[] tempVar = new FloatPoint[]{containerMin};
                FloatPoint[] tempVar2 = new FloatPoint[]{containerMax};
                expandBounds(shape.getContainer(), tempVar, tempVar2,
                        currentMatrix);
                // The callee may put a new point into the array slot rather than fill the given
                // one, so the value is read back from the array.
                tempVar[0].copyTo(containerMin);
                tempVar2[0].copyTo(containerMax);

                // Intersects the context rectangle with the container's bounds. With no overlap,
                // min ends up greater than max.
                float x = Math.max(containerMin.getX(), min.getX());
                float y = Math.max(containerMin.getY(), min.getY());

                float w = Math.min(containerMax.getX(), max.getX());
                float h = Math.min(containerMax.getY(), max.getY());

                min2[0] = new FloatPoint(x, y);
                max2[0] = new FloatPoint(w, h);
                return;
            }
        }

        min.copyTo(min2[0]);
        max.copyTo(max2[0]);
    }

    /**
     * Grows {@code min}/{@code max} so that they enclose {@code node},
     * transformed through {@code currentMatrix}.
     *
     * @param node          the content node to measure
     * @param min           current minimum bound; updated in place
     * @param max           current maximum bound; updated in place
     * @param currentMatrix the accumulated page-to-local transform at {@code node}'s depth
     */
    private static void expandBounds(ContentNode node, FloatPoint[] min, FloatPoint[] max,
                                     Matrix2 currentMatrix) {
        if (TypeHelper.isInstance(node, CompositeElement.class)) {
            Matrix2 m = currentMatrix;

            if (TypeHelper.isInstance(node, PathShape.class)) {
                PathShape shape = (PathShape) node;
                if (currentMatrix != null && shape.getTransform() != null) {
                    m = currentMatrix.copy();
                    m.multiply(shape.getTransform());
                } else {
                    // With no incoming matrix the shape's own transform is used directly. That may
                    // itself be null, in which case leaves fall back to identity.
                    m = m == null ? shape.getTransform() : m;
                }
            }

            FloatPoint partMin = new FloatPoint(Float.MAX_VALUE, Float.MAX_VALUE);
            FloatPoint partMax = new FloatPoint(-Float.MAX_VALUE, -Float.MAX_VALUE);

            CompositeElement composite = (CompositeElement) node;
            for (int i = 0; i < composite.getChildCount(); i++) {
                ContentNode child = composite.getChild(i);

                FloatPoint[] tempVar3 = new FloatPoint[]{partMin};
                FloatPoint[] tempVar4 = new FloatPoint[]{partMax};
                expandBounds(child, tempVar3, tempVar4,
                        m);
                tempVar3[0].copyTo(partMin);
                tempVar4[0].copyTo(partMax);
            }

            FloatPoint partMin2 =
                    new FloatPoint();
            FloatPoint partMax2 =
                    new FloatPoint();

            FloatPoint[] tempVar5 = new FloatPoint[]{partMin2};
            FloatPoint[] tempVar6 = new FloatPoint[]{partMax2};
            computeBounds(node, partMin.copy(), partMax.copy(), m, tempVar5,
                    tempVar6);
            tempVar5[0].copyTo(partMin2);
            tempVar6[0].copyTo(partMax2);

            // An empty composite without a container leaves partMin at +MAX and partMax at -MAX,
            // so these updates leave the bounds unchanged.
            min[0].setX(MathUtils.min(min[0].getX(), partMin2.getX()));
            min[0].setY(MathUtils.min(min[0].getY(), partMin2.getY()));

            max[0].setX(MathUtils.max(max[0].getX(), partMax2.getX()));
            max[0].setY(MathUtils.max(max[0].getY(), partMax2.getY()));

        } else {
            Matrix2 m = currentMatrix != null ? currentMatrix : new Matrix2();
            FloatPoint[] points = null;

            if (TypeHelper.isInstance(node, PolyLineSegment2.class)) {
                points = ((PolyLineSegment2) node).getPoints().toArray(new FloatPoint[0]);
            } else {
                if (TypeHelper.isInstance(node, BezierSegment2.class)) {
                    BezierSegment2 segment = (BezierSegment2) node;

                    // The curve lies inside its four control points, so this box may be larger
                    // than the drawn curve but never smaller.
                    points = new FloatPoint[4];
                    BezierSegment curve = segment.getPoints();
                    points[0] = curve.getStartPoint();
                    points[1] = curve.getControl1();
                    points[2] = curve.getControl2();
                    points[3] = curve.getEndPoint();
                } else if (TypeHelper.isInstance(node, RasterImage2.class)) {
                    RasterImage2 image = (RasterImage2) node;
                    points = new FloatPoint[2];
                    // The image origin comes from getColorModel() X and Y, and its extent from
                    // getSize().
                    points[0] = new FloatPoint(image.getColorModel().getX(), image.getColorModel().getY());
                    points[1] = new FloatPoint(image.getColorModel().getX() + image.getSize().getWidth(),
                            image.getColorModel().getY() + image.getSize().getHeight());
                } else if (TypeHelper.isInstance(node, TextElement2.class)) {
                    TextElement2 text = (TextElement2) node;

                    if (text.getTransform() != null) {
                        m = m.copy();
                        m.multiply(text.getTransform());
                    }

                    points = new FloatPoint[2];
                    points[0] = new FloatPoint(text.getBounds().getX(), text.getBounds().getY());
                    points[1] = new FloatPoint(text.getBounds().getX() + text.getBounds().getWidth(),
                            text.getBounds().getY() + text.getBounds().getHeight());
                }
            }

            if (points != null) {
                for (FloatPoint p : points) {
                    FloatPoint current = m.transform(p);

                    min[0].setX(MathUtils.min(min[0].getX(), current.getX()));
                    min[0].setY(MathUtils.min(min[0].getY(), current.getY()));

                    max[0].setX(MathUtils.max(max[0].getX(), current.getX()));
                    max[0].setY(MathUtils.max(max[0].getY(), current.getY()));
                }
            }
        }
    }

    /**
     * Tests the children of {@code parentNode} against the given rectangle,
     * accounting for stroke width.
     *
     * <p>When {@code clearRecursively} holds for the node (see {@link #isUnclipped}),
     * children that fall entirely outside the rectangle (by more than the scaled
     * stroke half-width) are removed from {@code parentNode}, as are non-empty
     * composite children that had nothing inside. Transparent-fill text and
     * empty text elements are skipped without geometric testing.
     *
     * @param parentNode    the content node to test
     * @param min           top-left corner of the rectangle
     * @param max           bottom-right corner of the rectangle
     * @param currentMatrix the accumulated page-to-local transform at {@code parentNode}'s depth
     * @param width         inherited stroke half-width for bounds inflation
     * @param clearRecursively whether children outside the rectangle may be removed
     * @return {@code true} if {@code parentNode} is a composite with no child inside the rectangle
     */
    private static boolean isVisibleInBounds(ContentNode parentNode, FloatPoint min, FloatPoint max,
                                             Matrix2 currentMatrix, float width,
                                             boolean clearRecursively) {
        CompositeElement composite = TypeHelper.tryCast(parentNode, CompositeElement.class);

        if (composite != null) {
            Matrix2 m = resolveMatrix(parentNode, currentMatrix);

            FloatPoint actualMin = min.copy();
            FloatPoint actualMax = max.copy();

            FloatPoint[] tempVar7 = new FloatPoint[]{actualMin};
            FloatPoint[] tempVar8 = new FloatPoint[]{actualMax};
            computeBounds(parentNode, min.copy(), max.copy(), m, tempVar7,
                    tempVar8);
            tempVar7[0].copyTo(actualMin);
            tempVar8[0].copyTo(actualMax);

            boolean visible = false;
            boolean clear = isUnclipped(parentNode, clearRecursively);

            // The half-width passes down unscaled, and each level multiplies it by its own
            // accumulated matrix.
            float actualWidth = resolveHalfWidth(parentNode, width);
            float actualWidthWithMatrix = scaleByMatrix(actualWidth, m);

            for (int i = 0; i < composite.getChildCount(); i++) {
                boolean remove = false;
                if (TypeHelper.isInstance(composite.getChild(i), CompositeElement.class)) {
                    CompositeElement child = (CompositeElement) composite.getChild(i);
                    // The recursive call returns true when the child has nothing inside, so a
                    // false result marks this node visible. A true result removes the child only
                    // if it still has children. An unfilled child emptied by its own recursion
                    // therefore stays as an empty node, while a filled child, whose own removal is
                    // turned off, is dropped whole by this level.
                    if (!isVisibleInBounds(child, actualMin.copy(), actualMax.copy(),
                            m, actualWidth, clear)) {
                        visible = true;
                    } else if (clear && child.getChildCount() > 0) {
                        remove = true;
                    }
                } else {
                    // Text with a transparent fill or empty bounds is neither counted as visible
                    // nor removed.
                    if (TypeHelper.isInstance(composite.getChild(i), TextElement2.class)
                            && (Color2.areEqual(((TextElement2) composite.getChild(i)).getFillColor(),
                            Color2.TRANSPARENT) || ((TextElement2) composite.getChild(i)).getBounds().isEmpty())) {
                        continue;
                    }

                    FloatPoint partMin = new FloatPoint(Float.MAX_VALUE, Float.MAX_VALUE);
                    FloatPoint partMax = new FloatPoint(-Float.MAX_VALUE, -Float.MAX_VALUE);

                    FloatPoint[] tempVar9 = new FloatPoint[]{partMin};
                    FloatPoint[] tempVar10 = new FloatPoint[]{partMax};
                    expandBounds(composite.getChild(i), tempVar9,
                            tempVar10, m);
                    tempVar9[0].copyTo(partMin);
                    tempVar10[0].copyTo(partMax);

                    // A child counts as outside only when its box misses the rectangle by more
                    // than the scaled half-width. Example: half-width 2 under scale 3 gives a
                    // margin of 6, so a child whose max X is -5 against a left edge of 0 is kept.
                    if (partMax.getX() < actualMin.getX() - actualWidthWithMatrix ||
                            partMin.getX() > actualMax.getX() + actualWidthWithMatrix ||
                            partMin.getY() > actualMax.getY() + actualWidthWithMatrix ||
                            partMax.getY() < actualMin.getY() - actualWidthWithMatrix) {
                        if (clear) {
                            remove = true;
                        }
                    } else {
                        visible = true;
                    }
                }

                if (remove) {
                    // i-- makes the loop re-read the slot that the next child shifts into.
                    composite.removeChild(composite.getChild(i));
                    i--;
                }
            }

            // The result is inverted: true means no child was found inside the rectangle. That
            // includes a composite with no children or only skipped text. Non-composite nodes
            // return false.
            return !visible;
        }

        return false;
    }
}
