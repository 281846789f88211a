/*
 * Turns a shape element into a scaled drawing frame and adjusts the transforms of the geometry
 * built for it. computeScale picks the frame size, multiplies in the scale of all enclosing groups
 * for special shapes, and records this in the scaled field. getOriginScale later passes the
 * inverse of that scale to the context stack's hitTest. For that reason, renderChildren,
 * renderGroup and computeTransform rely on computeScale having run first, as renderFrame ensures.
 * renderChildren sends decorated children to the path and brush adjusters and all others to the
 * overridable renderElement hook. renderShape and renderSized build the final frame properties
 * from the fill and effects fields.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.conversion.layout.words.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.conversion.layout.words.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.conversion.layout.words.internal.GradientBrush;
import com.belvovio.viewer.internal.conversion.layout.words.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.conversion.layout.words.internal.PathBrush;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.conversion.layout.words.internal.TextureBrush;
import com.belvovio.viewer.internal.crypto.internal.XmlContext;

class DrawingFrameRenderer {

    /**
     * Set by computeScale when group scaling was multiplied into the size; read by getOriginScale.
     */
    private boolean scaled;
    private ShapeElement context;

    /**
     * Fill source that renderShape passes to renderSized; its fill type is mapped to the frame's
     * fill.
     */
    protected CellProperties drawingShape;
    /**
     * Effect settings read by applyEffects; a null value or a zero radius means the geometry is
     * left as built.
     */
    protected Shape3dModel effects;

    public DrawingFrameRenderer(ShapeElement context) {
        this.context = context;
    }

    /**
     * The frame size comes from computeScale, which also sets the scaled flag, and the extra
     * properties come from the context's section.
     */
    protected final ScaledLayout renderFrame(RenderContext4 inputs) {
        return createFrame(this.computeScale(), inputs, this.context.getSection().getProperties());
    }

    // The scale holds the x and y factors packed into one long.
    protected final ScaledLayout createFrame(long scale, RenderContext4 inputs, LengthParser properties) {
        ShapeRenderContext view = this.createDrawable(inputs.getContext());
        view.setOffset(this.context.getStyle().getBounds());
        view.setScaleX(inputs.getCoordX());
        view.setTimestamp(this.context.getStyle().getRotationCenter());
        view.setScaleY(inputs.getCoordY());
        view.setRotation(inputs.getCoordZ());
        view.setVisible(this.context.getHost().isRootTextContent());
        // The packed scale is split here: the low 32 bits are the x factor's float bits, and
        // FloatBits.unpackY yields the y factor.
        return new ScaledLayout(Float.intBitsToFloat((int) scale), FloatBits.unpackY(scale), this.context.getSecondStyle(), this.context.getFirstStyle(), view, properties);
    }

    private ShapeRenderContext createDrawable(ResourceCache cache) {
        ShapeState state = this.context.getFrame();
        // A context without its own frame state gets a fresh ShapeState, so the render context
        // always has one.
        if (state == null) {
            state = new ShapeState();
        }

        return new ShapeRenderContext(this.context, cache, state);
    }

    protected final DrawingShape buildGeometry(PresetGeometry2 geometry, ScaledLayout frame) throws Exception {
        // Effects are applied after every geometry piece is built, so they wrap the complete
        // shape.
        DrawingShape out = RectScaler.buildAll(geometry, frame);
        return this.applyEffects(frame, out);
    }

    protected final long computeScale() {
        ShapeGeometry style = this.context.getStyle();
        Renderer renderer = ArchiveUtil.safeCast(this.context, Renderer.class);
        // The host's bounds replace the style size only when all five conditions hold: the host is
        // top level, the context is a Renderer, it is not inline, its mode is not 2, and the host
        // has content.
        boolean h = this.context.getHost().isTopLevel() && renderer != null && !this.context.isInline() && renderer.getOptions().getMode() != 2 && this.context.getHost().getContent() != null;
        double width;
        if (h) {
            width = (double) ArchiveUtil.toDouble(this.context.getHost().getBoundsRect().getWidth());
        } else {
            width = (double) style.getWidth();
        }

        double height;
        if (h) {
            height = (double) ArchiveUtil.toDouble(this.context.getHost().getBoundsRect().getHeight());
        } else {
            height = (double) style.getHeight();
        }

        // Example: a 100 by 50 style inside groups with a combined scale of 2 and 0.5 becomes 200
        // by 25, but only for special contexts; other contexts keep 100 by 50 and leave scaled
        // false.
        long scale = computeCumulativeScale(this.context.getHost());
        if (!DoubleComparer.areEqual(Float.intBitsToFloat((int) scale), 1.0F) || !DoubleComparer.areEqual(FloatBits.unpackY(scale), 1.0F)) {
            if (this.context.isSpecial()) {
                this.scaled = true;
                width *= (double) Float.intBitsToFloat((int) scale);
                height *= (double) FloatBits.unpackY(scale);
            }
        }

        return FloatBits.pack((float) width, (float) height);
    }

    protected final void renderChildren(ContextStack2 context, DrawingShape out) throws Exception {
        // The hitTest transform is computed once before the loop, and its second matrix becomes
        // the shape's transform after all children are processed.
        long scale = this.getOriginScale();
        MatrixPair transform = context.hitTest(Float.intBitsToFloat((int) scale), FloatBits.unpackY(scale), true);

        for (int i = 0; i < out.getCount(); ++i) {
            RenderContext2 geometry = out.get(i);
            // Null children are skipped; DecorationRenderer children get their path and brush
            // adjusted, and all others go to renderElement.
            if (geometry != null) {
                DecorationRenderer iShape = ArchiveUtil.safeCast(geometry, DecorationRenderer.class);
                if (iShape != null) {
                    this.renderSubElements(iShape, context);
                } else {
                    this.renderElement(geometry, context);
                }
            }
        }

        out.setTransform(transform.getSecond());
    }

    protected final void renderGroup(ContextStack2 context, DrawingShape out, boolean noScale) {
        long scale = this.getOriginScale();
        // The current scales and rotation are saved so the context is back in its original state
        // once hitTest has read it.
        double scaleX = context.current().getScaleX();
        double scaleY = context.current().getScaleY();
        double scaleZ = context.current().getRotation();
        if (!noScale) {
            // Without noScale, hitTest sees an unrotated, unit-scaled context, so only the origin
            // scale shapes the matrix.
            context.current().setRotation(0.0);
            context.current().setScaleX(1.0);
            context.current().setScaleY(1.0);
        } else {
            context.current().setScaleX(scaleY);
            context.current().setScaleY(scaleY);
        }

        MatrixPair transform = context.hitTest(Float.intBitsToFloat((int) scale), FloatBits.unpackY(scale), true);
        if (!noScale) {
            context.current().setRotation(scaleZ);
        }

        context.current().setScaleX(scaleX);
        context.current().setScaleY(scaleY);
        // With no existing transform, the first matrix is used as it is; otherwise it is
        // multiplied into the existing one with order flag 0.
        if (out.getTransform() == null) {
            out.setTransform(transform.getFirst());
        } else {
            out.getTransform().multiply(transform.getFirst(), 0);
        }

    }

    protected final FrameProperties renderShape(ShapeElement shape, DrawingShape out, ScaledLayout frame) throws Exception {
        BoundsCalculator bounds = new BoundsCalculator();
        // The measured bounds of all built geometry give the default frame size.
        BoundsRect rect = bounds.calculate((RenderContext2) out);
        long size = rect.getSize();
        boolean cropped = false;
        // For shape type 2 whose first child is a clipped DrawingShape, the stored width and
        // height replace the measured size, and the frame is flagged through setItalic.
        if (shape.getShapeType() == 2 && out.getCount() > 0) {
            DrawingShape group = ArchiveUtil.safeCast(out.get(0), DrawingShape.class);
            if (group != null && group.isClipped()) {
                size = FloatBits.pack(shape.getStoredWidth(), shape.getStoredHeight());
                cropped = true;
            }
        }

        FrameProperties shapeFrame = this.renderSized(shape, size, this.drawingShape, this.effects, frame);
        if (shapeFrame != null) {
            shapeFrame.setItalic(cropped);
        }

        return shapeFrame;
    }

    protected final FrameProperties renderSized(ShapeElement shape, long size, CellProperties brush, Shape3dModel effects, ScaledLayout frame) throws Exception {
        // Returns null when FrameFactory reports that no frame can be made; renderShape passes
        // that null on to its caller.
        if (FrameFactory.canCreate(brush, this.effects)) {
            return FrameFactory.create(shape, size, brush, effects, FillTypeMapper.map(brush.getFill().getFillType()), frame);
        }
        return null;
    }

    private DrawingShape applyEffects(ScaledLayout frame, DrawingShape out) throws Exception {
        // With no effects or a zero radius, the geometry is returned unchanged.
        if (this.effects == null || this.effects.getRadius() == 0.0) {
            return out;
        } else {
            ShapeRenderContext view = frame.getView();
            // Black is used when the effect names no colour; otherwise the effect's colour is
            // resolved against the view's source and format.
            DrColor2 color = DrColor2.BLACK;
            if (this.effects.getColor() != null) {
                color = this.effects.getColor().resolve(view.getSource(), view.getFormat());
            }

            BoundsRect bounds = view.getOffset();
            return ShapeFrameBuilder.build(out, new Content2(color, (float) this.effects.getRadius()), bounds);
        }
    }

    private long getOriginScale() {
        // Only a scaled special context whose paint context is a Graphic gets the inverse of the
        // host's cumulative scale, which divides out the factor computeScale multiplied into the
        // size. For example, a cumulative 2 by 0.5 yields 0.5 by 2; every other case gets 1 by 1.
        if (this.scaled && this.context.isSpecial()) {
            Graphic group = ArchiveUtil.safeCast(this.context.getPaintContext(), Graphic.class);
            return group == null ? FloatBits.pack(1.0F, 1.0F) : computeInverseScale(this.context.getHost());
        } else {
            return FloatBits.pack(1.0F, 1.0F);
        }
    }

    private void renderSubElements(DecorationRenderer iShape, ContextStack2 context) {
        // The path is moved by the stack transform first, then the brush is adjusted.
        this.applyPosition(iShape.getPath(), context);
        this.applyTextOffset(iShape.getBrush(), context);
    }

    protected final void applyPosition(PathFactory table, ContextStack2 context) {
        table.transform(this.computeTransform(context, true));
    }

    protected final Matrix3 computeTransform(ContextStack2 context, boolean copy) {
        long scale = this.getOriginScale();
        MatrixPair transform = context.hitTest(Float.intBitsToFloat((int) scale), FloatBits.unpackY(scale), copy);
        return transform.getFirst();
    }

    static long computeInverseScale(Graphic group) {
        long scale = computeCumulativeScale(group);
        // Each axis gets the reciprocal of its cumulative factor, and a zero factor maps to 1
        // instead of being divided by; for example, 2 and 0 become 0.5 and 1.
        float sx = !DoubleComparer.isZero(Float.intBitsToFloat((int) scale)) ? 1.0F / Float.intBitsToFloat((int) scale) : 1.0F;
        float sy = !DoubleComparer.isZero(FloatBits.unpackY(scale)) ? 1.0F / FloatBits.unpackY(scale) : 1.0F;
        return FloatBits.pack(sx, sy);
    }

    // Multiplies the scale factors of all enclosing group shapes, swapping axes where a rotation turns them.
    static long computeCumulativeScale(Graphic group) {
        GraphicNode ancestor = ArchiveUtil.safeCast(group.getParentNode(), GraphicNode.class);
        boolean flipped = false;
        float sx = 1.0F;
        float sy = 1.0F;

        for (Graphic current = group; ancestor != null; ancestor = ArchiveUtil.safeCast(ancestor.getParentNode(), GraphicNode.class)) {
            float angle;
            // The current shape's rotation, negated for group level 1 or 2, toggles flipped
            // whenever ImageOptions2 reports that the angle swaps axes. The toggle carries upward,
            // so two swapping rotations cancel. Example: after one swap, an ancestor scale of 2 by
            // 3 contributes sx 3 and sy 2.
            if (ImageOptions2.swapsAxes(angle = flipIfMirrored((float) current.getRotation(), current.getGroupLevel()))) {
                flipped = !flipped;
            }

            if (flipped) {
                sx *= ancestor.getContent().getStyle().getScaleY();
                sy *= ancestor.getContent().getStyle().getScaleX();
            } else {
                sx *= ancestor.getContent().getStyle().getScaleX();
                sy *= ancestor.getContent().getStyle().getScaleY();
            }

            current = ancestor;
        }

        return FloatBits.pack(sx, sy);
    }

    private static float flipIfMirrored(float angle, int mirror) {
        if (mirror == 1 || mirror == 2) {
            angle = -angle;
        }

        return angle;
    }

    private static Matrix3 computeOffset(ShapeElement shape) {
        Matrix3 res = computeParentOffset(shape);
        // An identity parent offset needs no correction and is returned as is.
        if (res.isIdentity()) {
            return res;
        } else {
            ShapeGeometry style = shape.getStyle();
            // The rotation centre is mapped through the parent matrix and compared with the centre
            // point; the matrix is then translated by minus that difference and minus the shape's
            // x and y.
            long point = res.transformPoint(style.getRotationCenter());
            float x = Float.intBitsToFloat((int) point) - Float.intBitsToFloat((int) style.getCenterPoint());
            float y = GeometryMath.getY(point) - GeometryMath.getY(style.getCenterPoint());
            res.translate(-(x + (float) style.getX()), -(y + (float) style.getY()), 1);
            return res;
        }
    }

    private static Matrix3 computeParentOffset(ShapeBase shape) {
        GraphicNode parentNodeRef = ArchiveUtil.safeCast(shape.getPaintContext(), GraphicNode.class);
        // Shapes whose paint context is not a GraphicNode get an identity matrix.
        if (parentNodeRef == null) {
            return new Matrix3();
        } else {
            ShapeGeometry style = parentNodeRef.getContent().getStyle();
            Matrix3 res = new Matrix3();
            res.scale(style.getScaleX(), style.getScaleY(), 0);
            // Recursion continues upward only while the grandparent node has type 17, multiplying
            // each outer group's scale in with order flag 1.
            if (parentNodeRef.getParentNode() != null && parentNodeRef.getParentNode().getNodeType() == 17) {
                res.multiply(computeParentOffset(parentNodeRef.getContent()), 1);
                return res;
            } else {
                return res;
            }
        }
    }

    private void applyTextOffset(Node3 transform, ContextStack2 context) {
        if (transform == null) {
            return;
        }

        // Path brushes (code 5) use the stack transform without copying; every other brush uses
        // this shape's group offset.
        Matrix3 matrix = transform.getCode() == 5 ? this.computeTransform(context, false) : computeOffset(this.context);
        // A null or identity matrix leaves the brush unchanged.
        if (!Matrix3.isNullOrIdentity(matrix)) {
            switch (transform.getCode()) {
                case 4:
                    TextureBrush texture = (TextureBrush) transform;
                    texture.getTransform().multiply(matrix, 1);
                    break;
                case 3:
                    GradientBrush gradient = (GradientBrush) transform;
                    // Gradients at any angle other than 0 or 180 get the matrix in their
                    // transform; at 0 or 180, the gradient vector itself is transformed instead.
                    if (!DoubleComparer.isZero(this.context.getFirstStyle().getAngle()) && !DoubleComparer.areEqual(180.0, this.context.getFirstStyle().getAngle())) {
                        gradient.getTransform().multiply(matrix, 1);
                        return;
                    }

                    gradient.setGradientVector(ArchiveUtil.transform(gradient.getGradientVector(), matrix));
                    break;
                case 2:
                    XmlContext pattern = (XmlContext) transform;
                    // Pattern brushes are transformed only in wrap mode 4; other modes leave them
                    // unchanged.
                    if (pattern.getWrapMode() == 4) {
                        pattern.getTransform().multiply(matrix, 1);
                        return;
                    }
                    break;
                case 5:
                    PathBrush path = (PathBrush) transform;
                    // Both the path brush's matrix and its centre point are moved by the same
                    // matrix.
                    path.getMatrix().multiply(matrix);
                    path.setCenter(matrix.transformPoint(path.getCenter()));
                    break;
                default:
                    return;
            }

        }
    }

    /**
     * No-op here; renderChildren calls it for each non-null child that is not a
     * DecorationRenderer.
     */
    protected void renderElement(RenderContext2 geometry, ContextStack2 context) throws Exception {
    }
}
