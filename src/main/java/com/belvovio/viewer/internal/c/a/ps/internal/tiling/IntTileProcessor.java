/*
 * Walks the same row-major tile grid as ByteTileProcessor, but with int pixel tiles from an
 * IntTileSource delivered to a PixelProcessor. For each tile row touched by the rectangle it works
 * out the vertical slice, then either assembles the pieces from several tile columns into an
 * OffsetPixelProcessor band or passes a single column's tile straight through. Tile-local regions
 * are offset to image coordinates before the target processor sees them. Unlike the byte variant,
 * no load options are passed along.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiling;

import com.belvovio.viewer.internal.core.imaging.ps.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.OffsetPixelProcessor;

/**
 * Provides functionality for processing pixels of int type using an arbitrary tile source.
 */
public class IntTileProcessor {
    /**
     * Used only for the tiles-per-row count that turns a tile row and column into a tile index.
     */
    private final int imageWidth;
    private final int tileWidth;
    private final int tileHeight;
    private final PixelProcessor processor;

    /**
     * Constructor with parameters
     *
     * @param imageWidth Full image width.
     * @param tileWidth  Tile width.
     * @param tileHeight Tile height.
     * @param processor  Target processor.
     */
    public IntTileProcessor(int imageWidth, int tileWidth, int tileHeight, PixelProcessor processor) {
        this.imageWidth = imageWidth;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.processor = processor;
    }

    /**
     * Processes the tiles.
     *
     * @param rect   Processing rectangle.
     * @param source Tile source.
     */
    public void processTiles(Rectangle2 rect, IntTileSource source) {
        // For imageWidth 100 and tileWidth 32 this gives (100 + 31) / 32 = 4, so a partial last
        // tile still counts.
        int tilesInRow = (imageWidth + tileWidth - 1) / tileWidth;
        // find tile bounds which touch the region
        int tileRowStart = rect.getY() / tileHeight;
        // Inclusive range of the tile rows touched: y 20, height 30 and tileHeight 16 give 20 / 16
        // = 1 to 49 / 16 = 3.
        int tileRowEnd = (rect.getY() + rect.getHeight() - 1) / tileHeight;
        int tileColStart = rect.getX() / tileWidth;
        int tileColEnd = (rect.getX() + rect.getWidth() - 1) / tileWidth;
        for (int tileRow = tileRowStart; tileRow <= tileRowEnd; tileRow++) {
            int originY = tileRow * tileHeight;
            int startRow;
            // Only the first tile row can start partway down; in the example it starts at local
            // row 20 % 16 = 4.
            if (tileRow == tileRowStart && rect.getY() % tileHeight != 0) {
                startRow = rect.getY() % tileHeight;
            } else {
                startRow = 0;
            }

            int rowCount;
            // With getBottom() 50, tile row 1 takes 16 - 4 = 12 rows and tile row 2 takes 16. Tile
            // row 3 at originY 48 takes 50 - 48 - 0 = 2, for 30 rows in total.
            if (tileRow == tileRowEnd && rect.getBottom() % tileHeight != 0) {
                rowCount = rect.getBottom() - originY - startRow;
            } else {
                rowCount = tileHeight - startRow;
            }

            // OffsetPixelProcessor gathers the pieces of one band sized by curRowRegion, so the
            // target processor is called once per tile row instead of once per tile.
            if (tileColEnd > tileColStart) { // read few strips per output row
                Rectangle2 curRowRegion = new Rectangle2(rect.getX(), originY + startRow, rect.getWidth(), rowCount);
                OffsetPixelProcessor offsetPixelProcessor = new OffsetPixelProcessor(curRowRegion.copy());
                for (int tileCol = tileColStart; tileCol <= tileColEnd; tileCol++) {
                    int origX = tileCol * tileWidth;
                    int startCol;
                    if (tileCol == tileColStart && rect.getX() % tileWidth != 0) {
                        startCol = rect.getX() % tileWidth;
                    } else {
                        startCol = 0;
                    }

                    int colCount;
                    // Only the last column can stop early, at getRight(); a region ending on a
                    // tile boundary keeps the tile's full remaining width.
                    if (tileCol == tileColEnd && rect.getRight() % tileWidth != 0) {
                        colCount = rect.getRight() - origX - startCol;
                    } else {
                        colCount = tileWidth - startCol;
                    }

                    // Row-major index: tileRow * tilesInRow + tileCol.
                    int tileIndex = (tileRow * tilesInRow) + tileCol;
                    Rectangle2 tileRegion = new Rectangle2(startCol, startRow, colCount, rowCount);
                    // The source is asked with tile-local coordinates; the region is moved to
                    // image space only afterwards.
                    int[] tileData = source.getIntTile(tileIndex, tileCol, tileRow, tileRegion.copy());
                    if (tileData == null) {
                        // A null tile contributes nothing to the band; the band is still forwarded
                        // when getPixels() is non-null.
                        continue;
                    }

                    tileRegion.offset(origX, originY);
                    offsetPixelProcessor.process(tileRegion, tileData, tileRegion.toPoint(), new Point2(tileRegion.getRight(), tileRegion.getBottom()));
                }

                if (offsetPixelProcessor.getPixels() != null) {
                    processor.process(curRowRegion, offsetPixelProcessor.getPixels(), curRowRegion.toPoint(), new Point2(curRowRegion.getRight(), curRowRegion.getBottom()));
                }
            } else if (tileColEnd == tileColStart) { // read only one strip per output row
                int tileCol = tileColStart;
                int origX = tileCol * tileWidth;
                // In the single-column case startCol is x modulo tileWidth, already 0 for aligned
                // x, and the tile's ints go to the processor without assembly.
                int startCol = rect.getX() % tileWidth;
                int colCount = rect.getRight() - origX - startCol;
                int tileIndex = (tileRow * tilesInRow) + tileCol;
                Rectangle2 curRegion = new Rectangle2(startCol, startRow, colCount, rowCount);
                int[] tileData = source.getIntTile(tileIndex, tileCol, tileRow, curRegion);
                if (tileData == null) {
                    // A null tile here skips the whole tile row.
                    continue;
                }

                curRegion.offset(origX, originY);
                processor.process(curRegion, tileData, curRegion.toPoint(), new Point2(curRegion.getRight(), curRegion.getBottom()));
            }
        }
    }
}
