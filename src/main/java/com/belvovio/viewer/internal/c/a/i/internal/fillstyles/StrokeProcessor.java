/*
 * Draws an inside or outside stroke into an ARGB32 pixel buffer. A SoftStroke first processes the
 * pixels to produce a stroke mask and bounds. renderFill then rasterizes the fill settings (solid
 * color, gradient or tile) into a temporary cache. applyInside or applyOutside then combines
 * source alpha, mask and fill for each pixel and writes the results into the target buffer.
 * process works in place, while processInto can write to a separate array; position 1 is rejected
 * both in the constructor and at processing time.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing3.internal.colors.ColorBlender;
import com.belvovio.viewer.internal.drawing3.internal.enums.StrokePosition;
import com.belvovio.viewer.internal.drawing3.internal.errors.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.FillFormat;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.FillFormatBase;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientOptions;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientRenderer2;
import com.belvovio.viewer.internal.drawing3.internal.fillsettings.GradientSettings;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.TileRenderer;
import com.belvovio.viewer.internal.drawing3.internal.rasters.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.i.internal.filters.ColorFillLoader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.EnumUtils;

/**
 * Stroke processor.
 */
public class StrokeProcessor implements PixelProcessor {

    /**
     * 0 selects inside and 2 selects outside; the constructor accepts no other values.
     */
    private final short strokePosition;
    /**
     * Supplies the mask and bounds that the apply steps read, so it must process the pixels before
     * they run.
     */
    private final SoftStroke stroke;
    /**
     * Cast by renderFill according to its fill type: FillFormat for 0, GradientSettings for 1 and
     * GradientOptions for 2.
     */
    private final FillFormatBase fillSettings;

    /// <summary>
    /// Initializes a new instance of the <see cref="StrokeProcessor"/> class.
    /// </summary>
    /// <param name="fillSettings">The fill settings.</param>
    /// <param name="strokePosition">The stroke position.</param>
    /// <param name="radius">The radius.</param>
    /// <exception cref="InvalidOperationException"></exception>
    public StrokeProcessor(FillFormatBase fillSettings, short strokePosition, double radius) {
        this.fillSettings = fillSettings;
        this.strokePosition = strokePosition;

        this.stroke = new SoftStroke(radius, strokePosition);

        // only the inside (0) and outside (2) positions are supported
        if (strokePosition != 0 && strokePosition != 2) {
            throw new InvalidOperationException("Use combination of Inside and Outside stroke instead of Center Stroke");
        }
    }

    /// <summary>
    /// Processes the specified pixels.
    /// </summary>
    /// <param name="bounds">The bounds.</param>
    /// <param name="pixels2">The pixels to process.</param>
    /// <param name="processBounds">The process bounds.</param>
    /// <param name="processSize">The process size.</param>
    /// <exception cref="InvalidOperationException">
    /// </exception>
    @Override
    public final void process(Rectangle2 bounds, int[] pixels2, Point2 processBounds, Point2 processSize) {
        final int[] pixels = pixels2;

        // Runs the stroke over the pixels before the fill is applied, because both apply steps
        // read its bounds and mask.
        this.stroke.process(bounds, pixels, processBounds, processSize);

        switch (this.strokePosition) {
            case 1:
                throw new InvalidOperationException(
                        "Use combination of Inside and Outside stroke instead of Center Stroke");

            case 0:
                // Source and target are the same array here, so the stroke is written over the
                // original pixels.
                applyInside(pixels, pixels);
                break;

            case 2:
                applyOutside(pixels, pixels);
                break;


            default:
                throw new InvalidOperationException(
                        StringHelper.concat(new String[]{"Unsupported value of StrokePosition type: ",
                                StrokePosition.toString(StrokePosition.class, this.strokePosition)}));
        }
    }

