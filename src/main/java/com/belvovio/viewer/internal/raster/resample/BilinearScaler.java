/*
 * Resamples a block of source pixels into the target image by bilinear interpolation, after first
 * passing the block through the inherited filter step. writePixels walks the target region in
 * tiles whose size comes from an allocator's buffer. For each target pixel it maps the pixel
 * centre back into the block and blends the four surrounding ARGB pixels channel by channel with
 * bilinearChannel. Each finished tile goes to the sink.
 */
package com.belvovio.viewer.internal.raster.resample;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.IndexedValue;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Scaler that uses Bilinear Interpolation resampling.
 */
public class BilinearScaler extends FilteredStage {
    //#region Constructors

    /**
     * Initializes a new instance of the class.
     *
     * @param sourceW   Width of source image.
     * @param sourceH   Height of source image.
     * @param targetW   Width of target image.
     * @param targetH   Height of target image.
     * @param sink      Pixel sink to which to write prepared pixels data.
     */
    public BilinearScaler(int sourceW, int sourceH, int targetW, int targetH, PixelSink sink, MemoryManager memoryManager) {
        super(sourceW, sourceH, targetW, targetH, sink, memoryManager);
    }
    //#endregion

    //#region Methods
    @Override
    public void writePixels(Rectangle2 rect, int[] data, Point2 from, Point2 to) {
        // The filter may replace or rewrite the block, and every later read goes through the
        // returned array.
        data = applyFilter(rect, data, from, to);

        // targetRect is used in target coordinates: its positions are multiplied by the
        // source-to-target ratio below to reach source positions.
        Rectangle2 targetRect = mapToSourceRect(rect);

        // The tile size comes from the allocator's reported dimensions, not the requested ones, so
        // one call may need many tiles.
        IndexedValue cacheHolder = AllocatorFactory.getAllocator(0).allocate(int.class, targetRect.getWidth(), targetRect.getHeight());

        // Ratios of source size to target size; for a 200-pixel source shrunk to 100 pixels,
        // scalex is 2.0.
        double scalex = (double) getSourceWidth() / getTargetWidth();
        double scaley = (double) getSourceHeight() / getTargetHeight();
        PixelSink sink = getSink();

        int dataLen = targetRect.getWidth() * targetRect.getHeight();
        int cacheW = cacheHolder.getFirstIndex();
        int cacheH = cacheHolder.getSecondIndex();
        int tgtLeft = targetRect.getLeft();
        int tgtTop = targetRect.getTop();
        int writtenTempPixels = 0;
        int offsetx = 0;
        int offsety = 0;
        int processedPixels = 0;
        int x = 0;
        int y = 0;
        // cacheLen stays the allocated width and is the row stride of tempData even after cacheW
        // is clipped, so a narrower tile leaves unused cells at the end of each row.
        int cacheLen = cacheHolder.getFirstIndex();
        int totalWidth = rect.getWidth();
        int rectLeft = rect.getLeft();
        int rectTop = rect.getTop();
        // Each pass fills and emits one tile; the loop ends once the tile areas add up to the
        // region's area.
        while (dataLen > processedPixels) {
            // Clip the tile where it would reach past the right edge; width 100, offsetx 96 and
            // tile width 8 give 8 - 4 = 4 columns.
            if (tgtLeft + offsetx + cacheW > targetRect.getRight()) {
                cacheW -= (tgtLeft + offsetx + cacheW) - targetRect.getRight();
            }

            // Likewise at the bottom: a 50-row region in 8-row tiles ends with a tile of 50 - 48 =
            // 2 rows, and the clipped height is kept.
            if (tgtTop + offsety + cacheH > targetRect.getBottom()) {
                cacheH -= (tgtTop + offsety + cacheH) - targetRect.getBottom();
            }

            int[] tempData = (int[]) cacheHolder.getValue();

            for (int i = 0; i < cacheH; i++)
                for (int j = 0; j < cacheW; j++) {
                    // Map the centre of the target pixel into the block: target column 10 with
                    // scalex 2.0 lands at 21.0 in source space, less the block's left edge.
                    double x1 = ((j + tgtLeft + offsetx + 0.5) * scalex) - rectLeft;
                    double y1 = ((i + tgtTop + offsety + 0.5) * scaley) - rectTop;

                    x = TypeHelper.toInt(x1);
                    y = TypeHelper.toInt(y1);

                    // Only the fractional part remains, and it becomes the weight toward the right
                    // and lower neighbours.
                    x1 -= x;
                    y1 -= y;

                    // A zero fraction is turned into 1, which puts the whole weight on the right
                    // or lower neighbour instead of the pixel at x.
                    if (x1 == 0) {
                        x1 += 1;
                    }

                    if (y1 == 0) {
                        y1 += 1;
                    }

                    // Index of the top-left neighbour inside the block, whose rows are totalWidth
                    // pixels long.
                    int index = y * totalWidth + x;
                    // Near the end of the buffer the bottom-right neighbour would fall outside
                    // data, so the single pixel at index is copied instead, clamped to the last
                    // element.
                    if (index + totalWidth + 1 >= data.length) {
                        {
                            if (index >= data.length) {
                                index = data.length - 1;
                            }
                            tempData[j + i * cacheLen] = data[index];
                        }
                    } else {
                        int tl = data[index];
                        int tr = data[index + 1];
                        int bl = data[index + totalWidth];
                        int br = data[index + totalWidth + 1];

                        double a1 = bilinearChannel(tl, tr, bl, br, x1, y1, 24);
                        double r1 = bilinearChannel(tl, tr, bl, br, x1, y1, 16);
                        double g1 = bilinearChannel(tl, tr, bl, br, x1, y1, 8);
                        double b1 = bilinearChannel(tl, tr, bl, br, x1, y1, 0);

                        // Each blended channel is converted back to an int and packed in ARGB
                        // order, matching the shifts used above.
                        int dc = (TypeHelper.toInt(a1) << 24)
                                | (TypeHelper.toInt(r1) << 16)
                                | (TypeHelper.toInt(g1) << 8)
                                | (TypeHelper.toInt(b1));

                        tempData[j + i * cacheLen] = dc;
                    }
                }

            Rectangle2 outputRect = new Rectangle2(tgtLeft + offsetx, tgtTop + offsety, cacheW, cacheH);
            // The tile is written at its target position, with from and to as its top-left and
            // bottom-right corners.
            sink.writePixels(outputRect, tempData, outputRect.getLocation(), new Point2(outputRect.getRight(), outputRect.getBottom()));

            writtenTempPixels = cacheW * cacheH;
            processedPixels += writtenTempPixels;

            // Taller tiles advance straight down at the same column offset. Single-row tiles step
            // across and wrap to the next row, where the width clipped at the right edge is
            // restored.
            if (cacheH > 1) {
                offsety += cacheH;
            } else {
                offsetx += cacheW;

                if (offsetx >= targetRect.getWidth()) {
                    offsetx = 0;
                    offsety++;
                    cacheW = cacheHolder.getFirstIndex();
                }
            }
        }

        // Runs once per call, after every tile has reached the sink.
        getOutput().collectGarbageIfLow();
    }
    //#endregion

