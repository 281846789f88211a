/*
 * Paints an inside or outside stroke into ARGB pixel buffers as a PixelSink. The constructor
 * builds a StrokeFillMapLoader from the size and position and accepts only position 0 (inside) or
 * 2 (outside). Each write first passes the pixels to that workspace, whose mask and source bounds
 * are then read. Next, applyInside or applyOutside calls renderFill, which paints a solid,
 * gradient or pattern fill onto a temporary CachedRaster. The fill is then combined per pixel with
 * the source alpha and the workspace mask. writePixels changes the input buffer in place, while
 * applyToBuffer writes into a separate result buffer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.blend.ColorBlendMode;
import com.belvovio.viewer.internal.effects.StrokeAlignment;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.errors.StrokeException;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ColorSource;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientPainter;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientSettings;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ObservableElement;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.PatternPainter;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.PatternSettings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.render.cache2.CachedRaster;
import com.belvovio.viewer.internal.render.cache2.SolidColorFiller;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumUtil;

public class StrokeEffect implements PixelSink
{

    private final short strokePosition;
    private final StrokeFillMapLoader workspace;
    /**
     * Fill settings whose getType picks solid (0), gradient (1) or pattern (2) painting in
     * renderFill.
     */
    private final ObservableElement fill;

    /**
     * Initializes a new instance of the {@link StrokeEffect} class.
     * 
     * @param fillSettings
     *            The fill settings.
     * @param strokePosition
     *            The stroke type.
     * @param size
     *            The size of the stroke.
     */
    public StrokeEffect(ObservableElement fillSettings, short strokePosition, double size)
    {
        this.fill = fillSettings;
        this.strokePosition = strokePosition;

        // The workspace is built before the position check, so a rejected position still runs the
        // StrokeFillMapLoader constructor before the exception.
        workspace = new StrokeFillMapLoader(size, strokePosition);

        // only inside (0) and outside (2) strokes are supported
        if (strokePosition != 0 && strokePosition != 2)
        {
            throw new StrokeException("Use combination of Inside and Outside stroke instead of Center Stroke");
        }
    }

    @Override
    public final void writePixels(Rectangle2 bounds, int[] pixels, Point2 offsets, Point2 alignment)
    {
        // Must run first, because applyInside and applyOutside read the workspace mask and source
        // bounds that this call sets up. The same array is passed as source and target, so the
        // stroke overwrites the input.
        workspace.writePixels(bounds, pixels, offsets, alignment);

        switch (this.strokePosition)
        {
            case 0: // inside
                applyInside(pixels, pixels);
                break;
            case 1: // center
                throw new StrokeException("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2: // outside
                applyOutside(pixels, pixels);
                break;
            default:
                throw new StrokeException(Strings.concat(new String[] { "Unsupported value of StrokePosition type: ", StrokeAlignment.toString(StrokeAlignment.class, this.strokePosition) }));
        }
    }

    public final void applyToBuffer(Rectangle2 bounds, int[] pixels, Point2 offsets, Point2 alignment, int[] result)
    {
        // Copies of bounds, offsets and alignment are handed to the workspace instead of the
        // caller's instances. The source pixels are read here, and the stroke goes into result.
        workspace.writePixels(bounds.copy(), pixels, offsets.copy(), alignment.copy());

        switch (this.strokePosition)
        {
            case 0: // inside
                applyInside(pixels, result);
                break;
            case 1: // center
                throw new StrokeException("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2: // outside
                applyOutside(pixels, result);
                break;
            default:
                throw new StrokeException(Strings.concat(new String[] { "Unsupported value of StrokePosition type: ", EnumUtil.toString(StrokeAlignment.class, this.strokePosition) }));
        }
    }

    private void applyInside(int[] oldPixels, int[] finalPixels)
    {
        // A one-element array that lets renderFill return the fill pixels alongside the bounds it
        // returns.
        int[][] fillPixels = new int[][] { null };
        Rectangle2 fillBounds = workspace.getSourceBounds();
        Rectangle2 brushResultsBounds = renderFill(fillBounds, fillPixels);
        int[] fillMap = fillPixels[0];

        ColorBlendMode blend = new ColorBlendMode();
        int bx = brushResultsBounds.getX();
        int by = brushResultsBounds.getY();
        int bw = brushResultsBounds.getWidth();

        int bxbw = bx + bw;
        int width = workspace.getSourceBounds().getWidth();

        // The loop is clipped to both the fill rectangle and the source area. Example: bx=-3,
        // bw=10 and source width 5 give left 0 and right 5.
        int right = Math.min(bxbw, width);
        int bottom = Math.min(by + brushResultsBounds.getHeight(), workspace.getSourceBounds().getHeight());
        int left = Math.max(bx, 0);
        int top = Math.max(by, 0);
        byte[] aMap = workspace.getMask();

        for (int x = left; x < right; x++)
        {
            for (int y = top; y < bottom; y++)
            {
                // Index into the source and mask, using the source width as row stride.
                int index = y * width + x;
                int mask = oldPixels[index];
                int maskAlpha = (mask >> 24) & 0xff;

                // Transparent source pixels are skipped, so the inside stroke never reaches
                // outside the shape, and those target pixels keep their values.
                if (maskAlpha != 0)
                {
                    // Index into the fill buffer, relative to its origin with row stride bw.
                    // Example: x=2, y=1, bx=-3, by=0, bw=10 gives 1*10 + 5 = 15.
                    int fillIndex = (y - by) * bw + (x - bx);
                    int fill = fillMap[fillIndex];
                    int temp = fill;
                    byte alpha = aMap[index];
                    int normal = 0;

                    // When the source is more opaque than the stroke mask, the fill is mixed onto
                    // zero at mask alpha scaled by source alpha. Example: mask 128 and source 255
                    // give 128*255/255 = 128. Otherwise the fill pixel is copied as it is.
                    if (maskAlpha > (alpha & 0xff))
                    {
                        byte alphaFinal = TypeHelper.toByte((((alpha & 0xff) * (maskAlpha)) / 255d));
                        normal = blend.mix(normal, temp, alphaFinal);
                    }
                    else
                    {
                        normal = fill;
                    }

                    finalPixels[index] = normal;
                }
            }
        }
    }

    private void applyOutside(int[] oldPixels, int[] finalPixels)
    {
        ColorBlendMode blend = new ColorBlendMode();
        int[][] fillPixels = new int[][] { null };
        Rectangle2 fillBounds = workspace.getSourceBounds();
        Rectangle2 brushResultsBounds = renderFill(fillBounds, fillPixels);
        int[] fillMap = fillPixels[0];

        // Clipped to both the fill rectangle and the source area, as in applyInside.
        int right = Math.min(brushResultsBounds.getWidth() + brushResultsBounds.getX(), workspace.getSourceBounds().getWidth());
        int bottom = Math.min(brushResultsBounds.getHeight() + brushResultsBounds.getY(), workspace.getSourceBounds().getHeight());
        int left = Math.max(brushResultsBounds.getX(), 0);
        int top = Math.max(brushResultsBounds.getY(), 0);

        for (int x = left; x < right; x++)
        {
            for (int y = top; y < bottom; y++)
            {
                int index = y * workspace.getSourceBounds().getWidth() + x;
                // The mask byte is sign-extended here, so values above 127 turn negative. The zero
                // test still holds, and every later use masks with 0xff.
                int alpha = (workspace.getMask()[index]);

                if (alpha == 0)
                {
                    continue;
                }

                int mask = oldPixels[index];
                int maskAlpha = (mask >> 24) & 0xff;

                // Fully opaque source pixels are left alone, since an outside stroke only shows
                // where the shape is not fully covering.
                if (maskAlpha == 255)
                {
                    continue;
                }

                int fillIndex = (y - brushResultsBounds.getY()) * brushResultsBounds.getWidth() + (x - brushResultsBounds.getX());
                int fill = fillMap[fillIndex];
                int fillAlpha = (fill >> 24) & 0xff;
                int temp = fill;
                // When the mask alpha is below the fill's alpha, the fill keeps its RGB and takes
                // the mask alpha. Example: fill 0xFF00FF00 with mask 0x40 becomes 0x4000FF00.
                if ((alpha & 0xff) < fillAlpha)
                {
                    fill = (temp & 0x00ffffff) | ((alpha & 0xff) << 24);
                }
                else
                {
                    // Otherwise, when the source is more transparent than the fill, the fill is
                    // mixed onto zero at 255 minus mask times source over 255. Example: mask 255,
                    // source 100 gives alpha2 100 and alphaFinal 155.
                    if (maskAlpha < fillAlpha)
                    {
                        byte alpha2 = (byte) ((alpha & 0xff) * maskAlpha / 255);
                        byte alphaFinal = (byte) (255 - (alpha2 & 0xff));

                        int normal = 0;
                        normal = blend.mix(normal, temp, alphaFinal);

                        fill = normal;
                    }
                }

                finalPixels[index] = fill;
            }
        }
    }

    /**
     * Paints the fill onto a temporary raster and stores its pixels in result[0]. It returns the
     * rectangle those pixels cover, which callers use as origin and stride when indexing the fill.
     */
    private Rectangle2 renderFill(Rectangle2 source, int[][] result)
    {
        int fillStyle = this.fill.getType();
        Rectangle2 boundsRenderSurface = workspace.getResultBounds();

        // define the size of the target surface for the gradient.
        GradientSettings fillSettings = TypeHelper.tryCast(this.fill, GradientSettings.class);
        // For gradient fills, the render rectangle takes the workspace result bounds when aligned
        // and the source bounds otherwise. Other fill kinds keep the result bounds.
        if (fillSettings != null)
        {
            if (fillSettings.isAligned())
            {
                workspace.getResultBounds().copyTo(boundsRenderSurface);
            }
            else
            {
                source.copyTo(boundsRenderSurface);
            }
        }

        CachedRaster surface = new CachedRaster(null, boundsRenderSurface.getWidth(), boundsRenderSurface.getHeight());

        // The finally block closes the raster even when a painter throws or the fill type is
        // unsupported.
        try
        {
            Flusher painter;

            switch (fillStyle)
            {
                case 0: // solid color
                {
                    // Each case casts the fill to the type its painter needs, so a fill whose
                    // getType disagrees with its class throws ClassCastException.
                    ColorSource colorSettings = (ColorSource) this.fill;
                    Color2 color = colorSettings.getColor();
                    painter = new SolidColorFiller(surface, color.toArgb());
                    break;
                }
                case 1: // gradient
                    painter = new GradientPainter(surface, boundsRenderSurface, (GradientSettings) this.fill);
                    break;
                case 2: // pattern
                    // Patterns are laid out over the source rectangle, while gradients use the
                    // render rectangle.
                    painter = new PatternPainter(surface, source, (PatternSettings) this.fill);
                    break;
                default:
                    throw new ArgumentOutOfRangeException2("FillSettings.FillType");
            }

            painter.flush(surface.getBounds());
            // The whole raster is read back, so result[0] matches the size of boundsRenderSurface.
            result[0] = surface.readPixels(surface.getBounds());
        }
        finally
        {
            surface.close();
        }
        return boundsRenderSurface;
    }
}
