package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;

import java.util.Iterator;

/**
 * Builds the drawing for a Shape2 in the current page context. The constructor runs the whole
 * layout, which also updates the pipeline clip.
 */
final class ShapeLayout {
    private Shape2 layoutSource;

    private DrawingShape layoutResult;

    private PageLoadContext context;

    private ShapeLayout(Shape2 layoutSource, PageLoadContext context) throws Exception {
        this.layoutSource = layoutSource;
        this.context = context;
        layoutShape();
    }

    static DrawingShape buildLayout(Shape2 layoutSource, PageLoadContext context) throws Exception {
        ShapeLayout layout;
        // Result is null when the source is missing or unsupported, or when no run was created.
        return (layout = new ShapeLayout(layoutSource, context)).layoutResult;
    }

    static long computeLayoutWidth(Shape2 layoutSource, PageLoadContext context) throws Exception {
        ShapeLayout layout;
        // Runs the full layout first, including its clip update, before measuring.
        return (layout = new ShapeLayout(layoutSource, context)).computeWidth();
    }

    static boolean wrapsTextWithoutLayout(ShapeNode5 layoutOwner, Shape2 layoutSource) {
        if (layoutOwner.isWrapText() && !isLayoutPresent(layoutSource))
            return true;

        return false;
    }

    static boolean isRotatedWithoutLayout(ShapeNode5 layoutOwner, Shape2 layoutSource) {
        // Applies only to rotation value 2, and only when the source is not ready.
        if (layoutOwner.getShapeFormat().getRotation() == 2 && !isLayoutPresent(layoutSource))
            return true;

        return false;
    }

    /**
     * Size covering the inset start point and the furthest paragraph edge, plus 5 + line weight.
     * For example, a right inset of 10 and a paragraph at offset 20 with length 50 gives 70; with
     * line weight 1 the result is 76.
     */
    static SizeF2 computeShapeBounds(PageLoadContext context) {
        ShapeNode5 paragraphs;
        LinkedTextbox fieldInfoFld;
        float fieldInfo;
        float fallbackImage;
        // ZOrder 1/3 start from right/bottom insets, 2 swaps them to bottom/right, and anything
        // else uses left/top.
        switch ((fieldInfoFld = (paragraphs = context.getPage()).getShapeFormat()).getZOrder()) {
            case 1:
            case 3:
                fieldInfo = (float) fieldInfoFld.getInsetRight();
                fallbackImage = (float) fieldInfoFld.getInsetBottom();
                break;

            case 2:
                fieldInfo = (float) fieldInfoFld.getInsetBottom();
                fallbackImage = (float) fieldInfoFld.getInsetRight();
                break;

            default:
                fieldInfo = (float) fieldInfoFld.getInsetLeft();
                fallbackImage = (float) fieldInfoFld.getInsetTop();
                break;
        }

        Iterator iterator = paragraphs.createNodeList(8, false).iterator();
        while (iterator.hasNext()) {
            Paragraph2 fieldInfoFld1 = (Paragraph2) iterator.next();
            float fieldInfoFld2;
            if ((fieldInfoFld2 = (float) fieldInfoFld1.getAttributes().getHorizontalExtent().getOffset() + fieldInfoFld1.getAttributes().getHorizontalExtent().getLength()) > fieldInfo)
                fieldInfo = fieldInfoFld2;

            if ((fieldInfoFld2 = (float) fieldInfoFld1.getAttributes().getVerticalExtent().getOffset() + fieldInfoFld1.getAttributes().getVerticalExtent().getLength()) > fallbackImage)
                fallbackImage = fieldInfoFld2;

        }

        fieldInfo += (float) (5.0D + paragraphs.getLineWeight());
        fallbackImage += (float) (5.0D + paragraphs.getLineWeight());
        return new SizeF2(fieldInfo, fallbackImage);
    }

