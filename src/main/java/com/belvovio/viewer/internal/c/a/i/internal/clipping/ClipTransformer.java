/*
 * Turns a page's drawing tree into a flat array of ClipElement records. Before the walk,
 * initialize removes children that lie outside the page rectangle and wraps the rest in one canvas
 * whose matrix flips the Y axis. render then visits the tree and returns what was collected, even
 * when a RenderAbortException stops the walk early. During the visit, a matrix list, a stack of
 * figure-closed flags and a stack of paint states track the current context. Each page, canvas and
 * path boundary appends a snapshot from ElementBuilder, and segments and text go to the builder
 * with the composed transform and a mode byte. When the options report recording, each text item
 * is first rebuilt as GraphicsPath outlines, with underline and strikeout bars as extra layers,
 * and visited like any other path.
 */
package com.belvovio.viewer.internal.c.a.i.internal.clipping;

import com.belvovio.viewer.internal.c.a.i.internal.clipmodel.ClipElement;
import com.belvovio.viewer.internal.c.a.i.internal.clipmodel.ColorClip;
import com.belvovio.viewer.internal.c.a.i.internal.clipmodel.PaintSettings;
import com.belvovio.viewer.internal.c.a.i.internal.clipmodel.PaintState;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.drawing.paths.RenderAbortException;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.BezierCurve;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.NodeVisitor;
import com.belvovio.viewer.internal.c.a.i.internal.paths.NodeContainer;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontInfo;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Stack2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.geometry2.Point3D2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.options.RenderOptions;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.render.shapes.TransformableNode;

import java.util.Iterator;

public class ClipTransformer extends NodeVisitor {

    /**
     * Supplies the isRecording, isDirect and getDefaultMode switches read by visitText and
     * getMode.
     */
    private final RenderOptions context;
    /**
     * Gathers figure starts, segments and text between snapshots and turns them into ClipElement
     * records when buildElement is called.
     */
    private final ElementBuilder builder = new ElementBuilder();
    /**
     * Created once per instance and never cleared, so a second render call on the same transformer
     * also returns the elements of the first.
     */
    private final ObjectList<ClipElement> results = new ObjectList<ClipElement>();
    /**
     * Matrices of the canvases and paths entered so far, oldest first; used as a stack so that
     * transform can be rebuilt from it.
     */
    private ObjectList<Matrix2> matrixStack;
    /**
     * The top holds the closed flag of the figure being visited; initialize seeds it with false so
     * page-level snapshots and top-level figures always have a value to peek.
     */
    private Stack2<Boolean> flagStack;
    /**
     * The top holds the paint state of the innermost path; the base entry has zero width,
     * Color2.NONE, a null clip and a null color clip.
     */
    private Stack2<PaintState> stateStack;
    /**
     * Product of every matrix in matrixStack, rebuilt on each push and pop; identity while the
     * stack is empty.
     */
    private Matrix2 transform = new Matrix2();
    /**
     * True only while visitText walks a rebuilt text outline, so getMode can pick the reference
     * mode for its segments.
     */
    private boolean inReference = false;

    public ClipTransformer(RenderOptions context) {
        this.context = context;
    }

    /**
     * The page is changed in place: hidden children may be removed and the rest move under a new
     * canvas, so rendering the same page twice nests a second Y-flipping canvas.
     */
    public final ClipElement[] render(PageNode page) {
        initialize(page);
        try {
            // A RenderAbortException from any callback ends the walk; the elements gathered up to
            // that point are still returned, and the stacks are rebuilt by the next initialize.
            page.accept(this);
        } catch (RenderAbortException ex) {
            // do nothing
        }
        return results.toArray(new ClipElement[0]);
    }

    @Override
    public void enterPage(PageNode page) {
    }

    @Override
    public void leavePage(PageNode page) {
        // Once balanced enter and leave calls have been undone, this closing snapshot uses the
        // base transform, state and flag.
        this.results.addItem(this.builder.buildElement(this.transform, this.stateStack.peek(), this.flagStack.peek()));
    }

    @Override
    public void enterCanvas(CanvasElement element) {
        // The snapshot is taken before the canvas matrix is pushed, so it carries the enclosing
        // transform; leaveCanvas snapshots before popping and so carries the canvas's own
        // transform.
        this.results.addItem(this.builder.buildElement(this.transform, this.stateStack.peek(), this.flagStack.peek()));
        if (element.getMatrix() != null) {
            // A canvas without a matrix leaves the list untouched, and leaveCanvas tests the same
            // condition, so pushes and pops stay paired.
            this.pushMatrix(element.getMatrix());
        }
    }

    @Override
    public void leaveCanvas(CanvasElement element) {
        this.results.addItem(this.builder.buildElement(this.transform, this.stateStack.peek(), this.flagStack.peek()));
        if (element.getMatrix() != null) {
            this.popMatrix();
        }
    }

