/*
 * Renders a DrawingShape tree through a PathBuilder that each subclass supplies from createOutput.
 * render walks the shape with this object, which acts both as the item visitor and as the path
 * visitor for decoration geometry. Each shape's own transform is multiplied into textContent as
 * the walk goes down. Decorations and image segments set stroke and fill styles on the output and
 * open a segment there. Polygon points are shifted by a fixed offset built from the frame's cell
 * padding and row height before they are added. The initialized flag makes onInitialize run at a
 * shape's end only after new output has been started.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListEvent;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.PathSegment3;
import com.belvovio.viewer.internal.layout7.internal.PathVisitor;
import com.belvovio.viewer.internal.layout7.internal.PolySegment;
import com.belvovio.viewer.internal.crypto.internal.XmlContext;

abstract class AbstractPageVisitor extends ItemVisitor implements PathVisitor {
    protected PathBuilder output;
    protected Matrix3 textContent;
    protected DrawingShape result;
    private DrawingShape currentShape;
    private boolean initialized;
    private boolean figureClosed;
    private Matrix3 offsetMatrix;
    protected FrameProperties source;
    protected int dpi;
    protected boolean lenient;

    /**
     * source and dpi are fixed for the visitor's life, and textContent is created once here rather
     * than per render call, so a reused instance keeps composing into the same matrix.
     */
    protected AbstractPageVisitor(FrameProperties source, int dpi) {
        this.textContent = new Matrix3();
        this.source = source;
        this.dpi = dpi;
        this.offsetMatrix = new Matrix3();
        // Shifts x by the cell padding and y by the row height, with no z shift; every polygon
        // point goes through this in visitSegment.
        this.offsetMatrix.translate(source.getCellPadding(), source.getRowHeight(), 0);
    }

    final DrawingShape renderDefault(DrawingShape shape) throws Exception {
        return this.render(shape, false);
    }

    /**
     * Each call replaces output and result, so an instance renders one shape at a time. lenient is
     * only stored here for subclasses to read.
     */
    final DrawingShape render(DrawingShape shape, boolean lenient) throws Exception {
        this.lenient = lenient;
        this.output = this.createOutput();
        this.result = new DrawingShape();
        shape.accept(this);
        return this.result;
    }

    @Override
    public void visitShapeStart(DrawingShape shape) throws Exception {
        // A shape without a transform leaves the accumulated matrix unchanged. The 1 is passed
        // through to Matrix3.multiply as is.
        if (shape.getTransform() != null) {
            this.textContent.multiply(shape.getTransform(), 1);
        }

        // Kept so visitDecoration can build the stroke style against the shape currently being
        // visited.
        this.currentShape = shape;
        super.visitShapeStart(shape);
    }

    @Override
    public void visitShapeEnd(DrawingShape shape) throws Exception {
        // The flag starts false, so the first shape end always calls onInitialize. After that it
        // fires again only once a decoration or image segment has cleared the flag.
        if (!this.initialized) {
            this.onInitialize();
        }

        super.visitShapeEnd(shape);
    }

    @Override
    public void visitDecoration(DecorationRenderer decoration) throws Exception {
        // Clearing the flag makes the enclosing shape's end call onInitialize for this new
        // segment.
        this.initialized = false;
        this.output.setStrokeStyle(NodeHelper.createStrokeStyle(decoration.getStroke(), this.currentShape, this.dpi));
        this.output.setFillStyle(decoration.getFill());
        this.output.startSegment(this.source.getPositionX(), decoration.getFill(), decoration.getStroke());
        // The geometry is visited with this object, so its list data and polygons come back
        // through visitListDataStart and visitSegment into the segment just started.
        decoration.getGeometry().accept(this);
        super.visitDecoration(decoration);
    }

    @Override
    public final void visitPathSegment(PathSegment3 segment) throws Exception {
        this.initialized = false;
        // The image bytes are wrapped in an XmlContext and used as the stroke style. The segment's
        // bounds are then added as a rectangle, so the image fills that box.
        this.output.setStrokeStyle(NodeHelper.createImageStyle(new XmlContext(segment.getImageBytes(), 4), segment.getBounds(), this.dpi));
        this.output.beginSegment(this.source.getPositionX());
        this.output.addRectangle(segment.getBounds());
        super.visitPathSegment(segment);
    }

    @Override
    public final boolean visitListDataEnd(ListData data) {
        return true;
    }

    @Override
    public final boolean visitSegment(PolySegment segment) {
        // The offset is applied before the points are read, so the output receives points shifted
        // by padding and row height.
        segment.transform(this.offsetMatrix);
        this.output.addPolygon(segment.getPoints(), this.figureClosed);
        return true;
    }

    @Override
    public final boolean visitListEvent(ListEvent event) {
        return true;
    }

    @Override
    public final boolean visitListDataStart(ListData data) {
        // The closed state lasts for every following polygon until the next list data start
        // replaces it.
        this.figureClosed = data.isClosed();
        return true;
    }

    /**
     * The base version only sets the flag. An override that neither calls it nor sets initialized
     * would run at every shape end.
     */
    protected void onInitialize() throws Exception {
        this.initialized = true;
    }

    protected abstract PathBuilder createOutput();
}
