/*
 * Thin static wrappers that pass clip regions, transforms, images, pens and brushes straight to
 * Graphics2, ColorMatrix2, GraphicsPath or TextureBrush calls. Most methods are one forwarding
 * call, and several ignore some of their parameters. Only tryApplyStyle and pickElement hold
 * logic: the first saves and restores the graphics transform around a clip change, and the second
 * merges two regions with a fallback. Nothing is kept between calls, so any state lives in the
 * objects passed in.
 */
package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.common.platform.runtime.core.drawing.MaskSpec;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.imaging2.ImageSettings;

//
// Static helpers that forward drawing operations to graphics, region and path objects.
//
public class ElementHelper {

    public static void applyElement(Graphics2 graphics, ColorMatrix2 colorMatrix) {
        graphics.intersectClip(colorMatrix);
    }

    public static void applyElements(MaskSpec image, FloatPoint[] destPoints, RectangleF2 srcRect,
                                     int graphicsUnit, ImageSettings imageAttrs, Graphics2 graphics) {
        // The image is drawn from srcRect.copy() rather than from the caller's srcRect object.
        graphics.drawImage(image, destPoints, srcRect.copy(), graphicsUnit, imageAttrs);
    }

    /**
     * The result is false whatever realImage is, so callers cannot use the return value to tell
     * whether a clip was set.
     */
    public static boolean tryApplyStyle(Graphics2 graphics, ColorMatrix2 elements, TransformMatrix colorTransform, boolean realImage) {
        TransformMatrix matrix = graphics.getTransform();
        // The clip is set while the transform is reset, and only afterwards is the saved matrix
        // put back and multiplied by colorTransform. Moving setClip after setTransform would set
        // it while the saved transform is active.
        graphics.resetTransform();
        if (realImage) {
            graphics.setClip(elements.deepClone());
        }

        graphics.setTransform(matrix);
        graphics.multiplyTransform(colorTransform);
        return false;
    }

    /**
     * When result is finite for graphics, it is intersected with clone and returned. When the
     * intersection throws a RuntimeException, or result is infinite, a deep clone of clone is
     * returned instead, so the caller always gets a region.
     */
    public static ColorMatrix2 pickElement(Graphics2 graphics, ColorMatrix2 result, ColorMatrix2 clone) {
        if (!result.isInfinite(graphics)) {
            try {
                result.intersect(clone);
            } catch (RuntimeException ex) {
                result = clone.deepClone();
            }
        } else {
            result = clone.deepClone();
        }

        return result;
    }

    /**
     * The region is built from the path first and only then transformed, so the path's coordinates
     * are mapped by matrix.
     */
    public static ColorMatrix2 createElement(GraphicsPath path, TransformMatrix matrix) {
        ColorMatrix2 region = new ColorMatrix2(path);
        region.transform(matrix);
        return region;
    }

    public static void noOp(RasterBitmap bitmap) {
        // intentionally does nothing
    }

    /**
     * fontSize is not used. The brush rectangle always starts at 0,0 and takes its width and
     * height from rotatedContentSize.
     */
    public static TextureBrush createSizedPlacement(MaskSpec mask, int size, IntSize rotatedContentSize, boolean fontSize) {
        return new TextureBrush(mask, size, new IntRect(0, 0, rotatedContentSize.getWidth(), rotatedContentSize.getHeight()));
    }

    public static TextureBrush createPlacement(MaskSpec mask) {
        return new TextureBrush(mask);
    }

    /**
     * path is not used; only brush and opacity reach combineClip.
     */
    public static void applyBrushAt(Graphics2 graphics, ColorMatrix2 brush, GraphicsPath path, int opacity) {
        graphics.combineClip(brush, opacity);
    }

    public static void applyStyleAt(Graphics2 graphics, TransformMatrix transform, int transformHash) {
        graphics.multiplyTransformInOrder(transform, transformHash);
    }

    /**
     * Both arguments are ignored, and a new TransformMatrix is returned on every call.
     */
    public static TransformMatrix createStyle(ColorMatrix2 brush, Graphics2 state) {
        return new TransformMatrix();
    }

    public static void applyPen(GraphicsPath path, Pen pen) {
        path.stroke(pen);
    }

    public static void applyPenWithBrush(Graphics2 graphics, Pen pen, GraphicsPath path) {
        graphics.drawPath(pen, path);
    }

    /**
     * Returns true exactly when region.isEmpty reports the region empty for graphics.
     */
    public static boolean hasStyle(ColorMatrix2 region, Graphics2 graphics) {
        return region.isEmpty(graphics);
    }
}