    @Override
    public void enterPath(GraphicsPath path) {
        // Same order as for canvases: the entering snapshot uses the outer transform and paint
        // state, the leaving one uses those of this path.
        this.results.addItem(this.builder.buildElement(this.transform, this.stateStack.peek(), this.flagStack.peek()));
        if (path.getTransform() != null) {
            this.pushMatrix(path.getTransform());
        }
        // A state is pushed for every path, with or without a transform, because leavePath pops
        // one unconditionally.
        this.pushState(path);
    }

    @Override
    public void leavePath(GraphicsPath path) {
        this.results.addItem(this.builder.buildElement(this.transform, this.stateStack.peek(), this.flagStack.peek()));
        if (path.getTransform() != null) {
            this.popMatrix();
        }
        this.popState();
    }

    @Override
    public void enterFigure(Figure figure) {
        // beginFigure receives the enclosing flag, which is false at top level, before this
        // figure's closed flag is pushed.
        this.builder.beginFigure(this.flagStack.peek());
        this.flagStack.push(figure.isClosed());
    }

    @Override
    public void leaveFigure(Figure figure) {
        // The top is still this figure's own closed flag here, so the builder sees it before the
        // pop restores the enclosing one.
        this.builder.beginFigure(this.flagStack.peek());
        this.flagStack.pop();
    }

    @Override
    public void visitPolyline(PolyLineSegment2 polyline) {
        // Segments get the fully composed transform; the builder never sees the matrix list
        // itself.
        this.builder.addPolyline(polyline, this.transform, this.getMode());
    }

    @Override
    public void visitBezier(BezierSegment bezier) {
        this.builder.addBezier(bezier, this.transform, this.getMode());
    }

    @Override
    public void visitText(TextItem text) {
        // In recording mode the text is replaced by its outline paths, so enterPath and leavePath
        // push their own states and the segments arrive through visitPolyline and visitBezier
        // while inReference is set.
        if (this.context.isRecording()) {
            this.inReference = true;
            // Process content as a normal GraphicsPath object
            transformPattern(text).accept(this);
            this.inReference = false;
        } else {
            this.builder.addText(text, this.transform, this.getMode());
        }
    }

    private void initialize(PageNode page) {
        // Prunes against the page rectangle in the page's own coordinates, before the Y flip
        // exists, with no parent matrix, zero stroke allowance and removal enabled; only the
        // removals matter, since the result is ignored.
        isHidden(page, new FloatPoint(0, 0), new FloatPoint(page.getWidth(), page.getHeight()), null, 0, true);
        // New stacks on every call, so nothing left over from an aborted earlier walk carries into
        // this one.
        this.matrixStack = new ObjectList<Matrix2>();
        this.flagStack = new Stack2<Boolean>();
        this.stateStack = new Stack2<PaintState>();
        this.flagStack.push(false);
        this.stateStack.push(new PaintState(new PaintSettings(0, Color2.NONE, null), null));
        // wrap the page content in a Y-inverting top-level canvas element
        CanvasElement canvas = new CanvasElement();
        // The matrix maps y to height minus y: on a page of height 800, y 0 becomes 800 and y 800
        // becomes 0, while x is unchanged.
        canvas.setMatrix(new Matrix2(1, 0, 0, -1, 0, page.getHeight()));
        // Children are added to the canvas before clear so none are lost; afterwards the page
        // holds exactly one child.
        for (int i = 0; i < page.getCount(); i++) {
            canvas.add(page.getItem(i));
        }
        page.clear();
        page.add(canvas);
    }

    private byte getMode() {
        // Mode 4 is used only inside a rebuilt text outline and only when isDirect is false; all
        // other segments use the configured default mode.
        return (this.inReference && !this.context.isDirect()) ? 4 : this.context.getDefaultMode();
    }

