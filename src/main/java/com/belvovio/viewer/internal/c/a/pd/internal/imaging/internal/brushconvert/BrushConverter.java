/*
 * Turns a brush description into the object a canvas paints with: a colour for solid fills, a
 * canvas gradient for linear and radial fills, or a canvas pattern for texture and image brushes.
 * convert reads the brush's numeric type code and hands the brush to exactly one private
 * converter. The two bitmap-based kinds are first drawn by BrushRasterizer, and their bytes are
 * then loaded into the shared image cache before the canvas builds a pattern from them. The cache
 * and the canvas are fixed at construction and used by every conversion.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushconvert;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.ColorConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.GradientHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.ImageConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.canvasapi.Canvas;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.canvasapi.Gradient;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.canvasapi.Pattern;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.script.ImageCache;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.images.CachedImage;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.primitives.Brush;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.primitives.Brush2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.primitives.ClipRegion;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.primitives.GradientBrush;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.primitives.ImageData;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.primitives.LinearGradientBrush2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.primitives.TextureBrush2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;

/// <summary>
/// Converts different kind of brushes for light weight primitives into canvas objects
/// </summary>
public class BrushConverter {

    private final ImageCache imageCache;
    private final Canvas canvasContext;

    /**
     * Both collaborators are required, so a null for either fails here with ArgumentNullException
     * rather than later inside a conversion.
     */
    public BrushConverter(ImageCache imageCache, Canvas canvasContext) {
        if (imageCache == null) {
            throw new ArgumentNullException("imageCache");
        }
        if (canvasContext == null) {
            throw new ArgumentNullException("canvasContext");
        }
        this.imageCache = imageCache;
        this.canvasContext = canvasContext;
    }

    /// <summary>
    /// Convert brush into canvas representation
    /// </summary>
    public final Object convert(Brush2 brush) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        // The type code alone picks the cast, so a brush whose code and runtime class disagree
        // fails with ClassCastException. Codes outside 0 to 4 reach the default branch.
        switch (brush.getType()) {
            case 0:
                return convertSolid((ClipRegion) brush);
            case 1:
                return convertTextureBrush((TextureBrush2) brush);
            case 2:
                return convertPatternBrush((ImageData) brush);
            case 3:
                return convertLinearGradient((LinearGradientBrush2) brush);
            case 4:
                return convertRadialGradient((GradientBrush) brush);
            default:
                throw new NotSupportedException(StringUtils.format("Brush type {0} is not supported", new Object[]{TypeHelper.getTypeInfo(Brush.class).getName()}));
        }
    }

    private static Object convertSolid(ClipRegion brush) {
        return ColorConverter.toAwtColor(brush.getColor());
    }

    private Object convertTextureBrush(TextureBrush2 brush) {
        // The brush is drawn into a fixed-size bitmap by BrushRasterizer, and convertBitmap then
        // turns that bitmap into a canvas pattern.
        return convertBitmap(BrushRasterizer.rasterizeTextureBrush(brush));
    }

    private Object convertPatternBrush(ImageData brush) {
        return convertBitmap(BrushRasterizer.rasterizeBrush(brush));
    }

    private Object convertLinearGradient(LinearGradientBrush2 brush) {
        // Get start and end point
        FloatPoint start = brush.getStart().getPoint();
        FloatPoint end = brush.getEnd().getPoint();
        // Transform bounds to points
        if (start.isEmpty() || end.isEmpty()) {
            // An empty start or end point means the brush supplies only bounds and an angle, so
            // both points are recomputed from those. A set start paired with an empty end still
            // has both points replaced.
            start = GradientHelper.startPoint(brush.getBounds(), brush.getAngle());
            end = GradientHelper.endPoint(brush.getBounds(), brush.getAngle());
        }
        // Create gradient
        Gradient gradient = canvasContext.createLinearGradient(start.getX(), start.getY(), end.getX(), end.getY());
        // Apply gradient settings
        GradientHelper.applyGradient(gradient, brush);
        return gradient;
    }

    /**
     * The first circle of the canvas radial gradient sits on the brush centre with the computed
     * radius, and the second shares that centre with radius zero, so the two circles are
     * concentric. The brush settings are applied afterwards through GradientHelper.
     */
    private Object convertRadialGradient(GradientBrush brush) {
        // Calculate radius
        float radius = GradientHelper.radius(brush);
        // Create
        Gradient gradient = canvasContext.createRadialGradient(brush.getCenter().getX(), brush.getCenter().getY(), radius, brush.getCenter().getX(), brush.getCenter().getY(), 0);
        // Apply gradient settings
        GradientHelper.applyGradient(gradient, brush);
        return gradient;
    }

    /**
     * The bitmap is serialized to bytes and loaded through the image cache given to the
     * constructor. The resulting cached image becomes the pattern source on the same canvas that
     * creates the gradients.
     */
    private Pattern convertBitmap(Bitmap2 bitmap) {
        // Convert bitmap into raw data
        byte[] bytes = ImageConverter.toBytes(bitmap);
        // Load raw data into cached image of canvas
        CachedImage image = this.imageCache.load(bytes);
        // Create from brush pattern
        return this.canvasContext.createPattern(image);
    }
}
