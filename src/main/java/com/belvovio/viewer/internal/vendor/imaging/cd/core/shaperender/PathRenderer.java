/*
 * Walks a page's element tree as a visitor and turns it into ShapeGroup records under DxfOptions
 * settings, flattening text and 3D scenes into polylines and curves along the way. collectShapes
 * first wraps the page's children in a y-flipping group, then lets the page call the begin and end
 * hooks in tree order. Groups and paths push their transforms onto a list whose product is
 * currentTransform, paths also push a resolved style, and subpaths push their closed flag, so
 * begin and end hooks must pair for these stacks to unwind. Before each change of state, the
 * builder's pending geometry is emitted under the state still in force.
 */
package com.belvovio.viewer.internal.vendor.imaging.cd.core.shaperender;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.collections.Stack;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.geometry5.ColorVector;
import com.belvovio.viewer.internal.geometry5.IndexBuffer;
import com.belvovio.viewer.internal.geometry5.Matrix4;
import com.belvovio.viewer.internal.geometry5.Part;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.geometry5.SceneNode;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.geometry5.SceneVector;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.graphics.Brush2;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.lifecycle.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.ElementVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PlainNode;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolylineElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.path.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.shapes.FillHolder;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.shapes.ShapeGroup;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.shapes.StrokeStyle;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.shapes.StyledBrush;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.DxfOptions;

import java.util.Iterator;

public class PathRenderer extends ElementVisitor {
    private ShapeBuilder builder = new ShapeBuilder();
    /**
     * Closed flags of the open subpaths, innermost on top; the false pushed by prepareInput stays
     * at the bottom, so peek has a value between subpaths.
     */
    private Stack<Boolean> fillFlags;
    /**
     * Every ShapeGroup emitted during one traversal, in emission order.
     */
    private ItemList<ShapeGroup> results = new ItemList<ShapeGroup>();
    /**
     * Transforms of the open groups and paths, outermost first; popTransform removes from the end.
     */
    private ItemList<Matrix2> transformStack;
    private Stack<StyledBrush> styleStack;
    /**
     * Product of transformStack, rebuilt from scratch on each push and pop rather than undone step
     * by step.
     */
    private Matrix2 currentTransform = new Matrix2();
    private DxfOptions options;
    /**
     * True only while visitDocument walks the paths built from a text element; getFillRule reads
     * it.
     */
    private boolean inGroup = false;

    public PathRenderer(DxfOptions options) {
        this.options = options;
    }

    /**
     * prepareInput changes the page in place, so its children end up one level deeper under the
     * flip group. A PlainNode thrown during traversal ends the walk, and the groups emitted up to
     * that point are still returned.
     */
    public final ShapeGroup[] collectShapes(PageSize2 page) {
        prepareInput(page);
        try {
            page.accept(this);
        } catch (PlainNode documentNode) {
        }
        return results.toArray(new ShapeGroup[0]);
    }

    @Override
    public void beginContainer(PageSize2 documentNode) {
    }

    @Override
    public void endContainer(PageSize2 documentNode) {
        // Emits the geometry still pending when the page ends, so the last shapes do not stay in
        // the builder.
        results.addItem(builder.build(currentTransform, styleStack.peek(), fillFlags.peek()));
    }

    @Override
    public void beginGroup(CanvasGroup element) {
        // Pending geometry is emitted before the group's transform takes effect, so it keeps the
        // transform it was added under.
        results.addItem(builder.build(currentTransform, styleStack.peek(), fillFlags.peek()));
        if (element.getTransform() != null)
            pushTransform(element.getTransform());
    }

    @Override
    public void endGroup(CanvasGroup element) {
        // Emits the group's contents while its transform is still in force, and only then drops
        // that transform.
        results.addItem(builder.build(currentTransform, styleStack.peek(), fillFlags.peek()));
        if (element.getTransform() != null)
            popTransform();
    }