    /**
     * Processes the pixels and writes the result into the target array, which may be
     * the source array itself.
     *
     * @param bounds      The bounds.
     * @param pixels      The pixels array.
     * @param processBox  The process box.
     * @param processSize The process size.
     * @param target      The processed pixels.
     */
    public final void processInto(Rectangle2 bounds, int[] pixels, Point2 processBox, Point2 processSize, int[] target) {
        // Copies of the bounds and points are passed, so the stroke receives its own instances
        // rather than the caller's.
        this.stroke.process(bounds.copy(), pixels, processBox.copy(), processSize.copy());

        switch (this.strokePosition) {
            case 1:
                throw new InvalidOperationException(
                        "Use combination of Inside and Outside stroke instead of Center Stroke");

            case 0:
                // Pixels are read from the processed array and written into target, which may be
                // that same array.
                applyInside(pixels, target);
                break;

            case 2:
                applyOutside(pixels, target);
                break;

            default:
                throw new InvalidOperationException(
                        StringHelper.concat(new String[]{"Unsupported value of StrokePosition type: ",
                                EnumUtils.toString(StrokePosition.class, this.strokePosition)}));
        }
    }

    private void applyInside(int[] source, int[] target) {
        int[][] capturer = new int[][]{null};

        // render a fill
        Rectangle2 fillBounds = this.stroke.getBounds();
        // renderFill stores the rendered pixels in capturer[0] and returns the rectangle they
        // cover. That rectangle's origin and width turn stroke coordinates into offsets in the
        // fill array.
        Rectangle2 rectangle1 = renderFill(fillBounds, capturer);
        int[] fillArgb32Pixels = capturer[0];

        ColorBlender colorBlender = new ColorBlender();
        final int fx = rectangle1.getX();
        final int fy = rectangle1.getY();
        final int fw = rectangle1.getWidth();
        final int fh = rectangle1.getHeight();

        // clip the loop to the rendered fill area
        int maxX = Math.min(fx + fw, fillBounds.getWidth());
        int maxY = Math.min(fy + fh, fillBounds.getHeight());
        int minX = Math.max(fx, 0);
        int minY = Math.max(fy, 0);

        byte[] mask = this.stroke.getMask();

        // fill pixels calculation
        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) {
                // Source, target and mask share the stroke area's row-major layout, with a row
                // length equal to its width.
                final int index = (y * fillBounds.getWidth() + x);

                int value = (source[index] >> 24) & 0xff;
                // Only pixels with some source alpha receive fill; fully transparent pixels keep
                // their target value.
                if (value != 0) {
                    int fillColor = fillArgb32Pixels[(y - fy) * fw + (x - fx)];

                    // Where the source alpha exceeds the mask, the fill is blended with mask times
                    // alpha over 255: mask 100 and alpha 200 give 100 × 200 / 255.0 ≈ 78.4 before
                    // TypeHelper.toByte. Where the alpha is at or below the mask, the fill color
                    // is used unchanged.
                    if (value > (mask[index] & 0xff)) {
                        fillColor = colorBlender.blend(0, fillColor, TypeHelper.toByte(((mask[index] & 0xff) * value) / 255.0));
                    }

                    target[index] = fillColor;
                }
            }
        }
    }

    private void applyOutside(int[] source, int[] target) {
        ColorBlender colorBlender = new ColorBlender();

        Rectangle2 processBounds = this.stroke.getBounds();
        int[][] capturer = new int[][]{null};

        // render a fill
        Rectangle2 rectangle = renderFill(processBounds, (capturer));
        int[] fillArgb32Pixels = capturer[0];

        int maxX = Math.min(rectangle.getWidth() + rectangle.getX(), processBounds.getWidth());
        int maxY = Math.min(rectangle.getHeight() + rectangle.getY(), processBounds.getHeight());
        int minX = Math.max(rectangle.getX(), 0);
        int minY = Math.max(rectangle.getY(), 0);

        // fill pixels calculation
        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) {
                final int index = (y * processBounds.getWidth() + x);
                // The mask array is fetched from the stroke on each iteration and indexed with the
                // same row-major layout as the source.
                final byte maskValue = this.stroke.getMask()[index];
                int pixalpha = (source[index] >> 24) & 0xff;

                // Fill goes only where the stroke mask is nonzero and the source pixel is not
                // fully opaque.
                if (maskValue != 0 && pixalpha != 255) {
                    int fillColor = fillArgb32Pixels[(y - rectangle.getY()) * rectangle.getWidth() + (x - rectangle.getX())];
                    final int fillAlpha = (fillColor >> 24) & 0xff;

                    // When the mask is weaker than the fill alpha, the fill keeps its RGB and
                    // takes the mask as its alpha: fill alpha 255 with mask 100 gives alpha 100.
                    if ((maskValue & 0xff) < fillAlpha) {
                        // stroke has supremacy over the fill
                        // mask alpha adjustment
                        fillColor = (fillColor & 0xffffff) | ((maskValue & 0xff) << 24);
                    } else if (pixalpha < fillAlpha) {
                        // the picture pixel lies below the stroke pixel,
                        // so they are alpha-blended
                        byte backgroundAlpha = (byte) 255;
                        // The mask is scaled by the source alpha and then subtracted from 255:
                        // mask 255 and source alpha 64 give 64, leaving 191 as the blend value,
                        // which the byte holds as -65.
                        final byte merged = (byte) (((byte) (((((maskValue & 0xff) * pixalpha) / 255)) & 0xff)));
                        backgroundAlpha -= merged;
                        fillColor = colorBlender.blend(0, fillColor, backgroundAlpha);
                    }

                    // When neither branch applies, the rendered fill color is written as it is.
                    target[index] = fillColor;
                }
            }
        }
    }

    /// <summary>
    /// Renders the fill.
    /// </summary>
    /// <param name="fillBounds">The fill bounds.</param>
    /// <param name="pixels2">Receives the rendered pixels in its first element.</param>
    /// <returns>Bounding rectangle of rendered pixels.</returns>
    private Rectangle2 renderFill(Rectangle2 fillBounds, int[][] pixels2) {
        // render a fill
        int fillType = fillSettings.getFillType();
        // The fill area starts as the stroke's expanded bounds. Gradient settings overwrite it
        // with the expanded bounds when smooth, or with the passed fill bounds otherwise.
        Rectangle2 rectangle = stroke.getExpandedBounds();

        GradientSettings gradientSettings = TypeHelper.tryCast(fillSettings, GradientSettings.class);
        if (gradientSettings != null) {
            (gradientSettings.isSmooth() ? stroke.getExpandedBounds() : fillBounds).copyTo(rectangle);
        }

        // The cache matches the fill area, so the pixel array loaded from it has the rectangle's
        // width as its row length, which the apply loops rely on.
        CachedRasterImage cache = new CachedRasterImage(null, rectangle.getWidth(), rectangle.getHeight());
        try {
            PixelOperation loader;
            switch (fillType) {
                case 0: {
                    Color2 color = ((FillFormat) fillSettings).getColor();
                    loader = new ColorFillLoader(cache, color.toArgb());
                    break;
                }
                case 1: {
                    loader = new GradientRenderer2(cache, rectangle,
                            (GradientSettings) fillSettings);
                    break;
                }
                case 2: {
                    // Tile fills are laid out against the stroke bounds, while gradients use the
                    // possibly expanded rectangle.
                    loader = new TileRenderer(cache, fillBounds, (GradientOptions) fillSettings);
                    break;
                }
                default:
                    // Any other fill type throws, and the finally block still closes the cache.
                    throw new ArgumentOutOfRangeException("FillSettings.FillType");
            }

            loader.apply(cache.getBounds());
            // The pixels are read out of the cache before the finally block closes it.
            pixels2[0] = cache.loadArgb32Pixels(cache.getBounds());

        } finally {
            cache.close();
        }

        return rectangle;
    }


}
