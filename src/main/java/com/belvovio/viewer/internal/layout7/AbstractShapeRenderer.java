/*
 * Builds a frame's 3D extrusion output on top of the page visitor. Group callbacks move a cursor
 * through a tree of DrawingShape nodes. onInitialize fills the ExtrusionBuilder with stages and
 * layers, renders it, and appends the rendered contexts at the cursor. The cursor starts at the
 * base result on the first group, goes down one node per group start and back up per group end, so
 * start and end calls must pair up. When a rotation angle is combined with an X or Y angle,
 * renderers are first turned by the negative angle about the rotation center, and the rendered
 * output is later turned back by the positive angle.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FontFamily2;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.Matrix2;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.Transform3;

abstract class AbstractShapeRenderer extends AbstractPageVisitor {
    /**
     * Current insertion node of the shape tree; null until the first group start, then each
     * group's new node, and restored to its parent when that group ends.
     */
    private DrawingShape transformStack;
    /**
     * Decided once in the constructor; it enables the paired counter-rotation in visitRenderer and
     * onInitialize.
     */
    private boolean useCenterOffset;
    /**
     * Records that visitRenderer applied the negative rotation, so onInitialize applies the
     * matching positive rotation once and then clears it.
     */
    private boolean offsetApplied;
    /**
     * Set by any scaled group and never cleared afterwards; it makes computeAdjustedPosition
     * divide the rotation center by the content scale.
     */
    private boolean hasPendingFlag;

    protected AbstractShapeRenderer(FrameProperties frameProperties, int transformPirority) {
        super(frameProperties, transformPirority);
        // Rotation 30 with X angle 0 and Y angle 10 enables the offset; rotation 0 disables it
        // whatever the other two angles are.
        useCenterOffset = !DoubleComparer.isZero(source.getRotationAngle())
                && (!DoubleComparer.isZero(source.getAngleX()) || !DoubleComparer.isZero(source.getAngleY()));
    }

    @Override
    public final void visitGroupStart(DrawingShape transform) throws Exception {
        // The first group anchors the cursor at the inherited result node.
        if (transformStack == null) {
            transformStack = result;
        }

        // Each group gets its own node, which holds the group's transform first and then whatever
        // is added while the group is open.
        DrawingShape transformsNode = new DrawingShape();

        if (transform.isScaled()) {
            hasPendingFlag = true;
        }

        // The new node is linked under the current one before the cursor descends, so
        // visitGroupEnd can climb back through getParent.
        transformStack.add(transformsNode);
        transformStack = transformsNode;
        transformStack.add(transform.getTransform());
        super.visitGroupStart(transform);
    }

    @Override
    public final void visitGroupEnd(DrawingShape transform) throws Exception {
        // The parent callback runs while the cursor still points at this group's node; only
        // afterwards does the cursor climb one level.
        super.visitGroupEnd(transform);
        transformStack = (DrawingShape) transformStack.getParent();
    }

    @Override
    public final void visitRenderer(DecorationRenderer renderer) throws Exception {
        if (useCenterOffset) {
            // Pre-rotates by the negative angle about the rotation center; onInitialize later
            // applies the positive angle to the rendered contexts.
            renderer.applyTransform(createOffsetMatrix(-source.getRotationAngle()));
            offsetApplied = true;
        }

        super.visitRenderer(renderer);
    }

    @Override
    protected final void onInitialize() throws Exception {
        // The outline stage, path transformer and projection filter are added only when back plus
        // front depth is non-zero.
        if (source.getDepthBack() + source.getDepthFront() != 0) {
            ExtrusionBuilder builder = (ExtrusionBuilder) output;
            builder.addStage(createOutline());

            builder = (ExtrusionBuilder) output;
            builder.addStage(new PathTransformer());

            builder = (ExtrusionBuilder) output;
            builder.addLayer(createRotationTransform());
        }

        // A negative vertical content scale mirrors the content, so the X angle is negated: scale
        // -1 with X angle 20 gives -20.
        float parentTransform = textContent.getScaleY() < 0 ? -source.getAngleX() : source.getAngleX();
        long offset = computeAdjustedPosition();

        ExtrusionBuilder container = (ExtrusionBuilder) output;
        container.addLayer(createBackground());

        container = (ExtrusionBuilder) output;
        container.addLayer(createRotationMatrix(offset, parentTransform, source.getAngleY(),
                source.getAngleZ()));

        container = (ExtrusionBuilder) output;
        // A null result from render adds nothing to the tree and skips the counter-rotation.
        RenderContext2[] renderers = container.render(
                createScaleTransform(source),
                source.getShadeMode(),
                source.getBrightness());

        if (renderers != null) {
            // Undoes the earlier pre-rotation on every rendered context, then clears the flag so a
            // later initialization does not rotate again.
            if (useCenterOffset && offsetApplied) {
                Matrix3 xform = createOffsetMatrix(
                        source.getRotationAngle());

                for (int i = 0; i < renderers.length; ++i) {
                    ((DecorationRenderer) renderers[i]).applyTransform(xform);
                }

                offsetApplied = false;
            }

            // Rendered contexts are appended to whichever group node is current.
            transformStack.addAll(renderers);
        }

        textContent.reset();
        super.onInitialize();
    }

    private long computeAdjustedPosition() {
        // In lenient mode the raw packed center is used; otherwise it is mapped through the
        // content transform first.
        long offset = lenient ? source
                .getRotationCenter() : textContent.transform(
                source.getRotationCenter());

        // After a scaled group, the raw center divided by the content scale per axis replaces the
        // value above, and a zero scale leaves that axis unchanged: center (10, 4) with scales 2
        // and 0 becomes (5, 4).
        if (hasPendingFlag) {
            // The packed point keeps the x coordinate as float bits in its low 32 bits.
            float x = Float.intBitsToFloat((int) source
                    .getRotationCenter());
            float y = GeometryMath.unpackY(
                    source.getRotationCenter());

            if (!DoubleComparer.isZero(
                    textContent.getScaleX())) {
                x /= textContent.getScaleX();
            }

            if (!DoubleComparer.isZero(
                    textContent.getScaleY())) {
                y /= textContent.getScaleY();
            }

            offset = GeometryMath.pack(x, y);
        }

        return offset;
    }

    // Rotation by the given angle around the rotation center.
    private Matrix3 createOffsetMatrix(float value) {
        Matrix3 xform = new Matrix3();
        float x = Float.intBitsToFloat((int) source.getRotationCenter());
        float y = GeometryMath.unpackY(
                source.getRotationCenter());

        // Translate the center to the origin, rotate, then translate back, so the center itself
        // stays fixed.
        xform.translate(-x, -y, 1);
        xform.rotate(value, 1);
        xform.translate(x, y, 1);
        return xform;
    }

    @Override
    protected final PathBuilder createOutput() {
        return new ExtrusionBuilder(
                source.getDepthBack(), source.getDepthFront());
    }

    private ElementFilter2 createRotationTransform() {
        Matrix2 matrix;
        float w;

        // Projection 1 uses the vector from the offset-shifted rotation center to the view point,
        // with the negated offset Z. Other projections use a direction built from the skew angle.
        if (source.getProjection() == 1) {
            w = Float.intBitsToFloat((int) source.getViewPoint())
                    - (Float.intBitsToFloat((int) source
                    .getRotationCenter()) + source.getViewOffset().getX());
            float h = GeometryMath.unpackY(
                    source.getViewPoint())
                    - (GeometryMath.unpackY(
                    source.getRotationCenter()) + source
                    .getViewOffset().getY());
            double z = -source.getViewOffset().getZ();
            matrix = new Matrix2(w, h, z);
        } else {
            w = 0.0f;
            float height = 0.0f;

            // w and height become half the cosine and sine of pi minus the skew in radians; with
            // skew 0 they stay 0 and the matrix is (0, 0, -1).
            if (source.getSkewAngle() != 0.0f) {
                float angle = (float) (Math.PI - DoubleComparer
                        .toRadians(source.getSkewAngle()));
                w = (float) Math.cos(angle) / 2.0f;
                height = (float) Math.sin(angle) / 2.0f;
            }

            matrix = new Matrix2(-w, -height, -1.0);
        }

        // w is reused here for the view point X shifted by the offset X.
        w = Float.intBitsToFloat((int) source.getViewPoint()) + source.getViewOffset().getX();
        float viewY = GeometryMath.unpackY(
                source.getViewPoint()) + source.getViewOffset()
                .getY();
        return buildShape(matrix,
                new FontFamily2(w, viewY,
                        source.getViewOffset().getZ()));
    }

    private static Transform3 createScaleTransform(FrameProperties source) {
        // A null source falls back to the zero-angle transform.
        if (source == null) {
            return Transform3.fromAngle(0.0);
        }

        if (source.getProjection() != 1) {
            return Transform3.fromAngle(source.getSkewAngle());
        } else {
            return Transform3.fromViewPoint(
                    new FontFamily2(source.getViewOffset().getX(), source.getViewOffset().getY(),
                            source.getViewOffset().getZ()),
                    source.getViewPoint());
        }
    }

    /**
     * Rotates about the packed point pos: it is moved to the origin, rotated using angle, x and y
     * (the X, Y and Z angles from onInitialize), then moved back.
     */
    private static Transform3 createRotationMatrix(long pos, float angle, float x, float y) {
        Transform3 shape = new Transform3();
        shape.translate(-Float.intBitsToFloat((int) pos),
                -GeometryMath.unpackY(pos), 0.0);
        shape.rotate(angle, x, y);
        shape.translate(Float.intBitsToFloat((int) pos),
                GeometryMath.unpackY(pos), 0.0);
        return shape;
    }

    /**
     * Supplies the first layer added in every initialization.
     */
    protected abstract ShapeLayer createBackground();

    /**
     * Supplies the first stage, used only when the depth sum is non-zero.
     */
    protected abstract LineBreaker createOutline();

    /**
     * Receives the direction matrix and the shifted view point from createRotationTransform; its
     * result is added as a layer.
     */
    protected abstract ElementFilter2 buildShape(Matrix2 point, FontFamily2 size);
}
