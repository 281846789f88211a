/*
 * Paints a stroke along a path into an ARGB pixel buffer, using a solid, texture or pattern fill.
 * The constructor builds a PathOperation2 pen for the given width and stroke type. process first
 * lets the pen compute a coverage mask and bounds. renderFillMask then draws the fill into a
 * temporary cache, and the inside or outside blend merges those fill pixels into the buffer under
 * the mask. The constructor accepts only stroke types 0 and 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.FillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.ShapeFillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.SolidFillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.TextureFillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.TiledImageBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.PatternFillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.blending.ArgbBlender;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.CachedArgb32Image;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.CacheFillWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PointPair;

public class PathSegment4 implements PixelProcessor {
    /**
     * Built once and reused; its mask and bounds are what both blend methods read after process.
     */
    private final PathOperation2 strokePen;
    private final short strokeType;
    private final FillSettings fillSettings;

    public PathSegment4(FillSettings fillSettings, short strokeType, double strokeWidth) {
        this.fillSettings = fillSettings;
        this.strokeType = strokeType;
        strokePen = new PathOperation2(strokeWidth, strokeType);

        // Type 1, a centered stroke, is refused here; the message tells callers to combine inside
        // and outside strokes instead.
        if ((strokeType != 0 && strokeType != 2)) {
            throw new ArgumentException2("Use combination of Inside and Outside stroke instead of Center Stroke");
        }
    }

    @Override
    public final void process(ArcShape region, int[] pixels, PointPair point1, PointPair point2) {
        // Must run first, because it produces the mask and bounds that the blend step reads.
        strokePen.process(region, pixels, point1, point2);
        switch (this.strokeType) {
            case 0:
                this.blendInsideStroke(pixels);
                break;
            case 1:
                throw new ArgumentException2("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2:
                this.blendOutsideStroke(pixels);
                break;
        }
    }

    private void blendInsideStroke(int[] pixels) {
        // A single-element array serves as an out parameter, so renderFillMask can return both the
        // fill rectangle and its pixels.
        int[][] out = new int[][]{null};
        final ArcShape cachedBounds = this.strokePen.getBounds();
        final ArcShape cachedBounds2 = this.renderFillMask(cachedBounds, out);

        int[] pixels1 = out[0];

        ArgbBlender ab = new ArgbBlender();

        int startX = cachedBounds2.getX();
        int startY = cachedBounds2.getY();
        int fillWidth = cachedBounds2.getWidth();
        int fillHeight = cachedBounds2.getHeight();
        // Clips the fill rectangle to the pen bounds, whose width is also the row stride of pixels
        // and of the mask. For example, a fill at x 10 with width 50 in a 40-wide area loops x
        // from 10 to 39.
        int x1 = Math.min(startX + fillWidth, cachedBounds.getWidth());
        int y1 = Math.min(startY + fillHeight, cachedBounds.getHeight());

        int x2 = Math.max(startX, 0);
        int y2 = Math.max(startY, 0);


        byte[] pixels2 = this.strokePen.getMask();

        for (int x = x2; x < x1; x++) {
            for (int y = y2; y < y1; y++) {
                int index = y * cachedBounds.getWidth() + x;
                int alpha = pixels[index] >> 24 & 255;

                // Fully transparent pixels are left untouched, so the stroke paints only where the
                // shape already has coverage.
                if (alpha == 0) continue;

                int index1 = (y - startY) * fillWidth + (x - startX);
                int pixel = pixels1[index1];
                final byte maskAlpha = pixels2[index];
                // Where the shape is more opaque than the mask, the fill is blended in with weight
                // mask*alpha/255; for example, alpha 200 and mask 100 give about 78. Otherwise the
                // fill pixel replaces the source outright.
                if (alpha > (maskAlpha & 255)) {
                    byte blendAlpha = TypeHelper.toByte((maskAlpha & 255) * alpha / 255.0);
                    pixels[index] = ab.blend(pixels[index], pixel, blendAlpha);
                } else {
                    pixels[index] = pixel;
                }
            }
        }
    }

    private void blendOutsideStroke(int[] pixels) {
        int[][] out = {null};

        final ArcShape bounds0 = strokePen.getBounds();
        final ArcShape bounds1 = renderFillMask(bounds0, out);

        int[] pixels1 = out[0];

        int x1 = Math.min(bounds1.getX() + bounds1.getWidth(), strokePen.getBounds().getWidth());
        int y1 = Math.min(bounds1.getY() + bounds1.getHeight(), strokePen.getBounds().getHeight());

        int x2 = Math.max(bounds1.getX(), 0);
        int y2 = Math.max(bounds1.getY(), 0);

        for (int x = x2; x < x1; x++) {
            for (int y = y2; y < y1; y++) {
                int index = y * strokePen.getBounds().getWidth() + x;
                byte alpha = strokePen.getMask()[index];
                // Pixels with a zero mask keep their value, and every masked pixel is overwritten
                // by the fill regardless of what lay under it.
                if ((alpha & 255) != 0) {
                    int index1 = (y - bounds1.getY()) * bounds1.getWidth() + (x - bounds1.getX());
                    // For example, mask 128 over a fill pixel of alpha 255 gives that RGB with
                    // alpha 128, while a fill alpha of 60 under the same mask stays 60.
                    int pixel = pixels1[index1];
                    // the fill alpha never exceeds the stroke mask alpha
                    if ((alpha & 255) < (pixel >> 24 & 255)) pixel = pixel & 16777215 | (alpha & 255) << 24;

                    pixels[index] = pixel;
                }
            }
        }
    }

    /**
     * Renders the fill into a temporary ARGB cache sized by the chosen rectangle and stores the
     * pixels in out[0]. It returns that rectangle, which the callers use for the fill's position
     * and row width.
     */
    private ArcShape renderFillMask(ArcShape docBounds, int[][] out) {
        int fillType = this.fillSettings.getFillType();
        ArcShape cachedBounds = strokePen.getCachedBounds();
        ShapeFillSettings settings1 = TypeHelper.<ShapeFillSettings>tryCast(this.fillSettings, ShapeFillSettings.class);
        // For shape fills, the flag picks either the pen's cached bounds or the document bounds
        // passed in; other fill types keep the pen's cached bounds.
        if (settings1 != null) {
            if (settings1.isUseCachedBounds()) {
                strokePen.getCachedBounds().CloneTo(cachedBounds);
            } else {
                docBounds.CloneTo(cachedBounds);
            }
        }

        CachedArgb32Image cachedPixels = new CachedArgb32Image(null, cachedBounds.getWidth(), cachedBounds.getHeight());
        try {
            FillRenderer renderer;
            // Fill types 0, 1 and 2 select the solid, texture and pattern renderers, and any other
            // value throws. The pattern brush is placed by docBounds rather than by the cache
            // rectangle.
            switch (fillType) {
                case 0:
                    SolidFillSettings settings = (SolidFillSettings) this.fillSettings;
                    final Color2 color = settings.getColor();
                    renderer = new CacheFillWriter(cachedPixels, color.toArgb());
                    break;
                case 1:
                    renderer = new TextureFillRenderer(cachedPixels, cachedBounds, (ShapeFillSettings) this.fillSettings);
                    break;
                case 2:
                    final PatternFillSettings settings2 = (PatternFillSettings) this.fillSettings;
                    renderer = new TiledImageBrush(cachedPixels, docBounds, settings2);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("FillSettings.FillType");
            }

            renderer.render(cachedPixels.getBounds());
            out[0] = cachedPixels.loadArgb32Pixels(cachedPixels.getBounds());
        } finally {
            cachedPixels.close();
        }

        return cachedBounds;
    }
}
