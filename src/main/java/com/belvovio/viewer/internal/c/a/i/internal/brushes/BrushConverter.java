package com.belvovio.viewer.internal.c.a.i.internal.brushes;

import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.canvasutil.CssColors;
import com.belvovio.viewer.internal.c.a.i.internal.canvasutil.GradientHelper;
import com.belvovio.viewer.internal.c.a.i.internal.canvasutil.ImageBytes;
import com.belvovio.viewer.internal.drawing5.BrushType2;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.BrushOperation;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.drawing5.LinearGradient;
import com.belvovio.viewer.internal.drawing5.RadialGradient;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.canvas.CanvasGradient;
import com.belvovio.viewer.internal.c.a.i.internal.canvas.CanvasPattern;
import com.belvovio.viewer.internal.c.a.i.internal.canvas.Context2D;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.canvas2.ImageCache;
import com.belvovio.viewer.internal.c.a.i.internal.javascript.JsExpression;

/**
 * Converts brushes to canvas objects.
 */
public class BrushConverter {
    /**
     * The image cache.
     */
    private final ImageCache imageCache;

    /**
     * HTML5 canvas context 2d
     */
    private final Context2D canvasContext;

    /**
     * Initializes a new instance of the {@link BrushConverter} class.
     *
     * @param imageCache The image cache.
     */
    public BrushConverter(ImageCache imageCache, Context2D canvasContext) {
        // Both dependencies are required up front. Bitmap brushes store their image in the cache,
        // and every gradient or pattern is created through the context.
        if (imageCache == null) {
            throw new ArgumentNullException("imageCache");
        }
        if (canvasContext == null) {
            throw new ArgumentNullException("canvasContext");
        }
        this.imageCache = imageCache;
        this.canvasContext = canvasContext;
    }

    /**
     * Converts the brush to javascript string.
     *
     * @param brush The model.
     * @return Brush implementation.
     */
    public final Object convertBrush(Brush2 brush) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        // Each type code fixes the expected subclass. A brush whose code and class disagree fails
        // with a ClassCastException at the cast.
        switch (brush.getType()) {
            case 0:
                return convertSolidBrush((SolidBrush2) brush);
            // Codes 1 and 2 are rasterized to a bitmap tile and returned as a canvas pattern.
            // Codes 0, 3 and 4 map to a color string or a canvas gradient.
            case 1:
                return convertGradientBrush((BrushOperation) brush);
            case 2:
                return convertTextureBrush((ImageBrush) brush);
            case 3:
                return convertLinearBrush((LinearGradient) brush);
            case 4:
                return convertRadialBrush((RadialGradient) brush);
            default:
                throw new NotSupportedException(StringHelper.format("Brush type {0} is not supported",
                        new Object[]{TypeHelper.getInfo(BrushType2.class).getName()}));
        }
    }

    /**
     * Converts the solid color brush to string.
     *
     * @param brush The brush.
     * @return Brush implementation.
     */
    private static Object convertSolidBrush(SolidBrush2 brush) {
        // Solid brushes become a CSS color string, which a canvas accepts directly as a fill or
        // stroke style.
        return CssColors.toCssColor(brush.getColor());
    }

    /**
     * Converts the gradient brush to string.
     *
     * @param brush The brush.
     * @return Brush implementation.
     */
    private Object convertGradientBrush(BrushOperation brush) {
        // Get the bitmap to draw
        Bitmap2 bitmap = BrushRasterizer.renderGradientTile(brush);
        // Convert bitmap object
        return convertBitmap(bitmap);
    }

    /**
     * Converts the texture brush to string.
     *
     * @param brush The brush.
     * @return Brush implementation.
     */
    private Object convertTextureBrush(ImageBrush brush) {
        // Get the bitmap to draw
        Bitmap2 bitmap = BrushRasterizer.renderTextureTile(brush);
        // Convert bitmap object
        return convertBitmap(bitmap);
    }

    /**
     * Converts the linear brush to string.
     *
     * @param brush The brush.
     * @return Brush implementation.
     */
    private Object convertLinearBrush(LinearGradient brush) {
        // Get the gradient start point
        FloatPoint start = brush.getStart();
        // Get the gradient end point
        FloatPoint end = brush.getEnd();
        // Handle empty points.
        if (start.isEmpty() || end.isEmpty()) {
            // If either endpoint is empty, both endpoints are recomputed from the angle and
            // bounds, so a single valid endpoint is discarded.
            start = GradientHelper.getGradientStart(brush.getAngle(), brush.getBounds());
            end = GradientHelper.getPointOnAngle(brush.getAngle(), brush.getBounds());
        }

        // Create gradient object
        CanvasGradient gradient = canvasContext.createLinearGradient(start.getX(), start.getY(), end.getX(), end.getY());
        // Add gradient stops
        GradientHelper.addLinearStops(gradient, brush);
        // Return result
        return gradient;
    }

    /**
     * Converts the radial brush to string.
     *
     * @param brush The brush.
     * @return Brush implementation.
     */
    private Object convertRadialBrush(RadialGradient brush) {
        // Get the radius
        float radius = GradientHelper.getBrushRadius(brush);
        // Create gradient object
        CanvasGradient gradient = canvasContext.createRadialGradient(brush.getCenter().getX(), brush.getCenter().getY(), radius,
                brush.getCenter().getX(), brush.getCenter().getY(), 0.0F);
        // Add gradient stops
        GradientHelper.addRadialStops(gradient, brush);
        // Return result
        return gradient;
    }

    /**
     * Converts the bitmap to string.
     *
     * @param bitmap The bitmap.
     * @return Brush implementation.
     */
    private CanvasPattern convertBitmap(Bitmap2 bitmap) {
        // Get the image bytes
        byte[] bytes = ImageBytes.toBmpBytes(bitmap);
        // Create image object
        JsExpression image = imageCache.toImageReference(bytes);
        // Create pattern
        return  canvasContext.createPattern(image);
    }
}