    //#region Support Methods

    /**
     * Counts a bilinear interpolation of the color channel value.
     *
     * @param tl            Top-left pixel.
     * @param tr            Top-right pixel.
     * @param bl            Bottom-left pixel.
     * @param br            Bottom-right pixel.
     * @param xRatio        X ratio.
     * @param yRatio        Y ratio.
     * @param bitsPerPixel  Bit offset of the color channel.
     * @return Bilinear interpolation of the color channel value.
     */
    private static double bilinearChannel(int tl, int tr, int bl, int br, double xRatio, double yRatio, int bitsPerPixel) {
        int c1 = (tl >> bitsPerPixel) & 0xff;
        int c2 = (tr >> bitsPerPixel) & 0xff;
        int c3 = (bl >> bitsPerPixel) & 0xff;
        int c4 = (br >> bitsPerPixel) & 0xff;

        // The weights sum to one: the left pair gets 1 - xRatio and the right pair xRatio, and
        // within each pair the bottom pixel gets yRatio. With channels 0, 100, 0, 100 and xRatio
        // 0.5 the result is 50.0; the byte cast with mask leaves each 0-255 value unchanged.
        return (1.0 - xRatio) * (((byte) c1 & 0xff) * (1.0 - yRatio) + ((byte) c3 & 0xff) * yRatio)
                + xRatio * (((byte) c2 & 0xff) * (1.0 - yRatio) + ((byte) c4 & 0xff) * yRatio);
    }
    //#endregion
}
