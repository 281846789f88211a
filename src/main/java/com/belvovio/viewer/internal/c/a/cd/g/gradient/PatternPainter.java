/*
 * Fills regions by repeating a pattern tile. The constructor sizes the tile from the pattern's
 * scale percent. When scaling is needed, it resamples the pattern pixels into a temporary
 * MemoryImage and reads them back; otherwise it copies the pixels. flush wraps each region pixel
 * into the tile using the pattern offsets and passes the buffer to the RegionWriter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ArrayTransferState;
import com.belvovio.viewer.internal.lib.graphics.drawing.imaging.memory.MemoryImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayCopy;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.lib.graphics.drawing.imaging.raster2.PropertyReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RegionWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.raster.resample.AbstractResizer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Paints pattern.
 */
public class PatternPainter implements Flusher {
    private final RegionWriter writer;
    private int[] tile;
    private PatternSettings pattern;
    private Rectangle2 bounds = new Rectangle2();
    private int tileWidth;
    private int tileHeight;

    /**
     * Creates instance of pattern painter for given rectangle.
     */
    public PatternPainter(RegionWriter writer, Rectangle2 bounds, PatternSettings pattern) {
        this(writer, bounds.copy(), pattern, 6);
    }

    private PatternPainter(RegionWriter writer, Rectangle2 bounds, PatternSettings pattern, int resampleMode) {
        this.writer = writer;
        this.pattern = pattern;
        bounds.copyTo(this.bounds);

        // A scale of 150 on a 30 by 20 pattern gives a 45 by 30 tile. Half-even rounding turns
        // 12.5 into 12, so a 25-pixel side at 50 percent becomes 12.
        double scaleFactor = this.pattern.getScalePercent() / 100d;
        this.tileWidth = TypeHelper.toInt(MathOps.roundHalfEven(this.pattern.getWidth() * scaleFactor));
        this.tileHeight = TypeHelper.toInt(MathOps.roundHalfEven(this.pattern.getHeight() * scaleFactor));

        // Scales within 0.0001 of 100 percent skip resampling and use the pattern's own pixels.
        if (MathOps.abs(scaleFactor - 1) > 0.0001) {
            Rectangle2 copy = new Rectangle2(0, 0, this.tileWidth, this.tileHeight);

            MemoryImage memoryImage = new MemoryImage(copy.copy());

            try {
                PropertyReader pixelReader = new PropertyReader(
                        memoryImage);

                // The resizer maps the pattern's width and height to the tile size, using the
                // image's background color and a memory scope from MemoryManager.root.
                AbstractResizer resizer = AbstractResizer.create(resampleMode,
                        this.pattern.getWidth(), this.pattern.getHeight(), this.tileWidth,
                        this.tileHeight, memoryImage._getSettings().getBackground(),
                        pixelReader, MemoryManager.root.createScope());

                try {
                    this.tile = new int[this.tileWidth * this.tileHeight];
                    Rectangle2 source = new Rectangle2(0, 0, this.pattern.getWidth(),
                            this.pattern.getHeight());
                    resizer.writePixels(source.copy(),
                            this.pattern.getPixels(), new Point2(),
                            new Point2(source.getWidth(), source.getHeight()));

                    ArrayTransferState memoryBuffer = new ArrayTransferState();

                    // The resized pixels are read back into memoryBuffer, and its pixel array
                    // replaces the one allocated above.
                    memoryImage.readPixels(copy.copy(),
                            memoryBuffer);
                    this.tile = memoryBuffer.getPixels();
                } finally {
                    // Inner finally disposes the resizer before the outer one disposes the image,
                    // and both run even if resampling throws.
                    if (resizer != null)
                        resizer.dispose();
                }
            } finally {
                if (memoryImage != null) {
                    memoryImage.dispose();
                }
            }
        } else {
            this.tile = ArrayCopy.copyInts(this.pattern.getPixels());
        }
    }

    @Override
    public final void flush(Rectangle2 region) {
        int[] pixels = new int[region.getHeight() * region.getWidth()];

        int tw = this.tileWidth;
        int th = this.tileHeight;
        // A zero-sized tile leaves the buffer all zeros, and the buffer is still written out.
        if (tw > 0 && th > 0) {
            // Starting at tile size minus offset shifts the pattern forward by the offset. Width
            // 10 and offset 13 give -3, so region x 3 lands on tile column 0.
            int offsetX = tw - this.pattern.getOffsetX();
            int offsetY = th - this.pattern.getOffsetY();

            int[] pix = this.tile;
            for (int y = 0; y < region.getHeight(); y++) {
                int posY = offsetY + y;
                // The double modulo keeps indexes in 0 to th - 1 for negative positions: -3 % 10
                // is -3, plus 10 gives 7.
                int tileY = ((posY % th) + th) % th;
                for (int x = 0; x < region.getWidth(); x++) {
                    int posX = offsetX + x;
                    int tileX = ((posX % tw) + tw) % tw;

                    // Positions are relative to the region, so every region starts the tile at the
                    // same phase.
                    pixels[((y * region.getWidth()) + x)] = pix[((tileY * tw) + tileX)];
                }
            }
        }

        this.writer.writeRegion(region.copy(), pixels);
    }
}
