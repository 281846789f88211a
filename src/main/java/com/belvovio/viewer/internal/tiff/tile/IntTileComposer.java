package com.belvovio.viewer.internal.tiff.tile;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IntPixelProcessor;

/**
 * Composes a rectangular pixel region from a 2D grid of int tiles into a target {@link PixelSink}.
 * <p>
 * Given the image width and the tile size, this class iterates over
 * the grid cells that overlap the requested rectangle, reads each tile via an {@link IntTileProvider},
 * and writes the visible portions into the sink.
 */
public class IntTileComposer {

    private final int imageWidth;
    private final int tileWidth;
    private final int tileHeight;
    private final PixelSink sink;

    public IntTileComposer(int imageWidth, int tileWidth, int tileHeight, PixelSink sink) {
        this.imageWidth = imageWidth;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.sink = sink;
    }

    /**
     * Composes the specified region by reading overlapping tiles and writing their pixels to the sink.
     *
     * @param rect         region to compose
     * @param tileProvider callback to read tile pixel data
     */
    public void composeTiles(Rectangle2 rect, IntTileProvider tileProvider) {
        // Tiles per grid row, rounded up: width 1000 with tile width 256 gives 4, so tile row 1,
        // column 2 has index 6.
        int numTiles = (imageWidth + tileWidth - 1) / tileWidth;
        // Tile row and column bounds are inclusive. Division truncates toward zero, so a
        // zero-height rect at y 0 still gives one pass with height 0.
        int firstTileRow = rect.getY() / tileHeight;
        int lastTileRow = (rect.getY() + rect.getHeight() - 1) / tileHeight;
        int firstTileCol = rect.getX() / tileWidth;
        int lastTileCol = (rect.getX() + rect.getWidth() - 1) / tileWidth;

        for (int tileRow = firstTileRow; tileRow <= lastTileRow; ++tileRow) {
            int row = tileRow * tileHeight;
            // Only the first tile row starts inside its tile, and only the last is clipped to the
            // rect bottom. Example: tile height 256, y 300, height 400 gives row 1 with srcY 44
            // and height 212, then row 2 with height 188.
            int srcY = tileRow == firstTileRow ? rect.getY() % tileHeight : 0;
            int regionHeight = tileRow == lastTileRow ? rect.getBottom() - row - srcY : tileHeight - srcY;

            // Several columns are assembled into one band and written once; a single column goes
            // to the sink directly. When lastTileCol is below firstTileCol, nothing is written.
            if (lastTileCol > firstTileCol) {
                Rectangle2 bandRect = new Rectangle2(rect.getX(), row + srcY, rect.getWidth(), regionHeight);
                IntPixelProcessor processor = new IntPixelProcessor(bandRect.copy());

                for (int tileCol = firstTileCol; tileCol <= lastTileCol; ++tileCol) {
                    int col = tileCol * tileWidth;
                    int srcX = tileCol == firstTileCol ? rect.getX() % tileWidth : 0;
                    int regionWidth = tileCol == lastTileCol ? rect.getRight() - col - srcX : tileWidth - srcX;
                    int tileIndex = tileRow * numTiles + tileCol;
                    Rectangle2 tileRegion = new Rectangle2(srcX, srcY, regionWidth, regionHeight);
                    int[] tileData = tileProvider.readIntTile(tileIndex, tileCol, tileRow, tileRegion.copy());

                    if (tileData != null) {
                        // Moves the tile-local region into image coordinates before writing.
                        tileRegion.offset(col, row);
                        processor.writePixels(tileRegion, tileData, tileRegion.getLocation(),
                                new Point2(tileRegion.getRight(), tileRegion.getBottom()));
                    }
                }

                // The band is written only when the processor holds pixels.
                if (processor.getPixels() != null) {
                    sink.writePixels(bandRect, processor.getPixels(), bandRect.getLocation(),
                            new Point2(bandRect.getRight(), bandRect.getBottom()));
                }
            } else if (lastTileCol == firstTileCol) {
                int tileCol = firstTileCol;
                int col = tileCol * tileWidth;
                int srcX = rect.getX() % tileWidth;
                int regionWidth = rect.getRight() - col - srcX;
                int tileIndex = tileRow * numTiles + tileCol;
                Rectangle2 tileRegion = new Rectangle2(srcX, srcY, regionWidth, regionHeight);
                int[] tileData = tileProvider.readIntTile(tileIndex, tileCol, tileRow, tileRegion);

                if (tileData != null) {
                    tileRegion.offset(col, row);
                    sink.writePixels(tileRegion, tileData, tileRegion.getLocation(),
                            new Point2(tileRegion.getRight(), tileRegion.getBottom()));
                }
            }
        }
    }
}
