/*
 * Rescales a tree of render nodes in place by one factor, for example to move content from one
 * resolution to another. scaleNode stores the factor and starts the walk with node.accept, so each
 * visit callback reads the same scale field. Matrices, pens, brush blends and fonts are changed in
 * place. Points, sizes and rectangles are replaced with new scaled objects. The visited font map
 * lives as long as the visitor and is never cleared, so a font scaled in one scaleNode call is
 * skipped in every later call on the same instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.foundation.rendering;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.BrushBlend;
import com.belvovio.viewer.internal.foundation.drawing.Font2;
import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.ShapePath;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;

import java.util.HashMap;
import java.util.Map;

public class ScalingVisitor extends RenderVisitor {
    /**
     * Fonts already handled by this visitor, used as a set so that a font shared by several glyph
     * runs is resized once.
     */
    private Map<Font2, Font2> visited = new HashMap<Font2, Font2>();
    private float scale;
    private boolean scaleFontSize;

    /**
     * Empty override: a page start changes nothing in this visitor.
     */
    @Override
    public void visitPageStart(Page2 page) {

    }

    /**
     * Empty override: figure coordinates are scaled through the segment callbacks instead.
     */
    @Override
    public void visitPathFigureStart(PathFigure2 pathFigure) {

    }

    public void scaleNode(ApsNode node, int pixelsPerInch, int outputDpi) {
        // Ratio of output to source density; for example, 96 pixels per inch rendered at 300 dpi
        // gives 3.125. Double division means a zero pixelsPerInch yields Infinity or NaN rather
        // than an exception.
        double scale = (double) outputDpi / pixelsPerInch;
        scaleNode(node, scale);
    }

    public void scaleNode(ApsNode node, double scale) {
        // The double is narrowed to float here, and every later multiplication uses that float.
        this.setScale((float) scale);
        node.accept(this);
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        // The canvas matrix is scaled in place, while the layout gets a new Destination2 with a
        // scaled rectangle and the same value.
        if (canvas.getMatrix() != null)
            scaleMatrix(canvas.getMatrix());

        if (canvas.getLayout() != null)
            canvas.setLayout(scaleDestination(canvas.getLayout()));

        if (canvas.getPath() != null) {
            // The canvas path is walked with this same visitor, so its figures are scaled by the
            // same factor.
            canvas.getPath().accept(this);
        }
    }

    public Rectangle2 scaleRect(Rectangle2 rect) {
        // Every component, including the origin, is multiplied; at scale 2, (10, 20, 30, 40)
        // becomes (20, 40, 60, 80). The argument itself is left unchanged.
        return new Rectangle2(
                rect.getX() * this.getScale(),
                rect.getY() * this.getScale(),
                rect.getWidth() * this.getScale(),
                rect.getHeight() * this.getScale());
    }

    @Override
    public void visitGlyphs(GlyphsNode glyphs) {
        if (glyphs.getPath() != null)
            glyphs.getPath().accept(this);
        if (glyphs.getMatrix() != null)
            scaleMatrix(glyphs.getMatrix());
        if (glyphs.getFont() != null)
            scaleFont(glyphs.getFont());
        // Position and size are replaced by new objects rather than mutated, so objects shared
        // with other nodes keep their old values.
        glyphs.setPosition(scalePoint(glyphs.getPosition().copy()).copy());
        glyphs.setSize(scaleSize(glyphs.getSize().copy()).copy());
    }

    @Override
    public void visitPathStart(PathNode path) {
        // PathNode.accept calls this before visiting its children, so the pen, brush and matrix
        // are scaled before the path's figures are reached.
        if (path.getMatrix() != null)
            scaleMatrix(path.getMatrix());
        if (path.getPen() != null)
            scalePen(path.getPen());
        if (path.getBrush() != null)
            scaleBrush(path.getBrush());

        if (path.getPath() != null)
            path.getPath().accept(this);
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 segment) {
        // Each list entry is overwritten in place with a scaled copy, keeping the list's order and
        // length.
        for (int i = 0; i < segment.getPoints().size(); i++)
            segment.getPoints().set(i, scalePoint(((PointF2) segment.getPoints().get(i)).copy()).copy());
    }

    @Override
    public void visitBezierSegment(BezierSegment segment) {
        // All four Bezier points are scaled into a fresh curve, and a copy of that curve replaces
        // the segment's points.
        BezierCurve bp = new BezierCurve();
        bp.setControl1(scalePoint(segment.getPoints().getControl1().copy()).copy());
        bp.setControl2(scalePoint(segment.getPoints().getControl2().copy()).copy());
        bp.setEnd(scalePoint(segment.getPoints().getEnd().copy()).copy());
        bp.setStart(scalePoint(segment.getPoints().getStart().copy()).copy());
        segment.setPoints(bp.copy());
    }

    @Override
    public void visitImage(Image2 image) {
        if (image.getClip() != null)
            image.setClip(scaleRect(image.getClip()));
        image.setPosition(scalePoint(image.getPosition().copy()).copy());
        image.setSize(scaleSize(image.getSize().copy()).copy());
    }

    @Override
    public void visitBookmark(Bookmark bookmark) {
        bookmark.setLocation(scalePoint(bookmark.getLocation().copy()).copy());
    }

    @Override
    public void visitOutlineItem(OutlineItem outlineItem) {
        outlineItem.setContext(scalePoint(outlineItem.getContext().copy()).copy());
    }

    @Override
    public void visitFormFieldText(TextFormField field) {
        field.setPosition(scalePoint(field.getPosition().copy()).copy());
        field.setBounds(scaleSize(field.getBounds().copy()).copy());
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox field) {
        field.setPosition(scalePoint(field.getPosition().copy()).copy());
        // A checkbox size is a single number, so it is multiplied directly.
        field.setSize(field.getSize() * this.getScale());
    }

    @Override
    public void visitFormComboBox(FormComboBox field) {
        // Only the combo box position is scaled here; its size is left as it is.
        field.setPosition(scalePoint(field.getPosition().copy()).copy());
    }

    @Override
    public boolean visitGroup(Group group) {
        return true;
    }

    private Destination2 scaleDestination(Destination2 destination) {
        return new Destination2(
                scaleRect(destination.getRectangle().copy()).copy(),
                destination.getValue());
    }

    private void scaleMatrix(Matrix2 matrix) {
        // Applies the factor and then its reciprocal, each with a different third argument; the
        // net effect depends on how Matrix2.scale treats that argument.
        matrix.scale(this.getScale(), this.getScale(), 1);
        matrix.scale((float) (1.0 / this.getScale()), (float) (1.0 / this.getScale()), 0);
    }

    private void scaleFont(Font2 font) {
        // a shared font is scaled only once
        if (this.visited.containsKey(font))
            return;
        // The font is marked visited even when scaleFontSize is false, so turning the flag on
        // later will not resize it on this visitor.
        this.visited.put(font, font);
        if (this.scaleFontSize)
            font.setFontSize(font.getFontSize() * this.getScale());
    }

    private void scaleBrush(Brush2 brush) {
        BrushBlend brushBlend = TypeHelper.tryCast(brush, BrushBlend.class);
        // Brushes that are not BrushBlend are left unchanged; for the rest, the blend matrix is
        // scaled before the type-specific fields.
        if (brushBlend == null)
            return;
        scaleMatrix(brushBlend.getBlend());
        switch (brush.getType()) {
            case 3: {
                // linear gradient
                LinearGradientBrush2 linearGradient = (LinearGradientBrush2) brush;
                linearGradient.setRectangle(scaleRect(linearGradient.getRectangle().copy()).copy());
                break;
            }
            case 5: {
                // shape gradient
                ShapePath shapeGradient = (ShapePath) brush;
                shapeGradient.setOffset(scalePoint(shapeGradient.getOffset().copy()).copy());
                // The gradient's own path is walked with this visitor, so its geometry is scaled
                // too.
                shapeGradient.getPath().accept(this);
                break;
            }
            default:
                break;
        }
    }

    private void scalePen(Pen pen) {
        // The width is multiplied in place with no visited check, so a Pen object reached through
        // two paths is scaled twice; at scale 2, a width of 1.5 becomes 3.
        pen.setWidth(pen.getWidth() * getScale());
    }

    private PointF2 scalePoint(PointF2 value) {
        return new PointF2(
                value.getX() * this.getScale(),
                value.getY() * this.getScale());
    }

    private SizeF2 scaleSize(SizeF2 value) {
        return new SizeF2(
                value.getWidth() * this.getScale(),
                value.getHeight() * this.getScale());
    }

    public boolean isScaleFontSize() {
        return this.scaleFontSize;
    }

    public void setScaleFontSize(boolean value) {
        this.scaleFontSize = value;
    }

    private float getScale() {
        return this.scale;
    }

    private void setScale(float value) {
        this.scale = value;
    }
}