    private long computeWidth() {
        long clipRect = this.context.getPipeline().getClip(false);
        BoxInsets clip = this.context.getPipeline().getBounds(false);
        long l1 = clipRect;
        int i = (int) clipRect;
        // The packed clip holds two floats: the low 32 bits via Float.intBitsToFloat, the high via
        // FloatBits.getHeight.
        float BORDER_CLIP = Float.intBitsToFloat(i) + clip.left +
                clip.right;

        float height = FloatBits.getHeight(clipRect) + clip.top +
                clip.bottom;
        ShapeNode5 fallbackImage;
        // Nested shapes scale by their size relative to their page bounds. For example, width 100
        // against a bounds width of 200 halves the width.
        if (!(fallbackImage = this.context.getPage()).isTopLevel()) {
            double width = fallbackImage.getWidth();
            ShapeNode5 shapeNode5 = fallbackImage;
            long l2;
            int i1 = (int) (l2 = fallbackImage.getBoundsInPage().getSize());
            BORDER_CLIP = (float) (BORDER_CLIP * (width / Float.intBitsToFloat(i1)));
            double height1 = fallbackImage.getHeight();
            ShapeNode5 shapeNode6 = fallbackImage;
            height = (float) (height * (height1 / FloatBits.getHeight(fallbackImage.getBoundsInPage().getSize())));
        }

        return FloatBits.pack(BORDER_CLIP, height);
    }

    private void layoutShape() throws Exception {
        PageLoadContext context = this.context;
        if (this.layoutSource == null || !this.layoutSource.isSupported(context.getPage()))
            return;

        DrawingShape framePart;
        // applyWrapping runs first as the argument and resets the pipeline clip that
        // createLayoutResult reads.
        if ((framePart = createLayoutResult(context, applyWrapping(context))) == null)
            return;

        framePart.setTransform(createRotationMatrix(context.getPipeline()));
        framePart.setClipPath(PathFactory.fromRect(computeWrapBounds(context)));
        this.layoutResult = framePart;
    }

    private static BoundsRect computeWrapBounds(PageLoadContext context) {
        SizeF2 shapeBounds = computeShapeBounds(context);
        float halfLineWeight = 0.0F;
        ShapeNode5 layoutOwner;
        // Half the line weight is added only for weights of at most 1. For example, 0.5 moves each
        // edge out by 0.25.
        if ((layoutOwner = context.getPage()).getLineWeight() <= 1.0D) {
            halfLineWeight = (float) layoutOwner.getLineWeight() / 2.0F;
        }

        long clipRect = context.getPipeline().getClip(true);
        return new BoundsRect(-shapeBounds
                .getWidth() - halfLineWeight, 0.0F - halfLineWeight,
                shapeBounds
                        .getWidth() + shapeBounds
                        .getHeight() + Float.intBitsToFloat((int) clipRect) + halfLineWeight * 2.0F,
                FloatBits.getHeight(clipRect) + halfLineWeight * 2.0F);
    }

    private Object applyWrapping(PageLoadContext context) {
        if (this.layoutSource == null || !this.layoutSource.isSupported(context.getPage()))
            return null;

        ShapeNode5 layoutOwner;
        switch ((layoutOwner = context.getPage()).getNodeType()) {

        }
        long line = context.getPipeline().getContent(true);
        // Height comes from the low 32 bits (at least 1) and width from the high 32 bits (at least
        // 0).
        float height = Math.max(1.0F, Float.intBitsToFloat((int) line));
        float width = Math.max(0.0F, FloatBits.getHeight(line));
        boolean hasHeight = isFloatingWithHeight(layoutOwner);
        boolean hasWidth = isFloatingWithWidth(layoutOwner);
        this.layoutSource.setHeight(height);
        this.layoutSource.setWidth(width);
        this.layoutSource.setClipped(hasHeight);
        Object shape = this.layoutSource.resolve(layoutOwner);
        long lineRect = context.getPipeline().getContentRect().getLocation();
        boolean bFormatDisting;
        // Unless the compatibility option skips text anchoring, the location is realigned by text
        // orientation.
        if (!(bFormatDisting = (context.getPage().getDocument().getSettings()).compatibilityOptions.skipsTextAnchoring()))
            lineRect = shiftBounds(layoutOwner.getShapeFormat().getTextOrientation(), new BoundsRect(
                    context.getPipeline().getContentRect().getLocation(),

                    line)).getLocation();

        // The source's resolved size is used only where the flags allow; otherwise the content
        // extents are used.
        float fallbackImage1 = hasHeight ?
                this.layoutSource.getHeight() : Float.intBitsToFloat((int) line);
        float fallbackImage2 = hasWidth ?
                this.layoutSource.getWidth() : FloatBits.getHeight(line);
        context.getPipeline().setClip(lineRect, FloatBits.pack(fallbackImage1, fallbackImage2), true);
        return shape;
    }

    private boolean isFloatingWithWidth(ShapeNode5 layoutOwner) {
        return wrapsTextWithoutLayout(layoutOwner, this.layoutSource);
    }

    private boolean isFloatingWithHeight(ShapeNode5 layoutOwner) {
        return isRotatedWithoutLayout(layoutOwner, this.layoutSource);
    }

