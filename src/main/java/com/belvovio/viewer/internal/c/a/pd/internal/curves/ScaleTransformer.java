/*
 * Scales the geometry of an element tree in place by one factor, as a visitor. transformBy sets
 * the factor and starts the walk. Each visit method replaces points, sizes and rectangles with new
 * scaled objects, rather than changing the shared ones. Brushes, pens and fonts reached from text
 * elements are scaled along the way. Fonts are tracked in a dictionary, so a font shared by
 * several elements is scaled at most once for the life of this instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TransformedElement;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

/**
 * Multiplies all dimensions by a fixed value
 */
public class ScaleTransformer extends ElementVisitor {
    private float scale;
    /**
     * Switches font size scaling on or off. It is false by default, so fonts are recorded as
     * visited but keep their size.
     */
    private boolean scaleWidths;
    /**
     * Never cleared, so a font scaled in one transformBy call is skipped in every later call on
     * the same instance.
     */
    private Dictionary2<TextFontMetrics, TextFontMetrics> visited = new Dictionary3<TextFontMetrics, TextFontMetrics>();

    /**
     * The double cast avoids integer division. Going from 72 dpi to 96 dpi gives 96.0 / 72 =
     * 1.333…, where int division would give 1.
     */
    public void transformBy(Element2 e, int oldDpi, int newDpi) {
        transformBy(e, (double) newDpi / oldDpi);
    }

    public void transformBy(Element2 e, double s) {
        // Stored as a float, so precision beyond float is lost before any scaling.
        setScale((float) s);
        e.accept(this);
    }

    @Override
    public void visit(Anchor anchor) {
    }

    /**
     * Does nothing for the path object itself. Any scaling of its points is done by the visits of
     * its child shapes.
     */
    @Override
    public void visit(BezierPath path) {
    }

    @Override
    public void visit(DiagramItem item) {
        if (item.getBounds() != null)
            item.setBounds(transformRect(item.getBounds()));
        if (item.getLayout() != null)
            item.setLayout(transformAnnotation(item.getLayout()));

        if (item.getContent() != null)
            item.getContent().accept(this);
    }

    /**
     * Scales the origin and the extent alike. (10, 20, 30, 40) with scale 2 becomes (20, 40, 60,
     * 80), so a rectangle that is not at the origin also moves.
     */
    public Rectangle2 transformRect(Rectangle2 rc) {
        return new Rectangle2(rc.getX() * getScale(), rc.getY() * getScale(),
                rc.getWidth() * getScale(), rc.getHeight() * getScale());
    }

    @Override
    public void visit(TextRun run) {
        if (run.getEffects() != null) run.getEffects().accept(this);

        if (run.getFill() != null)
            transformBrush(run.getFill());

        if (run.getFont() != null)
            transformFont(run.getFont());

        // The run's matrix is replaced by a scaled copy of its translation point alone.
        run.setMatrix(transformPoint(run.getMatrix().toPointF()).copy());
        run.setPosition(transformSize(run.getPosition().copy()).copy());
    }

    @Override
    public void visit(TextElement3 element) {
        if (element.getFont() != null)
            transformFont(element.getFont());

        if (element.getStroke() != null)
            transformPen(element.getStroke());

        if (element.getBrush() != null)
            transformBrush(element.getBrush());

        if (element.getContent() != null)
            element.getContent().accept(this);
    }

    @Override
    public void visit(Path2 path) {
        // Each point is replaced in its slot, so the list keeps its length and order.
        for (int i = 0; i < path.getPoints().size(); i++)
            path.getPoints().set_Item(i, transformPoint(((PointF2) path.getPoints().get_Item(i)).copy()).copy());
    }

    @Override
    public void visit(CurveShape shape) {
        // The four scaled points are gathered in a new curve and then copied into the shape in one
        // step.
        BezierCurve buf = new BezierCurve();
        buf.copyControlPoint1To(transformPoint(shape.getCurve().getControlPoint1().copy()).copy());
        buf.copyControlPoint2To(transformPoint(shape.getCurve().getControlPoint2().copy()).copy());
        buf.copyEndPointTo(transformPoint(shape.getCurve().getEndPoint().copy()).copy());
        buf.copyStartPointTo(transformPoint(shape.getCurve().getStartPoint().copy()).copy());
        shape.copyCurveTo(buf.copy());
    }