    private void pushState(GraphicsPath path) {
        // Starts from the enclosing state, so a path without solid paint inherits its width,
        // color, clip and color clip unchanged.
        PaintState state = this.stateStack.peek();
        PaintSettings settings = state.getSettings();
        ColorClip colorClip = state.getColorClip();

        // A solid fill with a color replaces the color clip and the settings color but keeps the
        // inherited width and clip.
        if (path != null && path.getBrush() != null && TypeHelper.isInstanceOf(path.getBrush(), SolidBrush2.class)
            && ((SolidBrush2) path.getBrush()).getColor() != null) {
            colorClip = new ColorClip(((SolidBrush2) path.getBrush()).getColor());
            settings = new PaintSettings(settings.getWidth(), ((SolidBrush2) path.getBrush()).getColor(), settings.getClip());
        }

        // A solid pen brush then replaces all three settings fields, so with both fill and pen
        // solid the settings hold the pen's width, color and dash array, while the color clip
        // still follows the fill.
        if (path != null && path.getPen() != null && path.getPen().getBrush() != null
            && TypeHelper.isInstanceOf(path.getPen().getBrush(), SolidBrush2.class)
            && ((SolidBrush2) path.getPen().getBrush()).getColor() != null) {
            settings = new PaintSettings(path.getPen().getWidth(), ((SolidBrush2) path.getPen().getBrush()).getColor(), path.getPen().getDashArray());
        }

        if (path != null && path.getBrush() != null && TypeHelper.isInstanceOf(path.getBrush(), SolidBrush2.class)
            && ((SolidBrush2) path.getBrush()).getColor() != null) {
            colorClip = new ColorClip(((SolidBrush2) path.getBrush()).getColor());
        }
        // A state is pushed even when nothing changed, so popState in leavePath removes exactly
        // this entry.
        this.stateStack.push(new PaintState(settings, colorClip));
    }

    private void popState() {
        this.stateStack.pop();
    }

    private void pushMatrix(Matrix2 matrix) {
        // The whole product is recomputed from the list, appending from the newest matrix back to
        // the oldest, so no inverse is needed and the composition order stays the same after each
        // change.
        this.matrixStack.addItem(matrix);
        this.transform = new Matrix2();
        for (int i = this.matrixStack.size() - 1; i >= 0; i--) {
            this.transform.append(this.matrixStack.get_Item(i), 1);
        }
    }

    private void popMatrix() {
        // Drops the newest matrix and recomputes the product in the same order as pushMatrix; with
        // the list empty the transform becomes identity.
        this.matrixStack.removeAt(this.matrixStack.size() - 1);
        Matrix2 matrix = new Matrix2();
        for (int i = this.matrixStack.size() - 1; i >= 0; i--) {
            matrix.append(this.matrixStack.get_Item(i), 1);
        }
        this.transform = matrix;
    }

    // region Pattern Text Space Transformation

