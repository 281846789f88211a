/*
 * Fills a rectangle with a repeating pattern tile. The constructor builds the tile once,
 * resampling the pattern pixels to the scaled size or copying them when the scale is 100%. process
 * then copies tile pixels into the rectangle with wrap-around, shifted by the fill's offsets plus
 * an optional extra point offset. The result goes to the target as ARGB32 pixels.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fillcodec;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.psd.resources.PointResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFillInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.OffsetArgbWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.XPathNode;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.PixelBuffer;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.MemoryBitmap;
import com.belvovio.viewer.internal.resize.ResampleFilterKernel;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class TiledPatternProcessor implements PaintOperation {
    /**
     * Scale factors within 1e-4 of 1 skip resampling.
     */
    private static final double TOLERANCE = 1e-4;
    private XPathNode target;

    private int[] tilePixels;
    private PatternFillInfo settings;
    /**
     * Extra shift added to the fill's own offsets; may be null.
     */
    private PointResource offset;
    private Rectangle2 bounds;
    /**
     * Tile size after scaling; tilePixels is read row by row with tileWidth as the row length.
     */
    private int tileWidth;
    private int tileHeight;

    public TiledPatternProcessor(XPathNode target, Rectangle2 bounds, PatternFillInfo settings)
    {
        this(target, bounds, settings, null);
    }

    public TiledPatternProcessor(XPathNode target, Rectangle2 bounds, PatternFillInfo settings, PointResource offset)
    {
        // 6 is the resample mode passed on to ResampleFilterKernel.create.
        this(target, bounds, settings,
                6, offset);
    }

    private TiledPatternProcessor(XPathNode target, Rectangle2 bounds, PatternFillInfo settings, int resampleMode, PointResource offset)
    {
        this.target = target;
        this.settings = settings;
        this.bounds = bounds;
        this.offset = offset;

        double scale = this.settings.getScale() / 100;
        // Sizes are rounded to whole pixels, e.g. a 10x8 pattern at scale 150 gives a 15x12 tile.
        this.tileWidth = TypeHelper.toInt(MathUtils.round(settings.getPatternWidth() * scale));
        this.tileHeight = TypeHelper.toInt(MathUtils.round(settings.getPatternHeight() * scale));

        double deviation = scale - 1;
        if (MathUtils.abs(deviation) > TOLERANCE)
        {
            // the pattern is resampled once into a tile of the scaled size
            Rectangle2 destBounds = new Rectangle2(0, 0, this.tileWidth, this.tileHeight);
            MemoryBitmap scaledTile = new MemoryBitmap(destBounds);

            try
            {
                OffsetArgbWriter imageSaver = new OffsetArgbWriter(scaledTile);
                // The kernel reads the pattern and writes through imageSaver into scaledTile.
                ResampleFilterKernel resamplerKernel = ResampleFilterKernel.create(resampleMode,
                    settings.getPatternWidth(),
                    settings.getPatternHeight(),
                    tileWidth,
                    tileHeight,
                    imageSaver,
                    MemoryScope.root.disposeAll());

                try {
                    tilePixels = new int[this.tileWidth * this.tileHeight];

                    Rectangle2 originBounds = new Rectangle2(0, 0, this.settings.getPatternWidth(), this.settings.getPatternHeight());

                    // The whole pattern is the source region, from (0,0) to its width and height.
                    resamplerKernel.process(originBounds, this.settings.getPatternData(), new Point2(),
                            new Point2(originBounds.getWidth(), originBounds.getHeight()));

                    PixelBuffer pixelBuffer = new PixelBuffer();
                    // Reads the resampled tile back as ARGB32 ints to serve as tilePixels.
                    scaledTile.loadPartialArgb32Pixels(destBounds, pixelBuffer);
                    tilePixels = pixelBuffer.getPixels();
                }
                finally
                {
                    // The inner finally disposes the kernel before the outer one disposes the
                    // bitmap it writes into.
                    if (resamplerKernel != null)
                    {
                        resamplerKernel.dispose();
                    }
                }
            }
            finally
            {
                if (scaledTile != null)
                {
                    scaledTile.dispose();
                }
            }
        }
        else
        {
            // At scale 1 the tile size equals the pattern size, so a copy of the pattern data
            // serves as the tile.
            tilePixels = ArrayUtils2.copyIntsDup(this.settings.getPatternData());
        }
    }

    @Override
    public final void process(Rectangle2 bounds) {
        // Stays all zeros when the tile has no area, and is still written to the target.
        int[] pixels = new int[bounds.getHeight() * bounds.getWidth()];
        int width = this.tileWidth;
        int height = this.tileHeight;

        if (width > 0 && height > 0)
        {
            int horizontalOffset = settings.getHorizontalOffset();
            int verticalOffset = settings.getVerticalOffset();

            if (offset != null)
            {
                horizontalOffset += TypeHelper.toInt(offset.getPointX());
                verticalOffset += TypeHelper.toInt(offset.getPointY());
            }

            // Start column in the tile for x = 0, so an offset shifts the pattern right by that
            // many pixels; e.g. width 10 and offset 3 start at column 7.
            int targetX = width - horizontalOffset;
            int targetY = height - verticalOffset;

            // negative start positions are moved into the tile's range
            if (targetY < 0)
            {
                // Java division truncates toward zero, so adding abs(target / size) + 1 whole
                // tiles always makes the value non-negative. E.g. width 10 and offset 25 give -15,
                // and adding 20 yields 5, the same as (10 - 25) mod 10.
                targetY += (height * (MathUtils.abs(targetY / height) + 1));
            }

            if (targetX < 0)
            {
                targetX += (width * (MathUtils.abs(targetX / width) + 1));
            }

            int[] source = this.tilePixels;
            // x and y start at 0 within the given rectangle, so the pattern phase is relative to
            // that rectangle's corner.
            for (int y = 0; y < bounds.getHeight(); y++)
            {
                int sourceY = (targetY + y) % height;
                for (int x = 0; x < bounds.getWidth(); x++)
                {
                    int sourceX = (targetX + x) % width;
                    // Row-major lookup into the tile, with wrap-around on both axes.
                    pixels[(y * bounds.getWidth()) + x] = source[(sourceY * width) + sourceX];
                }
            }
        }

        this.target.saveArgb32Pixels(bounds, pixels);
    }
}