    @Override
    public void visit(Picture picture) {
        if (picture.getContext() != null)
            picture.setContext(transformAnnotation(picture.getContext()));
        picture.setColorSpace(transformPoint(picture.getColorSpace().copy()).copy());
        picture.setSize(transformSize(picture.getSize().copy()).copy());
    }

    @Override
    public void visit(ConnectorShape connector) {
        connector.setAnchor(transformPoint(connector.getAnchor().copy()).copy());
    }

    @Override
    public void visit(Label label) {
        label.copyPositionTo(transformPoint(label.getPosition().copy()).copy());
    }

    @Override
    public void visit(TextElement4 text) {
        text.concatMatrix(transformPoint(text.getMatrix().toPointF()).copy());
        text.copyPositionTo(transformSize(text.getPosition().copy()).copy());
    }

    @Override
    public void visit(LabelShape shape) {
        shape.setPosition(transformPoint(shape.getPosition().copy()).copy());
        // The label size is a plain scalar and is multiplied directly.
        shape.setSize(shape.getSize() * getScale());
    }

    @Override
    public void visit(TextBlock2 block) {
        block.setLocation(transformPoint(block.getLocation().copy()).copy());
    }

    @Override
    public boolean visit(ClipMarker marker) {
        return true;
    }

    private Annotation2 transformAnnotation(Annotation2 anno) {
        // Only the bounds are scaled. The annotation's value is carried over unchanged.
        return new Annotation2(transformRect(anno.getBounds().copy()).copy(), anno.getValue());
    }

    private void transformMatrix(Matrix2 matrix) {
        // The matrix is scaled by the factor and then by its reciprocal, with a different third
        // argument in each call.
        matrix.scale(getScale(), getScale(), 1);
        matrix.scale((float) (1.0 / getScale()), (float) (1.0 / getScale()), 0);
    }

    private void transformFont(TextFontMetrics font) {
        // The dictionary is used as a set, since each font is stored as both key and value.
        if (visited.containsKey(font)) return;

        visited.addItem(font, font);
        if (scaleWidths) font.setSize(font.getSize() * getScale());
    }

    private void transformBrush(Brush2 brush) {
        TransformedElement transformed = TypeHelper.cast(brush, TransformedElement.class);
        if (transformed == null) return;

        transformMatrix(transformed.getMatrix());

        switch (brush.getKind()) {
            case 3: {
                // gradient brush: scale its rectangle
                GradientBrush b2 = (GradientBrush) brush;
                // For a gradient brush (kind 3), its transform rectangle is replaced by a scaled
                // copy.
                b2.setTransform(transformRect(b2.getTransform().copy()).copy());
                break;
            }
            case 5: {
                // state brush: scale its point and visit its source
                GraphicsState state = (GraphicsState) brush;
                state.copyStateTo(transformPoint(state.getStateBuffer().copy()).copy());
                // A state brush (kind 5) also has its source tree scaled by this same visitor,
                // using the current factor and the same visited fonts.
                state.getSource().accept(this);
                break;
            }
            default:
                break;
        }
    }

    private void transformPen(Pen pen) {
        pen.setWidth(pen.getWidth() * getScale());
    }

    /**
     * Returns a new point and leaves the input untouched. Callers pass in copies and store the
     * result.
     */
    private PointF2 transformPoint(PointF2 pt) {
        return new PointF2(pt.getX() * getScale(), pt.getY() * getScale());
    }

    private SizeF2 transformSize(SizeF2 sz) {
        return new SizeF2(sz.getWidth() * getScale(), sz.getHeight() * getScale());
    }

    public boolean isScaleWidths() {
        return scaleWidths;
    }

    public void setScaleWidths(boolean value) {
        scaleWidths = value;
    }

    private float getScale() {
        return scale;
    }

    private void setScale(float value) {
        scale = value;
    }
}