    @Override
    public void visitContent(GraphicsPath path) {
        // Flushes earlier geometry with the outer style before this path pushes its own transform
        // and style.
        results.addItem(builder.build(currentTransform, styleStack.peek(), fillFlags.peek()));

        if (path.getTransform() != null)
            pushTransform(path.getTransform());
        applyStyle(path);
    }

    @Override
    public void processElement(GraphicsPath path) {
        // Counterpart of visitContent: emits the path's geometry under its own transform and
        // style, then pops both.
        results.addItem(builder.build(currentTransform, styleStack.peek(), fillFlags.peek()));
        if (path.getTransform() != null)
            popTransform();
        popStyle();
    }

    @Override
    public void visitStroke(Subpath path) {
        // Flushes geometry collected so far with the enclosing flag, then makes this subpath's
        // closed state the one in use until finishStroke.
        builder.flushSubpath(fillFlags.peek());
        fillFlags.push(path.isClosed());
    }

    @Override
    public void finishStroke(Subpath path) {
        // Flushes this subpath's segments with its own closed flag before the enclosing flag is
        // restored.
        builder.flushSubpath(fillFlags.peek());
        fillFlags.pop();
    }

    @Override
    public void visitImage(PolyLineSegment2 element) {
        // Segments, polylines and curves go to the builder with the current transform and the
        // value from getFillRule.
        builder.addSegment(element, currentTransform, getFillRule());
    }

    @Override
    public void visitPolyline(PolylineElement element) {
        builder.addPolyline(element, currentTransform, getFillRule());
    }

    @Override
    public void visitText(BezierSegment element) {
        builder.addBezier(element, currentTransform, getFillRule());
    }

    @Override
    public void visitDocument(TextElement3 element) {
        // With isWriteHeader set, the text is converted to outline paths and walked like ordinary
        // paths, and inGroup makes getFillRule return its fixed value for them; otherwise the
        // builder receives the whole text element.
        if (options.isWriteHeader()) {
            inGroup = true;
            buildGroup(element).accept(this);
            inGroup = false;
        } else
            builder.addText(element, currentTransform, getFillRule());
    }

