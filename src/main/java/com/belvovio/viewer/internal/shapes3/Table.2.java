/*
 * Draws a blurred shadow of a path onto a renderer using an offscreen bitmap. The method clones
 * the path and shifts it so its padded bounds start at the bitmap origin. It then draws the fill
 * and/or stroke into a transparent bitmap, post-processes and blurs it, and paints the result back
 * at the shifted position. The blur radius and rounded mode come from the settings object. The
 * cloned path, the graphics and the bitmap are disposed in finally blocks even when drawing fails.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;

class Table {
    /**
     * Supplies the rounded flag and the blur radius that size the bitmap margin and the blur
     * strength.
     */
    private CircleMarker settings;

    public Table(CircleMarker settings) {
        this.settings = settings;
    }

    final void drawShadow(BaseTextRenderer renderer, GraphicsPath sourcePath, DrawState drawState, LineFormat2 lineFormat, ShapeFrame2 frame) {
        // Nothing is drawn unless there is a fill with a non-zero mode or a visible line.
        if ((drawState != null && drawState.getMode() != 0) || (lineFormat != null && lineFormat.isVisible())) {
            // Works on a deep clone, because the translation applied below would otherwise move
            // the caller's path.
            GraphicsPath path = TypeUtil.<GraphicsPath>cast(sourcePath.deepClone(), GraphicsPath.class);
            {
                // Half the line width is added as margin on each side, because a stroke extends
                // beyond the path outline.
                float lineWidth = (lineFormat != null && lineFormat.isVisible()) ? (float)lineFormat.getWidth() : 0;
                boolean rounded = settings.isRounded();
                double radius = settings.getRadius();
                RectangleF2 pathBounds = path.getBounds42().copy();
                FloatPoint drawPos = FloatPoint.origin.copy();
                // The margin is half the line width plus the radius when rounded, or plus 1
                // otherwise. For example, bounds x = 10, line width 4 and radius 6 with rounding
                // give drawPos.x = 10 - (2 + 6) = 2.
                if (rounded) {
                    drawPos = new FloatPoint(pathBounds.getX() - (lineWidth / 2 + (float)radius), pathBounds.getY() - (lineWidth / 2 + (float)radius));
                } else {
                    drawPos = new FloatPoint(pathBounds.getX() - (lineWidth / 2 + 1), pathBounds.getY() - (lineWidth / 2 + 1));
                }
    
                // Translating by -drawPos places the padded top-left corner at bitmap pixel (0,
                // 0), so the bounds edge at x = 10 lands at x = 8.
                TransformMatrix pathTransform =  new TransformMatrix(1, 0, 0, 1, -(drawPos.getX()), -(drawPos.getY()));
                path.transform(pathTransform);
    
                RasterBitmap results = null;
                try {
                    if (rounded) {
                        // With rounding, the size is the bounds plus the line width plus twice the
                        // radius, rounded up, leaving a margin on both sides. A width of 100 with
                        // line width 4 and radius 6 gives 116. Without rounding, 1 is added
                        // instead, giving 105.
                        results = new RasterBitmap(TypeUtil.<Integer>toInt(MathUtils.ceiling(pathBounds.getWidth() + lineWidth + 2 * radius), 14), TypeUtil.<Integer>toInt(MathUtils.ceiling(pathBounds.getHeight() + lineWidth + 2 * radius), 14), 2498570);
                    } else {
                        results = new RasterBitmap(TypeUtil.<Integer>toInt(MathUtils.ceiling(pathBounds.getWidth() + lineWidth + 1), 14), TypeUtil.<Integer>toInt(MathUtils.ceiling(pathBounds.getHeight() + lineWidth + 1), 14), 2498570);
                    }
    
                    // The bitmap's resolution matches the canvas only when the renderer reports a
                    // canvas size.
                    if (renderer.getCanvasSize() != null) {
                        results.setResolution(renderer.getCanvasSize().getDpiX(), renderer.getCanvasSize().getDpiY());
                    }
    
                    Graphics2 results2 = null;
                    try {
                        results2 = Graphics2.create(results);
                        if (renderer.getGraphics() != null) {
                            results2.setLineJoin(1);
                            results2.setWidth(renderer.getGraphics().getWidth());
                            results2.setStartCap(renderer.getGraphics().getLineJoin());
                        }
    
                        // Starts from fully transparent pixels, so only the drawn shape
                        // contributes to the shadow.
                        results2.clear(ArgbColor.fromArgb(0).duplicate());
                        TransformMatrix shapeMatrix = new TransformMatrix();
                        // shapeMatrix holds the same translation as the path. It is appended to
                        // the fill's and pen's own transforms so the paints move together with the
                        // shifted path.
                        shapeMatrix.concatenateMatrixOrdered(pathTransform, 1);
                        if (drawState != null && drawState.getMode() != 0) {
                            final TransformablePaint fill = ShapeRenderer3.createDefaultDrawing(drawState);
                            try {
                                TransformMatrix fillMatrix = TextLayoutHelper2.getMatrix(fill);
                                fillMatrix.concatenateMatrixOrdered(shapeMatrix, 1);
                                TextLayoutHelper2.setMatrix(fill, fillMatrix);
                                results2.drawPath(fill, path);
                            } finally {
                                if (fill != null) {
                                    // Each paint is disposed right after its draw, even if
                                    // drawPath throws.
                                    fill.dispose();
                                }
                            }
                        }
    
                        if (lineFormat != null && lineFormat.isVisible()) {
                            final Pen stroke = lineFormat.toLine();
                            try {
                                TransformMatrix strokeMatrix = stroke.getTransform();
                                strokeMatrix.concatenateMatrixOrdered(shapeMatrix, 1);
                                stroke.setTransform(strokeMatrix);
                                results2.drawPath(stroke, path);
                            } finally {
                                if (stroke != null) {
                                    stroke.dispose();
                                }
                            }
                        }
                    }
                    finally
                    {
                        if (results2 != null) {
                            results2.dispose();
                        }
                    }
    
                    // This runs after the graphics has been disposed, so every draw call has
                    // finished before the pixels are processed.
                    TextLayoutHelper2.applyTransparentColor(results, ArgbColor.fromArgb(0, 128, 128, 128).duplicate());
    
                    // Edge padding is processed only for non-rounded shadows with a radius above
                    // 4, and only when the bitmap is wider and taller than 2 pixels.
                    if (!rounded && radius > 4 && results.getWidth() > 2 && results.getHeight() > 2)
                    {
                        TextLayoutHelper2.fillPaddingAlpha(results, (byte)0, 1);
                    }
    
                    // The blur strength is one third of the radius, so a radius of 6 passes 2.0.
                    // Radii up to and including 8 use 4 passes.
                    double k = 1 / 3.0;
                    if (radius <= 8) {
                        GaussianBlur.blurBitmap(results, k * radius, 4);
                    } else {
                        // fewer blur passes for larger radii
                        GaussianBlur.blurBitmap(results, k * radius, 3);
                    }
    
                    // Pastes the bitmap at the shifted origin rounded up, which cancels the
                    // translation applied to the path.
                    renderer.drawImage(results, TypeUtil.<Integer>toInt(MathUtils.ceiling(drawPos.getX()), 14), TypeUtil.<Integer>toInt(MathUtils.ceiling(drawPos.getY()), 14));
                }
                finally
                {                
                    // The clone and the bitmap are released whether or not drawing succeeded.
                    path.dispose();
                    if (results != null) {
                        results.dispose();
                    }
                }
            }
        }
    }
}
