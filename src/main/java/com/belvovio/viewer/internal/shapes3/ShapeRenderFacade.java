/*
 * Routes shape and text-frame drawing to one of several painters. The choice depends on whether
 * the shape is simple, placeholder-grouped or has a zero line width. Every painter is built with a
 * scale that computeScale derives from the render context against a 96 base. The public methods
 * swallow any RuntimeException and report failure as false, so callers only see the boolean
 * result. The enabled flag gates drawing and bound calculation, and createHolder is not gated by
 * it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Public entry points for shape rendering.
 */
class ShapeRenderFacade {
    /**
     * Starts true and nothing in this class changes it, so the early-return branches that test it
     * are never taken from code shown here.
     */
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean drawShape(BaseTextRenderer renderer, ShapeRenderContext context,
                                    PathShape pathShape, ChartShape2[] chartShapes,
                                    ShapeBounds2 bounds, TextFormat textFormat) {
        return drawShape(renderer, context, pathShape, chartShapes, bounds, textFormat, false);
    }

    /**
     * Returns false when disabled or when any RuntimeException is thrown while drawing.
     */
    public static boolean drawShape(BaseTextRenderer renderer, ShapeRenderContext context,
                                    PathShape pathShape, ChartShape2[] chartShapes,
                                    ShapeBounds2 bounds, TextFormat textFormat,
                                    boolean skipHyperlinkOffsets) {
        try {
            if (!isEnabled()) return false;

            // With skipHyperlinkOffsets set, the gradient painter is used even for non-simple
            // shapes, bypassing the placeholder adjustments below.
            if (skipHyperlinkOffsets || GradientBrush.isSimple(pathShape)) {
                return new GradientBrush(computeScale(context, renderer))
                        .drawGradient(renderer, context, pathShape, chartShapes, bounds, textFormat);
            }

            ShapeBounds2 shapeBounds = bounds;
            ChartShape2[] paths = chartShapes;
            boolean isPlaceholderOffset = false;

            // Ungrouped shapes, and grouped shapes that fail the test below, keep the caller's
            // bounds and paths and are drawn unmirrored.
            if (pathShape.isPlaceholderGrouped()) {
                ReadOnlyEffectFormat effectFormat = pathShape.getPreviousShape().getFrameCacheOfShape().getEffectFormat();
                // Text shapes and shapes with a blend mode take the outer frame and rebuilt paths.
                if (TypeUtil.isInstance(pathShape, TextShape.class) || effectFormat.getBlendMode().getValue() != -1) {
                    shapeBounds = (ShapeBounds2) pathShape.getPreviousShape().getShapeFrame();
                    ShapeBounds2 effectiveBounds = pathShape.getContext().getBounds(true);
                    // The paths are rebuilt to fit the context's effective bounds instead of
                    // reusing the caller's chartShapes, so they line up with the previous shape's
                    // frame taken above.
                    paths = pathShape.getPathData().buildPaths(pathShape,
                            effectiveBounds.getX(), effectiveBounds.getY(),
                            effectiveBounds.getWidth(), effectiveBounds.getHeight());
                    isPlaceholderOffset = true;
                }
            }

            AnnotationPainter shapeFormat;
            // An active handler's painter is shared and reused, so setMirrored below is applied on
            // every call to keep a flag from an earlier shape from carrying over.
            if (context.getActiveHandler() != null) {
                shapeFormat = context.getActiveHandler().getShapeFormat();
            } else {
                shapeFormat = new AnnotationPainter(computeScale(context, renderer));
            }

            shapeFormat.setMirrored(isPlaceholderOffset);
            return shapeFormat.drawAnnotations(renderer, context, pathShape, paths, shapeBounds, textFormat);
        } catch (RuntimeException cse) {
            CommonUtil.ignoreException(cse);
            return false;
        }
    }

    public static boolean drawTextFrame(BaseTextRenderer renderer, ShapeRenderContext context,
                                        PathShape pathShape, TextFrame2 textFrame) {
        try {
            if (!isEnabled() || ShapeRenderer12.isEmptyFrame(textFrame))
                return false;

            // A zero line width uses the plain ShapeRenderer, mirrored only for grouped shapes
            // that are not simple; the other case is mirrored for every grouped shape.
            if (ShapeRenderer.hasZeroLineWidth(textFrame)) {
                ShapeRenderer textFrameRenderer = new ShapeRenderer(computeScale(context, renderer));
                textFrameRenderer.setMirrored(pathShape.isPlaceholderGrouped()
                        && !GradientBrush.isSimple(pathShape));
                return textFrameRenderer.render(renderer, context, pathShape, textFrame);
            }

            // Frames with a fill image are drawn at double scale; for example, a context scale of
            // 144 gives 1.5, then 3.
            float scale = ShapeRenderer12.hasFillImage(textFrame) ? 2 : 1;
            ShapeRenderer12 shapeFrameRenderer = new ShapeRenderer12(computeScale(context, renderer) * scale);
            shapeFrameRenderer.setMirrored(pathShape.isPlaceholderGrouped());
            return shapeFrameRenderer.drawShape(renderer, context, pathShape, textFrame);
        } catch (RuntimeException cse) {
            CommonUtil.ignoreException(cse);
            return false;
        }
    }

    public static ShapeHolder createHolder(Shape5 shape,
                                           ShapeRenderContext context,
                                           BaseTextRenderer renderer,
                                           boolean[] resultOut) {
        // The flag is cleared first, so the caller sees false whenever null is returned.
        resultOut[0] = false;
        // A holder is made only for a group with at least two children whose data passes the
        // non-zero check.
        if (TypeUtil.isInstance(shape, GroupShape2.class)
                && ((GroupShape2) shape).getChildren().size() > 1
                && AnnotationPainter.hasNonZeroData(shape)
                && AnnotationPainter.hasNonZeroData(shape)) {
            resultOut[0] = true;
            return new ShapeHolder(shape, computeScale(context, renderer));
        }
        return null;
    }

    public static RectangleF2 getShapeBounds(Shape5 shape) {
        if (isEnabled() && TypeUtil.isInstance(shape, PathShape.class)) {
            return new AnnotationPainter(1).calculateBounds((PathShape) shape, (ShapeBounds2) shape.getShapeFrame());
        }
        // Non-path shapes, or any shape while disabled, fall back to the raw frame position and
        // size.
        return new RectangleF2(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
    }

    /**
     * For an SVG renderer with a positive line width, the scale is lineWidth/96 (144 gives 1.5).
     * Otherwise a positive context scale gives scale/96 (192 gives 2), and 1 is the fallback when
     * neither is positive.
     */
    private static float computeScale(ShapeRenderContext renderContext, BaseTextRenderer renderer) {
        float scale = 1;
        if (renderContext.getLineWidth() > 0 && TypeUtil.isInstance(renderer, SvgSlideRenderer.class)) {
            scale = renderContext.getLineWidth() / 96f;
        } else if (renderContext.getScale() > 0) {
            scale = renderContext.getScale() / 96f;
        }
        return 1 * scale;
    }
}
