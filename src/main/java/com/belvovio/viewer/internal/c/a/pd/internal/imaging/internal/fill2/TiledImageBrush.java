/*
 * Paints a pattern fill by repeating one tile over a rectangle. The constructor builds the tile
 * once from the settings' cell colors; when the scale differs from 100 percent, it resamples the
 * cell by scale/100 through a resize strategy. render fills each pixel of the requested rectangle
 * from the tile, shifted by the settings' current X and Y, and writes the result through the pixel
 * loader. Only the offset is read again on each render; the tile and its size are fixed at
 * construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArgumentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CacheSourceAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ParameterRecorder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.raster.PaintFactory;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resize.ResizeStrategy;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class TiledImageBrush implements FillRenderer
{
    private static final double EPSILON = 0.0001;
    private final PatternFillSettings settings;
    private final Rectangle2 bounds = new Rectangle2();
    private final PixelLoader2 source;
    private int[] pixels;
    private final int tileWidth;
    private final int tileHeight;

    public TiledImageBrush(PixelLoader2 source, Rectangle2 bounds, PatternFillSettings settings) {
        // resize mode 6
        this(source, bounds, settings, 6);
    }

    private TiledImageBrush(PixelLoader2 source, Rectangle2 r, PatternFillSettings settings, int resizeMode) {
        this.source = source;
        this.settings = settings;
        r.CloneTo(this.bounds);
        
        // Example: a 2×3 cell at scale 200 gives a 4×6 tile.
        double scale = this.settings.getScale()/100.0;
        tileWidth = TypeHelper.toInt(MathHelper.round(settings.getCellWidth()*scale));
        tileHeight = TypeHelper.toInt(MathHelper.round(settings.getCellHeight()*scale));
        
        // At 100 percent, within EPSILON, the cell pixels are used without resampling.
        if (MathHelper.abs(scale-1) > EPSILON)
        {
            Rectangle2 tileRect = new Rectangle2(0, 0, tileWidth, tileHeight);
            PaintFactory image = new PaintFactory(tileRect);
            try
            {
                CacheSourceAdapter tileLoader = new CacheSourceAdapter(image);
                // The resizer is given tileLoader, which wraps image, and image's pixels are read
                // back after process runs.
                ResizeStrategy resizer = ResizeStrategy.create(resizeMode, settings.getCellWidth(), settings.getCellHeight(), tileWidth, tileHeight, tileLoader, MemoryManager.MemoryManager.createChildScope());
                try
                {
                    pixels = new int[tileWidth*tileHeight];
                    Rectangle2 sourceRect = new Rectangle2(0, 0, settings.getCellWidth(), settings.getCellHeight());
                    resizer.process(sourceRect.Clone(), settings.getColors(), new Point2(), new Point2(sourceRect.getWidth(), sourceRect.getHeight()));
                    
                    ParameterRecorder pixelsContainer = new ParameterRecorder();
                    image.loadPartialArgb32Pixels(tileRect, pixelsContainer);
                    pixels = pixelsContainer.getPixels();
                }
                finally
                {
                    // The nested finally blocks close the resizer before image, and each one runs
                    // even if an earlier step throws.
                    resizer.close();
                }
            }
            finally
            {
                image.close();
            }
        }
        else
        {
            pixels = ArgumentChecks.copyArray(settings.getColors());
        }
    }

    @Override
    public final void render(Rectangle2 rectangle)
    {
        int h = rectangle.getHeight();
        int w = rectangle.getWidth();
        int[] result = new int[h*w];
        int tw = this.tileWidth, th = this.tileHeight;
        // With a zero-sized tile the loop is skipped, and the rectangle is saved as all zero
        // pixels.
        if (tw > 0 && th > 0)
        {
            // Example: tw 4 and X 1 give tileStartX 3, so column 0 reads tile column 3 and column
            // 1 reads tile column 0, which shifts the pattern right by one.
            int tileStartX = tw - this.settings.getX();
            int tileStartY = th - this.settings.getY();
    
            int[] tile = this.pixels;
            for (int i = 0; i < h; i++)
            {
                // Adding th after the modulo keeps the index non-negative, so it wraps.
                int tileY = ((tileStartY+i)%th + th)%th;
                for (int j = 0; j < w; j++)
                {
                    // The index tileY*tw + tileX needs the tile array to hold tw*th entries in row
                    // order.
                    int tileX = ((tileStartX+j)%tw + tw)%tw;
                    result[i*w+j] = tile[tileY*tw + tileX];
                }
            }
        }
        this.source.saveArgb32Pixels(rectangle, result);
    }
}
