/*
 * Computes a graphic shape's inner and outer bounds and returns them in a WrapState. render first
 * measures the shape with BoundsCalculator. It rescales the result to the shape's size or geometry
 * and converts units, storing it as baseBounds. computeBounds then picks the inner bounds case by
 * case, and computeClipBounds starts from those inner bounds to pick the outer ones. Several steps
 * also update the render context's matrix, so the context and the returned rectangles stay in the
 * same coordinate space.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.BoundsCalculator;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.TransformApplier;

import java.util.Iterator;

final class ShapeLayout4 extends ShapeRenderer2
{
    private BoundsRect baseBounds;

    private ShapeLayout4(DrawingShape shapeBuilder, Graphic shapeRecord)
    {
        super(shapeBuilder, shapeRecord);
    }

    @Override
    final void render() throws Exception
    {
        BoundsRect initialBounds = computeInitialBounds();
        // baseBounds must be set before the two compute calls below, which both read it.
        baseBounds = initialBounds;
        // Must come before the next line, because computeClipBounds starts from getClipBounds.
        setClipBounds(computeBounds());
        setBounds(computeClipBounds());
    }

    static WrapState createLayout(DrawingShape shapeBuilder, Graphic shapeRecord) throws Exception
    {
        ShapeLayout4 renderer = new ShapeLayout4(shapeBuilder, shapeRecord);
        renderer.render();
        WrapState layout = new WrapState(shapeBuilder);
        // The inner bounds come from computeBounds and the outer bounds from computeClipBounds.
        layout.setInnerBounds(renderer.getClipBounds());
        layout.setOuterBounds(renderer.getBounds());
        return layout;
    }

    @Override
    protected final BoundsRect computeBounds()
    {
        // Checks cases in order and the first match wins: children that need fitting, then path
        // shapes, then bare text boxes, then rotated text or none-type shapes, then nested shapes,
        // and finally top-level shapes.
        boolean isGroup = getShape().getContent().getType() == 10;
        boolean hasText = getShape().getTextBox() != null;
        if (!isGroup && anyChildNeedsFit(getShape()))
            return useSourceBounds(getShape(), baseBounds, hasText);
        if (isPathType())
            return getShape().insetRect(baseBounds);
        // True when the text box has no outline or the outline's width is not positive.
        boolean noFill = hasText && (getShape().getTextBox().getOutline() == null || getShape().getTextBox().getOutline().getLineWidth() <= 0);
        // True when the text box has neither a fill nor a stroke.
        boolean noOutline = hasText && getShape().getTextBox().getFill() == null && getShape().getTextBox().getStroke() == null;
        boolean noOffset = !hasOffset(getShape());
        if (hasText && noFill && noOutline && noOffset && getShape().getTextBox().getFrame().hasNoInsets())
            return clampHeight(getShape(), baseBounds);
        // Fits baseBounds against a rectangle at the origin with the shape's page size.
        if ((hasText || getShape().isNoneType()) && !DoubleComparer.isZero(getShape().getContent().getRotation()))
            return fitBounds(
                    baseBounds,
                    new BoundsRect(GeometryMath.pack(0, 0), getShape().getBoundsInPage().getSize()),
                    getShape());
        if (!getShape().isTopLevel())
            return baseBounds;
        return getShape().getVisualRect();
    }

    @Override
    protected final BoundsRect computeClipBounds()
    {
        PictureBullet clipSource = ArchiveUtil.findInstance(getShape(), PictureBullet.class);
        BoundsRect bounds = getClipBounds();
        // Without a PictureBullet in the shape, or with empty baseBounds, the outer bounds start
        // as the inner ones.
        if (clipSource != null && !baseBounds.isEmpty())
        {
            if (isCompositeType(clipSource))
            {
                // The weight test is strict, so a weight of exactly 2.25 keeps the inner bounds.
                if (clipSource.hasNoInsets()
                        && clipSource.isLineVisible()
                        && clipSource.getLineWeight() < 2.25)
                    bounds = baseBounds;
            }
            else
            {
                boolean noOutline = clipSource.getTextBox() == null || clipSource.getTextBox().getOutline() == null || clipSource.getTextBox().getOutline().getLineWidth() <= 0;
                boolean noRotation = clipSource.getRotation() == 0;
                // Non-composite shapes switch to baseBounds only as visible, unlocked, unrotated
                // line shapes without an outline.
                if (clipSource.isLineType()
                        && noOutline
                        && noRotation
                        && !clipSource.isHidden()
                        && !clipSource.isLocked())
                    bounds = baseBounds;
            }
        }
        return clampBounds(applyInverseTransform(bounds));
    }

    private BoundsRect applyInverseTransform(BoundsRect bounds)
    {
        // Top-level shapes keep their position; nested ones are moved to the origin, so bounds at
        // (30, 40) of size 10x5 become (0, 0) of size 10x5.
        if (!getShape().isTopLevel())
        {
            Matrix3 matrix = new Matrix3();
            matrix.translate(-bounds.getX(), -bounds.getY(), 1);
            // With no context matrix the translation becomes it; otherwise it is multiplied into
            // the existing one, so the context follows the bounds.
            if (getContext().getMatrix() == null)
                getContext().setMatrix(matrix);
            else
                getContext().getMatrix().multiply(matrix, 0);
            bounds = matrix.transform(bounds);
        }
        return bounds;
    }

    private BoundsRect computeInitialBounds() throws Exception
    {
        // Passes true only for non-path shapes.
        BoundsCalculator renderer = new BoundsCalculator(!isPathType());
        return applyTransform(renderer.compute((RenderContext2) getContext()));
    }

    private BoundsRect applyTransform(BoundsRect bounds) throws Exception
    {
        // Path shapes are scaled by matrix to the size key; other shapes that need scaling are
        // fitted by one uniform ratio.
        if (isPathType())
            bounds = applyMatrix(bounds, getShape().getSizeKey());
        else if (requiresScaling(getShape(), isImageOrTextType()))
        {
            ShapeGeometry geometry = getShape().getContent().getGeometry();
            // The geometry is divided by 12700 first: a width of 635000 becomes 50.
            float width = (float)((double)geometry.getWidth() / 12700);
            float height = (float)((double)geometry.getHeight() / 12700);
            bounds = applyScale(bounds, width, height, getShape().getSizeKey());
        }
        return convertUnits(bounds, 1);
    }

    private static boolean requiresScaling(Graphic shape, boolean isTextOrImage)
    {
        // Only for top-level shapes that are not type 9 or 10, have no link target and are not
        // type 11.
        return !isTextOrImage && shape.isTopLevel()
                && !shape.hasLinkTarget()
                && shape.getContent().getType() != 11;
    }

    private static BoundsRect clampHeight(Graphic node, BoundsRect bounds)
    {
        // Heights below 0.05 collapse to 0 while x, y and width are kept.
        if (node.getHeight() < 0.05)
            return new BoundsRect(bounds.getX(), bounds.getY(), bounds.getWidth(), 0);
        return bounds;
    }

    private static BoundsRect useSourceBounds(Graphic node, BoundsRect copyFrom, boolean hasText)
    {
        // The getTextBox call is reached only when hasText is true, because && stops at the first
        // false.
        return hasText && !node.hasNoInsets()
                && !node.getTextBox().getTextProperties().getText().isEmpty()
                ? node.insetRect(node.getTextBox().getTextProperties().getText())
                : copyFrom;
    }

    private static boolean hasOffset(Graphic shapeRecord)
    {
        if (shapeRecord.getTextBox() == null)
            return false;
        else
            return shapeRecord.getTextBox().getStyle().getCompositeMode() != 0 || shapeRecord.getTextBox().getStyle().getFillRule() != 0;
    }

    private static boolean anyChildNeedsFit(Graphic node)
    {
        // A node with a level is checked itself; otherwise every kind 18 descendant (flag true) is
        // checked.
        if (!node.hasTextContent())
            return false;
        if (node.hasLevel())
            return hasTextFill(node);
        boolean any = false;
        Iterator iterator = node.collectChildrenOfKind(18, true).iterator();
        while (iterator.hasNext())
            any |= hasTextFill((PictureBullet) iterator.next());
        return any;
    }

    private static boolean hasTextFill(Graphic g)
    {
        if (g.getTextBox() == null || g.getTextBox().getTextProperties() == null)
            return false;
        return g.getTextBox().isFilled() || g.getTextBox().isStroked();
    }

    private static boolean isCompositeType(PictureBullet shape)
    {
        switch (shape.getContent().getType())
        {
            case 6:
            case 7:
            case 13:
                return true;
            default:
                return false;
        }
    }

    private BoundsRect convertUnits(BoundsRect bounds, int direction) throws Exception
    {
        TransformApplier converter = new TransformApplier();
        // The context and the bounds are converted with the same factor and mode, so they stay in
        // step.
        converter.applyTo(getContext(), 12700, 1);
        return TransformApplier.apply(bounds, 12700, 1);
    }

    private BoundsRect applyMatrix(BoundsRect bounds, long copyFrom)
    {
        Matrix3 matrix = createScaleMatrix(bounds, copyFrom);
        // Needs an existing context matrix, which is dereferenced without a check.
        getContext().getMatrix().multiply(matrix, 1);
        return transformBounds(bounds, matrix);
    }

    private BoundsRect applyScale(BoundsRect bounds, float widthInPoints, float heightInPoints, long copyFrom) throws Exception
    {
        long scale2 = FloatBits.pack(widthInPoints, heightInPoints);
        double ratio = computeRatio(scale2, copyFrom);
        return applyScaleFactor(bounds, ratio);
    }

    private BoundsRect applyScaleFactor(BoundsRect bounds, double ratio) throws Exception
    {
        TransformApplier converter = new TransformApplier();
        converter.applyScaleTo(getContext(), ratio);
        return TransformApplier.applyScale(bounds, (float) ratio);
    }

    /**
     * Ratio that fits singleScale into sizeKey; 1 when either size is degenerate.
     */
    private static double computeRatio(long singleScale, long sizeKey)
    {
        if (isDegenerate(singleScale) || isDegenerate(sizeKey))
            return 1;

        // The x value sits in the low 32 bits, so the (int) cast recovers it.
        double ratioX = Float.intBitsToFloat((int) sizeKey) / Float.intBitsToFloat((int) singleScale);
        double ratioY = FloatBits.getY(sizeKey) / FloatBits.getY(singleScale);
        // If scaling by the width ratio keeps the height under the target, the width ratio fits.
        // Source 100x50 into 200x200 gives 2, since 50*2 < 200. Source 100x100 into 200x100 gives
        // the height ratio 1.
        if (ratioX * FloatBits.getY(singleScale) < FloatBits.getY(sizeKey))
            return ratioX;
        else
            return ratioY;
    }

    private static boolean isDegenerate(long value)
    {
        // A packed value is degenerate when it is zero or either of its float halves is NaN.
        return FloatBits.isZero(value) || DoubleComparer.isNaN(Float.intBitsToFloat((int) value)) || DoubleComparer.isNaN(FloatBits.getY(value));
    }

    private static BoundsRect transformBounds(BoundsRect bounds, Matrix3 matrix)
    {
        long[] points = new long[2];
        points[0] = GeometryMath.pack(bounds.getLeft(), bounds.getTop());
        points[1] = GeometryMath.pack(bounds.getRight(), bounds.getBottom());
        // Only the top-left and bottom-right corners are mapped, and the size is their difference:
        // a scale of 2 maps (1,1)-(3,2) to (2,2)-(6,4), giving size 4x2.
        matrix.transformPoints(points);
        float w = Float.intBitsToFloat((int) points[1]) - Float.intBitsToFloat((int) points[0]);
        float h = GeometryMath.getY(points[1]) - GeometryMath.getY(points[0]);
        return new BoundsRect(points[0], FloatBits.pack(w, h));
    }

    private static Matrix3 createScaleMatrix(BoundsRect bounds, long sizeKey)
    {
        // Each factor is the target size divided by the current size, so applying the matrix
        // brings the bounds to the size key.
        double ratioX = ArchiveUtil.toDouble(Float.intBitsToFloat((int) sizeKey)) / bounds.getWidth();
        double ratioY = ArchiveUtil.toDouble(FloatBits.getY(sizeKey)) / bounds.getHeight();
        return new Matrix3((float) ratioX, 0, 0, (float) ratioY, 0, 0);
    }

    private boolean isPathType()
    {
        return getShape().getContent().getType() == 5;
    }

    private boolean isImageOrTextType()
    {
        return getShape().getContent().getType() == 10 || getShape().getContent().getType() == 9;
    }
}