    private static GraphicsPath transformPattern(TextItem text) {
        // 1. Expand decorations
        GraphicsPath content = expandLayers(text);

        // 2. Convert pen & brush
        Pen pen = new Pen(text.getStrokeSource().getBrush(), text.getStrokeSource().getWidth());
        // A brush is built only when the fill source is a SolidBrush2; any other fill leaves the
        // outline without a brush, and pushState then takes no fill color from it.
        SolidBrush2 brush = null;

        if (TypeHelper.isInstanceOf(text.getFillSource(), SolidBrush2.class)) {
            brush = new SolidBrush2(((SolidBrush2) text.getFillSource()).getColor());
        }

        // 3. Convert outline and position
        Matrix2 matrix = new Matrix2(1, 0, 0, 1, 0, 0);
        // Outline components are passed as scaleX, shearY, shearX, scaleY, translateX, translateY;
        // without an outline the identity is kept.
        if (text.getOutline() != null) {
            matrix = new Matrix2(
                text.getOutline().getScaleX(),
                text.getOutline().getShearY(),
                text.getOutline().getShearX(),
                text.getOutline().getScaleY(),
                text.getOutline().getTranslateX(),
                text.getOutline().getTranslateY());
        }
        // The text position is then applied on top of the outline matrix through translateAt.
        if (text.getPosition() != null) {
            matrix.translateAt(text.getPosition().getX(), text.getPosition().getY(), 0);
        }

        // 4. Transform
        GraphicsPath pattern = new GraphicsPath();
        pattern.setPen(pen);
        pattern.setBrush(brush);

        // Each entry is a glyph or a decoration line from expandLayers, in slot order; null slots
        // are skipped.
        for (int i = 0; i < content.getCount(); i++) {
            GraphicsPath layer = (GraphicsPath) content.getItem(i);
            if (layer == null) {
                continue;
            }
            // Starts from the layer's transform, or identity, shifts along negative y by font size
            // over the vertical scale, then appends the outline and position matrix: font size 12
            // with scaleY 0.012 gives a shift of 1000 layer units.
            Matrix2 layerMatrix = layer.getTransform() != null ? layer.getTransform().copy() : new Matrix2();
            layerMatrix.translate(0, -(text.getFont().getSize() / layerMatrix.getScaleY()));
            layerMatrix.append(matrix, 1);

            GraphicsPath layerPattern = new GraphicsPath();
            layerPattern.setPen(pen);
            layerPattern.setBrush(brush);

            // Every child of a layer is cast to Figure, and every rebuilt figure is marked closed
            // regardless of the source figure.
            for (int j = 0; j < layer.getCount(); j++) {
                Figure figure = (Figure) layer.getItem(j);
                Figure newFigure = new Figure();
                newFigure.setClosed(true);

                // Polyline points collect here until a bezier interrupts them: polyline a,b then
                // bezier b,c1,c2,d then polyline e become polyline a',b',b', bezier b',c1',c2',d'
                // and polyline d',e', primes marking points after layerMatrix.
                ObjectList<Point3D2> points = new ObjectList<Point3D2>();
                for (int k = 0; k < figure.getCount(); k++) {
                    if (TypeHelper.isInstanceOf(figure.getItem(k), PolyLineSegment2.class)) {
                        Iterator iterator = ((PolyLineSegment2) figure.getItem(k)).getPoints().iterator();
                        try {
                            while (iterator.hasNext()) {
                                // Each point goes from FloatPoint to Point3D2 and back, through
                                // layerMatrix, and is stored as a Point3D2 again.
                                points.addItem(toPoint(layerMatrix.transformPoint(toVector(Point3D2.fromPointF((FloatPoint) iterator.next())))));
                            }
                        } finally {
                            // Iterators that implement Disposable are disposed even when a
                            // conversion throws.
                            if (TypeHelper.castTo(iterator, Disposable.class) != null) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    }
                    if (TypeHelper.isInstanceOf(figure.getItem(k), BezierSegment.class)) {
                        BezierSegment bezier = (BezierSegment) figure.getItem(k);
                        // The curve's start point closes the pending run, which becomes a polyline
                        // only if it holds at least two points.
                        points.addItem(
                            toPoint(layerMatrix.transformPoint(bezier.getCurve().getStartPoint())));
                        if (points.size() > 1) {
                            newFigure.add(new PolyLineSegment2(toVectorArray(points.toArray(new Point3D2[0]))));
                        }
                        points.clear();

                        points.addItem(toPoint(layerMatrix.transformPoint(bezier.getCurve().getStartPoint())));
                        points.addItem(
                            toPoint(layerMatrix.transformPoint(bezier.getCurve().getControlPoint1())));
                        points.addItem(
                            toPoint(layerMatrix.transformPoint(bezier.getCurve().getControlPoint2())));
                        points.addItem(
                            toPoint(layerMatrix.transformPoint(bezier.getCurve().getEndPoint())));
                        // The bezier keeps its four points in start, control, control, end order
                        // after transformation.
                        newFigure.add(new BezierSegment(toVectorArray(points.toArray(new Point3D2[0]))));
                        points.clear();

                        // Seeding the list with the end point lets a following polyline start
                        // where the curve ended.
                        points.addItem(
                            toPoint(layerMatrix.transformPoint(bezier.getCurve().getEndPoint())));
                    }
                }

                // Flushes the trailing run; a lone end point left after a final bezier is dropped.
                if (points.size() > 1) {
                    newFigure.add(new PolyLineSegment2(toVectorArray(points.toArray(new Point3D2[0]))));
                }

                layerPattern.add(newFigure);
            }

            // The rebuilt paths get pen and brush but no transform of their own, since their
            // points already went through layerMatrix.
            pattern.add((Node2) layerPattern);
        }

        return pattern;
    }

    /**
     * Conversions between FloatPoint and Point3D2 used while transforming outline points.
     */
    private static Point3D2 toPoint(FloatPoint point) {
        return new Point3D2(point.getX(), point.getY());
    }

    /**
     * Coordinates are cast to float, so precision beyond float is lost on the way back.
     */
    private static FloatPoint toVector(Point3D2 point) {
        return new FloatPoint((float) point.getX(), (float) point.getY());
    }

    private static FloatPoint[] toVectorArray(Point3D2[] points) {
        FloatPoint[] vectors = new FloatPoint[points.length];
        for (int i = 0; i < vectors.length; i++) {
            vectors[i] = ClipTransformer.toVector(points[i]);
        }
        return vectors;
    }

    private static GraphicsPath expandLayers(TextItem text) {
        // fromGeometry yields one entry per glyph; only entries that are GraphicsPath instances
        // get their slots filled.
        GraphicsPath glyphs = GraphicsPath.fromGeometry(text);

        int layerCount = 1;
        boolean underline = false;
        boolean strikeout = false;

        // Flag bit 8 turns on the underline layer and bit 4 the strikeout layer, each adding one
        // slot per glyph.
        if (hasFlag(text.getFont().getFlags(), 8L)) {
            underline = true;
            layerCount++;
        }
        if (hasFlag(text.getFont().getFlags(), 4L)) {
            strikeout = true;
            layerCount++;
        }

        // Slots are grouped per glyph: glyph i sits at i*layerCount, followed by strikeout, then
        // underline; with both flags set glyph 2 fills slots 6, 7 and 8, with underline only slots
        // 4 and 5.
        GraphicsPath[] layers = new GraphicsPath[layerCount * glyphs.getCount()];
        // The value -1 marks that no glyph has been measured yet.
        float previousOffset = -1.0f;

        // Walks from the last glyph back so each decoration can be measured up to the start of the
        // glyph after it.
        for (int i = glyphs.getCount() - 1; i >= 0; i--) {
            if (TypeHelper.isInstanceOf(glyphs.getItem(i), GraphicsPath.class)) {
                GraphicsPath glyph = (GraphicsPath) glyphs.getItem(i);
                layers[(i * layerCount)] = glyph;

                if (underline || strikeout) {

                    // The glyph's start in its own units is translateX divided by scaleX; a
                    // missing transform or zero scaleX gives 0.
                    float offset = 0.0f;
                    if (glyph.getTransform() != null) {
                        float scaleX = glyph.getTransform().getScaleX();
                        if (scaleX != 0.0f) {
                            offset = glyph.getTransform().getTranslateX() / scaleX;
                        }
                    }

                    float lineLength;
                    // The last glyph has no successor, so its line runs to the largest x of its
                    // own outline; every earlier line spans the gap to the next glyph, so starts
                    // 0, 500 and 1000 give lengths 500, 500 and the last glyph's maxX.
                    if (previousOffset == -1) {
                        lineLength = maxX(glyph);
                    } else {
                        lineLength = (previousOffset - offset);
                    }

                    previousOffset = offset;
                    int index = 0;

                    FontInfo info = text.getFont().getInfo();
                    // The strikeout passes the font info's style and weight in the position and
                    // thickness slots; the underline below passes the underline position and
                    // descent.
                    if (strikeout) {
                        layers[(i * layerCount + (++index))] = createStrokeLine(
                            glyph,
                            info.getFontWidth(),
                            info.getStyle(),
                            info.getWeight(),
                            lineLength);
                    }

                    if (underline) {
                        layers[(i * layerCount + (++index))] = createStrokeLine(
                            glyph,
                            info.getFontWidth(),
                            info.getUnderlinePosition(),
                            info.getDescent(),
                            lineLength);
                    }
                }
            }
        }

        GraphicsPath result = new GraphicsPath();
        result.addAll(layers);

        return result;
    }

    private static float maxX(GraphicsPath path) {
        // Starts at -Float.MAX_VALUE, which is returned unchanged when the path has no bezier or
        // polyline points.
        float maxX = -Float.MAX_VALUE;
        for (int i = 0; i < path.getCount(); i++) {
            if (TypeHelper.isInstanceOf(path.getItem(i), Figure.class)) {
                Figure figure = (Figure) path.getItem(i);
                for (int j = 0; j < figure.getCount(); j++) {
                    // Bezier control points count as well, so the result can exceed the right edge
                    // of the drawn curve.
                    if (TypeHelper.isInstanceOf(figure.getItem(j), BezierSegment.class)) {
                        BezierSegment bezier = (BezierSegment) figure.getItem(j);
                        if (bezier.getCurve().getStartPoint().getX() > maxX) {
                            maxX = bezier.getCurve().getStartPoint().getX();
                        }
                        if (bezier.getCurve().getControlPoint1().getX() > maxX) {
                            maxX = bezier.getCurve().getControlPoint1().getX();
                        }
                        if (bezier.getCurve().getControlPoint2().getX() > maxX) {
                            maxX = bezier.getCurve().getControlPoint2().getX();
                        }
                        if (bezier.getCurve().getEndPoint().getX() > maxX) {
                            maxX = bezier.getCurve().getEndPoint().getX();
                        }
                    }
                    // Polyline points are read in the glyph's own units; no transform is applied
                    // here.
                    if (TypeHelper.isInstanceOf(figure.getItem(j), PolyLineSegment2.class)) {
                        Iterator iterator = ((PolyLineSegment2) figure.getItem(j)).getPoints().iterator();
                        try {
                            while (iterator.hasNext()) {
                                FloatPoint point = (FloatPoint) iterator.next();
                                if (point.getX() > maxX) {
                                    maxX = point.getX();
                                }
                            }
                        } finally {
                            if (TypeHelper.castTo(iterator, Disposable.class) != null) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    }
                }
            }
        }

        return maxX;
    }

    private static boolean hasFlag(long value, long flag) {
        // True only when every bit of flag is set: value 12 passes for flag 8 and flag 4, value 8
        // fails for flag 4.
        return (value & flag) == flag;
    }

    private static GraphicsPath createStrokeLine(GraphicsPath source, float unitsPerEm, int position, int thickness, float length) {
        GraphicsPath line = new GraphicsPath();

        // The pen gets a default-color brush, and its width is thickness scaled to a 1024-unit em
        // before pointsToTwentiethsRounded: thickness 100 in a 2048-unit font gives 50 before
        // conversion.
        SolidBrush2 brush = new SolidBrush2(Color2.DEFAULT_COLOR);
        line.setPen(new Pen(brush));
        line.getPen().setWidth((float) UnitConverter.pointsToTwentiethsRounded(thickness * 1024 / unitsPerEm));

        // The line reuses the glyph's transform, so its length and offset are in glyph units, and
        // a source without a transform is treated as identity.
        line.setTransform(source.getTransform() != null ? source.getTransform().copy() : new Matrix2());
        // position is scaled the same way, negated and applied on y through translateAt.
        line.getTransform().translateAt(0, -UnitConverter.pointsToTwentiethsRounded(position * 1024 / unitsPerEm), 0);

        Figure figure = new Figure();
        // One straight run from the glyph origin to length along x.
        figure.add(new PolyLineSegment2(new FloatPoint[] {
            new FloatPoint(0, 0),
            new FloatPoint(length, 0)
        }));
        line.add(figure);

        return line;
    }

    // endregion

    // region Visibility Clipping

    // Returns true when nothing inside the node lies within the given bounds; hidden children may be removed.
    private static boolean isHidden(Node2 node, FloatPoint min, FloatPoint max, Matrix2 matrix, float halfWidth, boolean pruneHidden) {
        // Only containers are examined; any other node returns false, so it counts as not hidden.
        NodeContainer container = TypeHelper.castTo(node, NodeContainer.class);
        if (container != null) {
            // nodeMatrix carries this node's children into the space of min and max, combining the
            // parent matrix with the node's own.
            Matrix2 nodeMatrix = resolveMatrix(node, matrix);

            FloatPoint clipMin = min.copy();
            FloatPoint clipMax = max.copy();
            // The one-element arrays act as out parameters: computeBounds may replace the entry,
            // so the result is copied back into clipMin and clipMax.
            FloatPoint[] minRef = new FloatPoint[] { clipMin };
            FloatPoint[] maxRef = new FloatPoint[] { clipMax };
            computeBounds(node, min.copy(), max.copy(), nodeMatrix, minRef, maxRef);
            minRef[0].copyTo(clipMin);
            maxRef[0].copyTo(clipMax);

            // Inside a path with a brush prune becomes false and is passed down, so nothing below
            // a filled path is removed.
            boolean prune = canRemoveHidden(node, pruneHidden);
            float width = getHalfWidth(node, halfWidth);
            // Widens the box by half the stroke width scaled by nodeMatrix: pen width 4 with
            // scales 0.5 and -1 gives 2 times 1, so 2 units on each side.
            float tolerance = scaleByMatrix(width, nodeMatrix);

            boolean anyVisible = false;
            for (int i = 0; i < container.getCount(); i++) {
                boolean removeItem = false;
                if (TypeHelper.isInstanceOf(container.getItem(i), NodeContainer.class)) {
                    NodeContainer child = (NodeContainer) container.getItem(i);
                    // Children get copies of the box so a child's narrowing cannot reach its
                    // siblings.
                    if (!isHidden(child, clipMin.copy(), clipMax.copy(), nodeMatrix, width, prune)) {
                        anyVisible = true;
                    } else {
                        // A hidden child is removed only when pruning is on and it has items; a
                        // hidden empty child stays but does not count as visible.
                        if (prune && child.getCount() > 0) {
                            removeItem = true;
                        }
                    }
                } else {
                    if (TypeHelper.isInstanceOf(container.getItem(i), TextItem.class)) {
                        TextItem text = (TextItem) container.getItem(i);
                        // Text filled with SKIP_COLOR or with empty bounds is skipped outright:
                        // neither removed nor counted as visible.
                        if (Color2.isEqualColor(text.getFill(),
                            Color2.SKIP_COLOR)
                            || text.getBounds().isEmpty()) {
                            continue;
                        }
                    }

                    // Item bounds start inverted so the first transformed point sets both corners.
                    FloatPoint itemMin = new FloatPoint(Float.MAX_VALUE, Float.MAX_VALUE);
                    FloatPoint itemMax = new FloatPoint(-Float.MAX_VALUE, -Float.MAX_VALUE);
                    FloatPoint[] itemMinRef = new FloatPoint[] { itemMin };
                    FloatPoint[] itemMaxRef = new FloatPoint[] { itemMax };
                    accumulateBounds(container.getItem(i), itemMinRef, itemMaxRef, nodeMatrix);
                    itemMinRef[0].copyTo(itemMin);
                    itemMaxRef[0].copyTo(itemMax);

                    // An item is outside when it lies fully beyond any one side of the widened
                    // box; overlapping the border within tolerance counts as visible.
                    if (itemMax.getX() < clipMin.getX() - tolerance
                        || itemMin.getX() > clipMax.getX() + tolerance
                        || itemMin.getY() > clipMax.getY() + tolerance
                        || itemMax.getY() < clipMin.getY() - tolerance) {
                        if (prune) {
                            removeItem = true;
                        }
                    } else {
                        anyVisible = true;
                    }
                }
                if (removeItem) {
                    // Stepping i back keeps the item that moved into this index from being
                    // skipped.
                    container.remove(container.getItem(i));
                    i--;
                }
            }

            // A container with no visible item, including an empty one, reports hidden.
            return !anyVisible;
        }

        return false;
    }

    private static Matrix2 resolveMatrix(Node2 node, Matrix2 matrix) {
        // A null parent matrix counts as identity.
        matrix = matrix != null ? matrix : new Matrix2();

        if (TypeHelper.isInstanceOf(node, TransformableNode.class)) {
            TransformableNode transformable = (TransformableNode) node;
            if (transformable.getMatrix() != null) {
                // prepend works on the result of copy(), not on the parent matrix; without a node
                // matrix the parent matrix is returned as it is.
                Matrix2 combined = matrix.copy();
                combined.prepend(transformable.getMatrix());
                return combined;
            }
        }

        return matrix;
    }

    private static void computeBounds(Node2 node, FloatPoint min, FloatPoint max, Matrix2 matrix, FloatPoint[] minRef, FloatPoint[] maxRef) {
        if (TypeHelper.isInstanceOf(node, TransformableNode.class)) {
            TransformableNode transformable = (TransformableNode) node;
            // With a paint, its bounds under matrix are intersected with min and max: paint
            // spanning x 0 to 100 and a box from 50 to 200 leave 50 to 100; without overlap min
            // ends above max.
            if (transformable.getPaint() != null) {
                FloatPoint paintMin = new FloatPoint(Float.MAX_VALUE, Float.MAX_VALUE);
                FloatPoint paintMax = new FloatPoint(-Float.MAX_VALUE, -Float.MAX_VALUE);
                FloatPoint[] paintMinRef = new FloatPoint[] { paintMin };
                FloatPoint[] paintMaxRef = new FloatPoint[] { paintMax };
                accumulateBounds(transformable.getPaint(), paintMinRef, paintMaxRef, matrix);
                paintMinRef[0].copyTo(paintMin);
                paintMaxRef[0].copyTo(paintMax);

                minRef[0] = new FloatPoint(
                    Math.max(paintMin.getX(), min.getX()),
                    Math.max(paintMin.getY(), min.getY()));
                maxRef[0] = new FloatPoint(
                    Math.min(paintMax.getX(), max.getX()),
                    Math.min(paintMax.getY(), max.getY()));
                return;
            }
        }

        // Without a paint, the incoming box passes through, copied into the existing entries.
        min.copyTo(minRef[0]);
        max.copyTo(maxRef[0]);
    }

    private static void accumulateBounds(Node2 node, FloatPoint[] minRef, FloatPoint[] maxRef, Matrix2 matrix) {
        if (TypeHelper.isInstanceOf(node, NodeContainer.class)) {
            // Both matrices present are combined by prepend on a copy; with no parent the node
            // matrix is used directly, and it may itself be null.
            Matrix2 nodeMatrix = matrix;

            if (TypeHelper.isInstanceOf(node, TransformableNode.class)) {
                TransformableNode transformable = (TransformableNode) node;
                if (matrix != null && transformable.getMatrix() != null) {
                    nodeMatrix = matrix.copy();
                    nodeMatrix.prepend(transformable.getMatrix());
                } else if (matrix == null) {
                    nodeMatrix = transformable.getMatrix();
                }
            }

            // Children are merged into a box that starts inverted; an empty container leaves it
            // inverted, and the min and max below then leave the caller's box unchanged.
            FloatPoint childMin = new FloatPoint(Float.MAX_VALUE, Float.MAX_VALUE);
            FloatPoint childMax = new FloatPoint(-Float.MAX_VALUE, -Float.MAX_VALUE);
            NodeContainer container = (NodeContainer) node;
            for (int i = 0; i < container.getCount(); i++) {
                Node2 child = container.getItem(i);
                FloatPoint[] childMinRef = new FloatPoint[] { childMin };
                FloatPoint[] childMaxRef = new FloatPoint[] { childMax };
                accumulateBounds(child, childMinRef, childMaxRef, nodeMatrix);
                childMinRef[0].copyTo(childMin);
                childMaxRef[0].copyTo(childMax);
            }

            FloatPoint clippedMin = new FloatPoint();
            FloatPoint clippedMax = new FloatPoint();
            FloatPoint[] clippedMinRef = new FloatPoint[] { clippedMin };
            FloatPoint[] clippedMaxRef = new FloatPoint[] { clippedMax };
            // The children's box is clipped by the node's paint, if any, before it joins the
            // caller's box.
            computeBounds(node, childMin.copy(), childMax.copy(), nodeMatrix, clippedMinRef, clippedMaxRef);
            clippedMinRef[0].copyTo(clippedMin);
            clippedMaxRef[0].copyTo(clippedMax);

            minRef[0].setX(MathHelper.Min(minRef[0].getX(), clippedMin.getX()));
            minRef[0].setY(MathHelper.Min(minRef[0].getY(), clippedMin.getY()));
            maxRef[0].setX(MathHelper.Max(maxRef[0].getX(), clippedMax.getX()));
            maxRef[0].setY(MathHelper.Max(maxRef[0].getY(), clippedMax.getY()));
        } else {
            // Leaves contribute points under the matrix, with a null matrix treated as identity.
            Matrix2 pointMatrix = matrix != null ? matrix : new Matrix2();
            FloatPoint[] points = null;

            if (TypeHelper.isInstanceOf(node, PolyLineSegment2.class)) {
                points = ((PolyLineSegment2) node).getPoints().toArray(new FloatPoint[0]);
            } else if (TypeHelper.isInstanceOf(node, BezierSegment.class)) {
                BezierSegment bezier = (BezierSegment) node;

                // A bezier contributes its four control points, whose convex hull encloses the
                // curve.
                points = new FloatPoint[4];
                BezierCurve curve = bezier.getCurve();
                points[0] = curve.getStartPoint();
                points[1] = curve.getControlPoint1();
                points[2] = curve.getControlPoint2();
                points[3] = curve.getEndPoint();
            } else if (TypeHelper.isInstanceOf(node, RenderCanvas.class)) {
                RenderCanvas canvas = (RenderCanvas) node;

                // A render canvas contributes its target point and the point offset from it by its
                // state.
                points = new FloatPoint[2];
                points[0] = new FloatPoint(canvas.getTarget().getX(), canvas.getTarget().getY());
                points[1] = new FloatPoint(canvas.getTarget().getX() + canvas.getState().getX(),
                    canvas.getTarget().getY() + canvas.getState().getY());
            } else if (TypeHelper.isInstanceOf(node, TextItem.class)) {
                TextItem text = (TextItem) node;

                // Text bounds are in outline space, so the outline is prepended to
                // pointMatrix.copy() rather than to the matrix passed in.
                if (text.getOutline() != null) {
                    pointMatrix = pointMatrix.copy();
                    pointMatrix.prepend(text.getOutline());
                }

                // Only the two opposite corners of the bounds are transformed.
                points = new FloatPoint[2];
                points[0] = new FloatPoint(
                    text.getBounds().getLeft(),
                    text.getBounds().getTop());
                points[1] = new FloatPoint(
                    text.getBounds().getLeft() + text.getBounds().getWidth(),
                    text.getBounds().getTop() + text.getBounds().getHeight());
            }

            // Any other leaf type leaves points null and adds nothing.
            if (points != null) {
                for (FloatPoint point : points) {
                    FloatPoint transformed = pointMatrix.transformPoint(point);
                    minRef[0].setX(MathHelper.Min(minRef[0].getX(), transformed.getX()));
                    minRef[0].setY(MathHelper.Min(minRef[0].getY(), transformed.getY()));
                    maxRef[0].setX(MathHelper.Max(maxRef[0].getX(), transformed.getX()));
                    maxRef[0].setY(MathHelper.Max(maxRef[0].getY(), transformed.getY()));
                }
            }
        }
    }

    private static boolean canRemoveHidden(Node2 node, boolean pruneHidden) {
        // A path with a brush switches removal off; any other node passes the caller's choice
        // through.
        if (TypeHelper.isInstanceOf(node, GraphicsPath.class)) {
            GraphicsPath path = (GraphicsPath) node;
            return path.getBrush() == null && pruneHidden;
        }

        return pruneHidden;
    }

    private static float scaleByMatrix(float value, Matrix2 matrix) {
        // Uses the larger absolute diagonal scale and ignores shear: scales 0.5 and -2 turn 3 into
        // 6.
        return value * Math.max(MathHelper.Abs(matrix.getScaleX()), MathHelper.Abs(matrix.getScaleY()));
    }

    private static float getHalfWidth(Node2 node, float defaultWidth) {
        if (TypeHelper.isInstanceOf(node, GraphicsPath.class)) {
            GraphicsPath path = (GraphicsPath) node;
            // Half the pen width for a path with a pen; otherwise the enclosing value is kept,
            // which is 0 at the page.
            return path.getPen() != null ? path.getPen().getWidth() / 2 : defaultWidth;
        }

        return defaultWidth;
    }

    // endregion

}
