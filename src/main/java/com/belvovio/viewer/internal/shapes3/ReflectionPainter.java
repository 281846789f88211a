/*
 * Draws a mirrored copy of a text outline: the path is cloned, flipped, scaled and offset, then
 * filled and stroked into an offscreen bitmap that is handed to ReflectionEffectRenderer,
 * optionally blurred, and drawn back through the renderer. The reflection is laid out either from
 * the run's layout box, when the run has a style override, or from the text location passed in,
 * with a font-size based offset. buildReflectionTransform builds the mirror matrix for both modes
 * from the effect values held since construction. Every temporary path, brush, pen, graphics
 * object and bitmap, and the cloned path itself, is disposed in a finally block.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransformUtil;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

class ReflectionPainter
{
    /**
     * Effect values read on each call: getMiterLimit and getDashOffset are horizontal and vertical
     * scale percentages, getRotation a vertical offset, getOpacity the bitmap padding and blur
     * base, and isVisible decides whether the frame is flipped and rotated first.
     */
    private NumericStyleEditorReadOnly reflectionData;
    
    public ReflectionPainter(final NumericStyleEditorReadOnly reflectionEffectiveData) {
        if (reflectionEffectiveData == null) {
            throw new ArgumentNullException3("reflectionEffectiveData is null.");
        }
        this.reflectionData = reflectionEffectiveData;
    }
    
    /**
     * Path must be non-null and runProps is always dereferenced; location is read only when the
     * run has no style override.
     */
    public final void applyReflection(final BaseTextRenderer renderer, GraphicsPath path, final TextRunProperties runProps, final FloatPoint location) {
        if (path == null) {
            throw new ArgumentNullException3("path is null.");
        }
        if (path.getPointCount() == 0) {
            return;
        }
        // A zero horizontal or vertical scale would flatten the reflection to nothing, so no
        // drawing is done.
        if (this.reflectionData.getMiterLimit() == 0.0 || this.reflectionData.getDashOffset() == 0.0) {
            return;
        }
        // Works on a clone because the transforms below modify the path in place; the caller's
        // path stays untouched and the clone is disposed in the outermost finally.
        path = TypeUtil.asType(path.deepClone(), GraphicsPath.class);
        // Receives the area the bitmap must cover; it is filled by whichever layout branch runs.
        RectangleF2 r2 = new RectangleF2();
        // 1 when the reflection is laid out from the text location instead of the shape frame
        int fromTextLocation = 0;
        final float fontSize = runProps.getFontSize();
        final boolean isVisible = this.reflectionData.isVisible();
        final boolean hasStyleOverride = runProps.hasStyleOverride;
        if (hasStyleOverride) {
            final ShapeFrame2 shapeFrame = runProps.layoutBox;
            final RectangleF2 frameRect = shapeFrame.toRectangle().copy();
            if (!isVisible) {
                // Mirrors about the frame centre for each flip that is set: with a horizontal flip
                // and centre x 50, x' = -x + 100, so x 10 maps to 90.
                final Matrix2 matrix = new Matrix2((shapeFrame.getHorizontalFlip() == 1) ? -1.0f : 1.0f, 0.0f, 0.0f, (shapeFrame.getVerticalFlip() == 1) ? -1.0f : 1.0f, (shapeFrame.getHorizontalFlip() == 1) ? (shapeFrame.getCenterX() * 2.0f) : 0.0f, (shapeFrame.getVerticalFlip() == 1) ? (shapeFrame.getCenterY() * 2.0f) : 0.0f);
                if (!FloatUtil.isNaN(shapeFrame.getRotation())) {
                    // The rotation sign is inverted when exactly one flip is set, because a single
                    // mirror reverses the direction of rotation.
                    matrix.rotateAround(((shapeFrame.getHorizontalFlip() == 1) ^ shapeFrame.getVerticalFlip() == 1) ? (-shapeFrame.getRotation()) : shapeFrame.getRotation(), new FloatPoint(shapeFrame.getCenterX(), shapeFrame.getCenterY()), 0);
                }
                final TransformMatrix textTransform = TransformUtil.toTransformMatrix(matrix);
                final GraphicsPath transformedRectPath = new GraphicsPath();
                try {
                    transformedRectPath.addRectangle(frameRect.copy());
                    transformedRectPath.transform(textTransform);
                    // Replaces frameRect with the axis-aligned bounds of the flipped and rotated
                    // frame.
                    transformedRectPath.getBounds().copyTo(frameRect);
                }
                finally {
                    if (transformedRectPath != null) {
                        transformedRectPath.dispose();
                    }
                }
            }
            // The bottom-left corner of the frame is the mirror anchor, so the reflection appears
            // under the shape.
            final FloatPoint rectLocation = new FloatPoint(frameRect.getX(), frameRect.getY() + frameRect.getHeight());
            final TransformMatrix transform = this.buildReflectionTransform(rectLocation, 1.0f);
            final GraphicsPath reflectedRectPath = new GraphicsPath();
            try {
                reflectedRectPath.addRectangle(shapeFrame.toRectangle().copy());
                reflectedRectPath.transform(transform);
                // r2 holds the bounds of the reflected frame, not of the text, so the bitmap is
                // sized to the whole shape.
                reflectedRectPath.getBounds().copyTo(r2);
                // Appends the renderer's current transform to the reflection transform, so the
                // path ends up carrying both; the final draw accounts for this.
                transform.concatenateMatrixOrdered(TransformUtil.toTransformMatrix(renderer.getTransform()), 0);
            }
            finally {
                if (reflectedRectPath != null) {
                    reflectedRectPath.dispose();
                }
            }
            path.transform(transform);
        }
        else {
            // Marks text-location mode, in which the final draw never pops the renderer transform.
            fromTextLocation = 1;
            // The coefficient derived from the font size multiplies the vertical offset inside
            // buildReflectionTransform.
            final float scaleCoeff = ScaleMath.interpolate(fontSize, 1.0f, 18.0f, 2.0f);
            final FloatPoint center = location.copy();
            final TransformMatrix transform2 = this.buildReflectionTransform(center, scaleCoeff);
            path.transform(transform2);
            final RectangleF2 bounds = path.getBounds().copy();
            final float layoutMargin = 1.5f;
            // If the reflected path starts more than 3 units above the text location, the area
            // begins at the location; e.g. location y 100 and bounds y 90 gives 10 > 3, so it
            // starts at y 100. Both branches enlarge width and height by 1.5.
            if (location.getY() - bounds.getY() > layoutMargin * 2.0f) {
                r2 = new RectangleF2(bounds.getX(), location.getY(), bounds.getWidth() * layoutMargin, bounds.getHeight() * layoutMargin);
            }
            else {
                r2 = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth() * layoutMargin, bounds.getHeight() * layoutMargin);
            }
        }
        // Set only for a kind-1 layout whose colour brightness is at least 0.6, and used only in
        // the style-override render call.
        boolean glowing = false;
        // Pads each side of the bitmap: with glowSize 4 and an area width of 20.3, the bitmap is
        // ceil(28.3) = 29 pixels wide.
        final double glowSize = this.reflectionData.getOpacity();
        // Top-left of the bitmap in renderer coordinates; the path is shifted by its negation so
        // this point becomes pixel origin.
        final FloatPoint point = new FloatPoint(r2.getX() - (float)glowSize, r2.getY() - (float)glowSize);
        try {
            final RasterBitmap rasterBitmap = new RasterBitmap(TypeUtil.toInt(MathUtils.ceiling(r2.getWidth() + 2.0 * glowSize), 14), TypeUtil.toInt(MathUtils.ceiling(r2.getHeight() + 2.0 * glowSize), 14), 2498570);
            try {
                path.transform(new TransformMatrix(1.0f, 0.0f, 0.0f, 1.0f, -point.getX(), -point.getY()));
                float glowBrightness = 1.0f;
                // The bitmap graphics takes its state from the renderer, so drawing settings match
                // the main surface.
                final Graphics2 graphics = TextLayoutHelper2.copyGraphicsState(rasterBitmap, renderer);
                try {
                    // A missing layout or kind 0 means the path gets no fill.
                    if (runProps.getLayout() != null && runProps.getLayout().getKind() != 0) {
                        if (runProps.getLayout().getKind() == 1) {
                            float fillFactor = 1.0f;
                            final FillOwner fillParent = runProps.document.getParent().getFillOwner();
                            if (fillParent.getFillFormat().getFillType() == 1) {
                                // The parent's solid fill brightness is doubled; other fill types
                                // leave the factor at 1.
                                fillFactor = ((FillFormatEffectiveData)fillParent.getFillFormat()).getSolidFillColor().getBrightness() * 2.0f;
                            }
                            final float colorFactor = runProps.getLayout().getColor().getBrightness();
                            glowing = colorFactor >= 0.6;
                            // E.g. fillFactor 1 and colour brightness 0.5 give 1 × 0.5 × 2 = 1.0.
                            glowBrightness = fillFactor * colorFactor * 2.0f;
                        }
                        final TransformablePaint brush = ShapeRenderer3.createDefaultDrawing(runProps.getLayout());
                        try {
                            graphics.fillPath(brush, path);
                        }
                        finally {
                            if (brush != null) {
                                brush.dispose();
                            }
                        }
                    }
                    // The outline is stroked after the fill so it sits on top of it.
                    if (runProps.getEffectLayout() != null && runProps.getEffectLayout().hasLine()) {
                        final Pen pen = runProps.getEffectLayout().createPen();
                        try {
                            graphics.drawPath(pen, path);
                        }
                        finally {
                            if (pen != null) {
                                pen.dispose();
                            }
                        }
                    }
                }
                finally {
                    if (graphics != null) {
                        graphics.dispose();
                    }
                }
                if (hasStyleOverride) {
                    ReflectionEffectRenderer.renderReflection(rasterBitmap, rasterBitmap.getPixelBounds(), this.reflectionData, glowing, glowBrightness);
                }
                else {
                    ReflectionEffectRenderer.renderReflection(rasterBitmap, rasterBitmap.getPixelBounds(), this.reflectionData);
                }
                // Blur runs only for glowSize of at least 2, with glowSize / 3 for style-override
                // runs and glowSize / 6 otherwise; glowSize 6 gives 2 or 1.
                if (glowSize >= 2.0) {
                    if (hasStyleOverride) {
                        GaussianBlur.blurBitmap(rasterBitmap, glowSize / 3.0, 3);
                    }
                    else {
                        GaussianBlur.blurBitmap(rasterBitmap, glowSize / 6.0, 3);
                    }
                }
                // In frame mode without isVisible, the path already includes the renderer
                // transform, so the top transform is popped to avoid applying it twice and the
                // saved matrix is concatenated back afterwards.
                if (!isVisible && fromTextLocation == 0) {
                    final Matrix2 oldTransform = renderer.getTransform();
                    renderer.popTransform();
                    renderer.drawImage(rasterBitmap, point.getX(), point.getY(), rasterBitmap.getImageBounds(), rasterBitmap.getPixelBounds());
                    renderer.concatTransform(oldTransform);
                }
                else {
                    renderer.drawImage(rasterBitmap, point.getX(), point.getY(), rasterBitmap.getImageBounds(), rasterBitmap.getPixelBounds());
                }
            }
            finally {
                if (rasterBitmap != null) {
                    rasterBitmap.dispose();
                }
            }
        }
        finally {
            if (path != null) {
                path.dispose();
            }
        }
    }
    
    /**
     * Composes flip, offset and scale matrices in that order; reordering the three calls would
     * change the result.
     */
    private TransformMatrix buildReflectionTransform(final FloatPoint center, final float layoutMargin) {
        // Percentages become factors: 100 gives 1.0, -50 gives -0.5.
        final float zoomFactor = (float)this.reflectionData.getMiterLimit() / 100.0f;
        final float stretchFactor = (float)this.reflectionData.getDashOffset() / 100.0f;
        // The horizontal factor is 1 for any nonzero scale, and zero scales never reach this
        // method.
        final float flip_x = MathUtils.absInt(MathUtils.signFloat(zoomFactor));
        final float flip_y = MathUtils.signFloat(stretchFactor);
        // The y flip uses the sign of the vertical factor and shifts by twice the centre y; with a
        // negative factor and centre y 100, y 80 maps to -80 + 200 = 120.
        final float offset_y = 2.0f * center.getY();
        final TransformMatrix flipMat = new TransformMatrix(flip_x, 0.0f, 0.0f, flip_y, 0.0f, offset_y);
        final TransformMatrix sizeMat = new TransformMatrix();
        sizeMat.translate(center.getX(), center.getY());
        // Scales about the centre by the magnitudes only, since the signs are already applied by
        // flipMat.
        sizeMat.scale(MathUtils.absFloat(zoomFactor), MathUtils.absFloat(stretchFactor));
        sizeMat.translate(-center.getX(), -center.getY());
        // Vertical offset is the effect value times the margin argument: 1 in frame mode, the
        // font-size coefficient in text mode.
        final TransformMatrix offsetMat = new TransformMatrix(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, (float)this.reflectionData.getRotation() * layoutMargin);
        final TransformMatrix m = new TransformMatrix(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
        m.concatenateMatrixOrdered(flipMat, 1);
        m.concatenateMatrixOrdered(offsetMat, 1);
        m.concatenateMatrixOrdered(sizeMat, 1);
        return m;
    }
}