    @Override
    public void visitScene(Scene2 element) {
        Iterator iterator = element.meshes.iterator();
        try {
            while (iterator.hasNext()) {
                // Each mesh is walked with the scene transform as its starting matrix.
                renderNode((SceneNode) iterator.next(), element, element.transform.copy());
            }
        } finally {
            // The iterator is disposed when it implements Disposable, even if rendering throws.
            if (TypeHelper.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Draws one scene node and its descendants: each valid face index yields one colored polyline
     * per attribute buffer, and indices that fail isFaceIndexValid are skipped.
     */
    private void renderNode(SceneNode node, Scene2 scene, Matrix4 transform) {
        // Combines the parent's matrix with this node's own transform; the result is also what the
        // children receive.
        Matrix4 m = Matrix4.multiply(transform, node.transform).copy();
        Iterator iterator = node.indices.iterator();
        try {
            while (iterator.hasNext()) {
                int index = TypeHelper.unbox(iterator.next(), int.class).intValue();
                if (scene.isFaceIndexValid(index)) {
                    Part part = scene.faces.get_Item(index);
                    for (int k = 0; k < part.attributes.getCount(); k++) {
                        IndexBuffer buffer = part.attributes.getAt(k);
                        ColorVector color = new ColorVector();
                        // Color choice: the point color at part.index with alpha 1 when that index
                        // is valid, else the mean of the segment vectors picked by the buffer's
                        // indices, else a preset color. Example: indices picking (1,0,0,1) and
                        // (0,0,1,1) average to (0.5,0,0.5,1).
                        if (scene.isPointIndexValid(part.index))
                            scene.points.get_Item(part.index).rgb.toVector4(1f).copyTo(color);
                        else if (part.hasSegments()) {
                            ColorVector.zero().copyTo(color);
                            for (int j = 0; j < buffer.indices.size(); j++)
                                ColorVector.add(color, part.segments.get_Item(buffer.indices.get_Item(j))).copyTo(color);
                            ColorVector.divide(color, buffer.indices.size()).copyTo(color);
                        } else
                            color = new ColorVector(ArgbColor.presetColor35().copy());

                        // Each channel is multiplied by 255 before the byte conversion, so a full
                        // channel of 1.0 becomes 255.
                        Color2 clr = new Color2(
                                TypeHelper.toByte(color.alpha * 255),
                                TypeHelper.toByte(color.red * 255),
                                TypeHelper.toByte(color.green * 255),
                                TypeHelper.toByte(color.blue * 255));

                        PolyLineSegment2 element = new PolyLineSegment2(clr);

                        // outlines of more than two points repeat their first point to close
                        boolean fallow = buffer.indices.size() > 2;
                        // Capacity covers the closing copy of the first point: a triangle of 3
                        // indices gets 4 slots, a 2-point line only 2.
                        element.getPoints().setCapacity(fallow ? buffer.indices.size() + 1 : buffer.indices.size());
                        for (int j = 0; j < buffer.indices.size(); j++) {
                            // Positions are transformed by the node matrix here; visitImage then
                            // also hands currentTransform to the builder.
                            SceneVector point = SceneVector.transform(m.copy(), part.positions.get_Item(buffer.indices.get_Item(j)).copy()).copy();
                            element.getPoints().addItem(new Vector3(point.x, point.y, point.z));
                        }

                        // The closing point is the same Vector3 object as the first point, not a
                        // new one.
                        if (fallow)
                            element.getPoints().addItem(element.getPoints().get_Item(0));

                        visitImage(element);
                    }
                }
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Children are visited after all of this node's faces, each with its own copy of the
        // combined matrix.
        Iterator childIterator = node.children.iterator();
        try {
            while (childIterator.hasNext())
                renderNode((SceneNode) childIterator.next(), scene, m.copy());
        } finally {
            if (TypeHelper.canCast(childIterator, Disposable.class))
                ((Disposable) childIterator).dispose();
        }
    }

    /**
     * Resets the three stacks for a fresh walk and seeds their bottom entries: fill flag false,
     * and a black stroke with zero as its first argument and no fill.
     */
    private void prepareInput(PageSize2 document) {
        transformStack = new ItemList<Matrix2>();
        fillFlags = new Stack<Boolean>();
        styleStack = new Stack<StyledBrush>();
        fillFlags.push(false);
        styleStack.push(new StyledBrush(new StrokeStyle(0, Color2.BLACK, null), null));

        // move all children into a group that flips the y axis
        CanvasGroup group = new CanvasGroup();
        // The matrix maps y to height minus y and leaves x unchanged, so on a page 100 high a
        // point at y 10 lands at y 90.
        group.setRenderTransform(new Matrix2(1.0, 0.0, 0.0, -1.0, 0.0, document.getHeight()));
        for (int k = 0; k < document.getChildCount(); k++)
            group.addChild(document.getChild(k));

        // Children are cleared only after being copied into the group, so the page ends with the
        // group as its single child.
        document.clearChildren();
        document.addChild(group);
    }

    /**
     * Text converted to paths uses the fixed value 0x04 unless options.isBinary is set; everything
     * else uses options.getBitDepth.
     */
    private byte getFillRule() {
        return inGroup && !options.isBinary() ? (byte) 0x04 : options.getBitDepth();
    }

    /**
     * Starts from the style on top of the stack, so a path without its own brush or pen inherits
     * its parent's. A solid brush color replaces the fill and also the stroke color, keeping
     * opacity and dashes; a solid pen then replaces the stroke with its width, color and dash
     * pattern. Example: a red brush and no pen under the default style gives a red fill and a red
     * stroke with opacity 0.
     */
    private void applyStyle(GraphicsPath path) {
        StyledBrush brush = styleStack.peek();
        StrokeStyle dataStyle = brush.getBrush();
        FillHolder holder = brush.getFillHolder();

        if (path != null && path.getBrush() != null && TypeHelper.isInstance(path.getBrush(), SolidBrush2.class) && ((SolidBrush2) path.getBrush()).getBrush() != null) {
            holder = new FillHolder(((SolidBrush2) path.getBrush()).getBrush());
            dataStyle = new StrokeStyle(dataStyle.getOpacity(), ((SolidBrush2) path.getBrush()).getBrush(), dataStyle.getDashes());
        }
        if (path != null && path.getPen() != null && path.getPen().getBrush() != null && TypeHelper.isInstance(path.getPen().getBrush(), SolidBrush2.class) && ((SolidBrush2) path.getPen().getBrush()).getBrush() != null) {
            dataStyle = new StrokeStyle(path.getPen().getWidth(), ((SolidBrush2) path.getPen().getBrush()).getBrush(), path.getPen().getDashPattern());
        }
        if (path != null && path.getBrush() != null && TypeHelper.isInstance(path.getBrush(), SolidBrush2.class) && ((SolidBrush2) path.getBrush()).getBrush() != null) {
            holder = new FillHolder(((SolidBrush2) path.getBrush()).getBrush());
        }
        // Each call pushes exactly one entry, which processElement later removes through popStyle.
        styleStack.push(new StyledBrush(dataStyle, holder));
    }

    private void popStyle() {
        styleStack.pop();
    }

    /**
     * Rebuilds the product from identity by appending entries from the newest back to the oldest,
     * so the newest transform comes first. Example: with [flip, G] the result is identity times G,
     * then times flip.
     */
    private void pushTransform(Matrix2 value) {
        transformStack.addItem(value);
        currentTransform = new Matrix2();
        for (int k = transformStack.size() - 1; k >= 0; k--)
            currentTransform.multiply(transformStack.get_Item(k), MatrixOrder.Append);
    }

    private void popTransform() {
        // Drops the newest entry and rebuilds the product from the rest in the same order as
        // pushTransform; an empty list yields identity.
        transformStack.removeAt(transformStack.size() - 1);
        Matrix2 value = new Matrix2();
        for (int k = transformStack.size() - 1; k >= 0; k--)
            value.multiply(transformStack.get_Item(k), MatrixOrder.Append);
        currentTransform = value;
    }

    /**
     * Turns a text element into a GraphicsPath with one child path per letter, each made of closed
     * subpaths of polylines and cubic curves. All letter paths share one zero-width pen painted
     * with the text's stroke brush, else its solid fill color, else black, and they get a fill
     * brush only when the fill is solid.
     */
    private GraphicsPath buildGroup(TextElement3 text) {
        GraphicsPath text2paths = GraphicsPath.fromPath(text);

        Brush2 strokePaint = null;
        if (text.getStrokePath() != null && text.getStrokePath().getBrush() != null) {
            strokePaint = text.getStrokePath().getBrush();
        } else if (TypeHelper.isInstance(text.getFillPath(), SolidBrush2.class))
            strokePaint = new SolidBrush2(((SolidBrush2) text.getFillPath()).getBrush());

        if (strokePaint == null)
            strokePaint = new SolidBrush2(Color2.BLACK);

        Pen pen = new Pen(strokePaint, (float) 0.0);

        SolidBrush2 brush = null;
        if (TypeHelper.isInstance(text.getFillPath(), SolidBrush2.class))
            brush = new SolidBrush2(((SolidBrush2) text.getFillPath()).getBrush());

        // The text's own transform, if any, with its position translation prepended, so the
        // position is applied before that transform.
        Matrix2 groupTransform = new Matrix2(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
        if (text.getTransform() != null)
            groupTransform = new Matrix2(text.getTransform().getM11(), text.getTransform().getM12(), text.getTransform().getM21(), text.getTransform().getM22(), text.getTransform().getOffsetX(), text.getTransform().getOffsetY());
        if (text.getPosition() != null)
            groupTransform.translate(text.getPosition().getX(), text.getPosition().getY(), MatrixOrder.Prepend);

        GraphicsPath group = new GraphicsPath();
        group.setPen(pen);
        group.setBrush(brush);

        for (int i = 0; i < text2paths.getChildCount(); i++) {
            GraphicsPath letter = (GraphicsPath) text2paths.getChild(i);

            Matrix2 matrix = letter.getTransform().cloneMatrix();
            // Shifts the letter by the font size divided by its vertical scale, then appends the
            // group transform. Example: size 12 with M22 of 2 shifts by -6 in y.
            matrix.offset(0.0, -text.getFont().getSize() / matrix.getM22());
            matrix.multiply(groupTransform, MatrixOrder.Append);

            GraphicsPath path = new GraphicsPath();
            path.setPen(pen);
            path.setBrush(brush);

            for (int j = 0; j < letter.getChildCount(); j++) {
                Subpath subpath = (Subpath) letter.getChild(j);

                Subpath newSubpath = new Subpath();
                // Every rebuilt subpath is closed, whatever the source subpath's flag.
                newSubpath.setClosed(true);

                ItemList<Vector3> points = new ItemList<Vector3>();
                // Points from consecutive polylines gather into one run, and a curve ends that
                // run; children of any other type are skipped.
                for (int k = 0; k < subpath.getChildCount(); k++) {
                    if (TypeHelper.isInstance(subpath.getChild(k), PolyLineSegment2.class)) {
                        Iterator iterator = ((PolyLineSegment2) subpath.getChild(k)).getPoints().iterator();
                        try {
                            while (iterator.hasNext())
                                points.addItem(keepPoint(matrix.transformPoint(copyPoint((Vector3) iterator.next()))));
                        } finally {
                            if (TypeHelper.canCast(iterator, Disposable.class))
                                ((Disposable) iterator).dispose();
                        }
                    }
                    if (TypeHelper.isInstance(subpath.getChild(k), BezierSegment.class)) {
                        BezierSegment curve = (BezierSegment) subpath.getChild(k);
                        // The curve's start ends the current run, which is emitted only with at
                        // least two points; the curve becomes four points and its end starts the
                        // next run. Example: polyline a,b then curve s,c1,c2,e then polyline f
                        // yields polyline a,b,s, then curve s,c1,c2,e, then polyline e,f.
                        points.addItem(keepPoint(matrix.transformPoint(curve.getCurve().getStart())));
                        if (points.size() > 1)
                            newSubpath.addChild(new PolyLineSegment2(asPoints(points.toArray(new Vector3[0]))));
                        points.clear();
                        points.addItem(keepPoint(matrix.transformPoint(curve.getCurve().getStart())));
                        points.addItem(keepPoint(matrix.transformPoint(curve.getCurve().getControl1())));
                        points.addItem(keepPoint(matrix.transformPoint(curve.getCurve().getControl2())));
                        points.addItem(keepPoint(matrix.transformPoint(curve.getCurve().getEnd())));
                        newSubpath.addChild(new BezierSegment(asPoints(points.toArray(new Vector3[0]))));
                        points.clear();
                        points.addItem(keepPoint(matrix.transformPoint(curve.getCurve().getEnd())));
                    }
                }

                // Flushes the last run; a lone point left after a final curve is dropped.
                if (points.size() > 1)
                    newSubpath.addChild(new PolyLineSegment2(asPoints(points.toArray(new Vector3[0]))));

                path.addChild(newSubpath);
            }

            group.addChild(path);
        }

        return group;
    }

    /**
     * keepPoint, copyPoint and asPoints each return their argument unchanged.
     */
    private Vector3 keepPoint(Vector3 point) {
        return point;
    }

    private Vector3 copyPoint(Vector3 point) {
        return point;
    }

    private Vector3[] asPoints(Vector3[] points) {
        return points;
    }
}