    private static boolean isLayoutPresent(Shape2 layoutSource) {
        if (layoutSource != null && layoutSource.isReady())
            return true;

        return false;
    }

    private DrawingShape createLayoutResult(PageLoadContext context, Object shape) throws Exception {
        FillHolder fileInfo = resolveFrame((ShapeNode5) (context.getPage()));
        long lineRect = context.getPipeline().getContentRect().getLocation();
        long clipRect = context.getPipeline().getClipRect().getLocation();
        long clipRect2 = context.getPipeline().getClip(true);
        DrawingShape e;
        // Third argument: clip height minus the clip rect's y plus the content's y.
        return (e = this.layoutSource.createRun(shape, FloatBits.pack(this.layoutSource.getHeight(), this.layoutSource
                .getWidth()), FloatBits.getHeight(clipRect2) -

                GeometryMath.getY(clipRect) +
                GeometryMath.getY(lineRect), fileInfo, false));
    }

    private static FillHolder resolveFrame(ShapeNode5 page) throws Exception {
        // Without a visible shadow there is no fill. With no link target and no fill entries,
        // solid black is used.
        if (!page.isShadowVisible())
            return null;

        if (!page.hasLinkTarget() && (page.getFillObject().getEntries()).isEmpty())
            return NodeHelper.createSolidFill(DrColor2.BLACK);

        return page.getFillObject().createFill((ShapeRenderContext) null);
    }

    private BoundsRect shiftBounds(int textOrientation, BoundsRect clip) {
        long pt = alignBounds(clip, FloatBits.pack(this.layoutSource.getHeight(), this.layoutSource.getWidth()), textOrientation, this.context
                .getPage().getShapeFormat().getZOrder());

        return new BoundsRect(pt, clip.getSize());
    }


    private static long alignBounds(BoundsRect bounds, long image, int textOrientation, int compAlign) {
        long pt = bounds.getSize();
        long ptClip = bounds.getLocation();
        long fillInfo;
        // When the bounds are no taller than the image, the location is returned unchanged.
        if (FloatBits.getHeight(pt) <= FloatBits.getHeight(image))
            return ptClip;

        float outPt = 0.0F;
        // Orientation 1 offsets by half the excess and 2 by all of it. For example, bounds 100 and
        // image 60 give 20 or 40. Other listed values give 0, and unlisted ones throw.
        switch (textOrientation) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:

                break;
            case 1:
                outPt = (FloatBits.getHeight(pt) - FloatBits.getHeight(image)) * 0.5F;
                break;
            case 2:
                outPt = FloatBits.getHeight(pt) - FloatBits.getHeight(image);
                break;
            default:
                throw new IllegalArgumentException();
        }

        long l1 = ptClip;
        int i = (int) ptClip;
        // compAlign 1/3/5 shifts x left, 2 shifts x right, and anything else shifts y down.
        switch (compAlign) {
            case 1:
            case 3:
            case 5:
                fillInfo = GeometryMath.pack(Float.intBitsToFloat(i) - outPt,
                        GeometryMath.getY(ptClip));
                break;
            case 2:
                fillInfo = GeometryMath.pack(Float.intBitsToFloat(i) + outPt,
                        GeometryMath.getY(ptClip));
                break;
            default:
                fillInfo = GeometryMath.pack(Float.intBitsToFloat(i),
                        GeometryMath.getY(ptClip) + outPt);
                break;
        }
        return fillInfo;
    }

    private static Matrix3 createRotationMatrix(ImageLayout2 imagePipeline) {
        int rotation = imagePipeline.getRotation();
        Matrix3 rotationMatrix;
        (rotationMatrix = new Matrix3()).rotate(rotation, 1);
        long clipRect = imagePipeline.getClipRect().getLocation();
        long fillInfo = imagePipeline.getClip(true);
        // After rotating, 90 degrees shifts x by the clip's high float and 270 shifts y by its low
        // float. Other angles only rotate before the final move to the clip location.
        if (rotation == 90) {
            rotationMatrix.translate(FloatBits.getHeight(fillInfo), 0.0F, 1);
        } else if (rotation == 270) {
            long l1 = fillInfo;
            int i = (int) fillInfo;
            rotationMatrix.translate(0.0F, Float.intBitsToFloat(i), 1);
        }

        long l2 = clipRect;
        int j = (int) clipRect;
        rotationMatrix.translate(Float.intBitsToFloat(j), GeometryMath.getY(clipRect), 1);
        return rotationMatrix;
    }
}
