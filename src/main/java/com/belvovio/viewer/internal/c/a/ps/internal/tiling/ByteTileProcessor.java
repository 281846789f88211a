/*
 * Splits an image rectangle into the pieces that fall inside each tile of a row-major tile grid,
 * fetches each piece's bytes from a ByteTileSource and forwards them to a RawDataLoader sink. Work
 * goes one tile row at a time. When the rectangle spans several tile columns, the pieces of that
 * row are gathered into a RawDataProcessor covering the full rectangle width and sent as one band.
 * When it lies in a single column, the tile's bytes go to the sink directly. The source is asked
 * with tile-local coordinates, which are shifted to image coordinates before processing.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiling;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.RawDataProcessor;

/**
 * Provides functionality for processing bytes using an arbitrary tile source.
 */
public class ByteTileProcessor {
    /**
     * Used only to count the tiles in each grid row, which fixes the row-major tile index.
     */
    private final int imageWidth;
    private final int tileWidth;
    private final int tileHeight;
    private final RawDataLoader sink;
    private final ConversionOptions pixelFormat;
    private final ImageLoadOptions context;

    /**
     * Constructor with parameters
     *
     * @param imageWidth  Full image width.
     * @param tileWidth   Tile width.
     * @param tileHeight  Tile height.
     * @param sink        Data sink.
     * @param pixelFormat Pixel data format.
     * @param context     Processing context.
     */
    public ByteTileProcessor(int imageWidth, int tileWidth, int tileHeight, RawDataLoader sink, ConversionOptions pixelFormat, ImageLoadOptions context) {
        this.imageWidth = imageWidth;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.sink = sink;
        this.pixelFormat = pixelFormat;
        this.context = context;
    }

    /**
     * Processes the tiles.
     *
     * @param rect   Processing rectangle.
     * @param source Tile source.
     */
    public final void processTiles(Rectangle2 rect, ByteTileSource source) {
        // Ceiling division, so a partial last tile still counts: for imageWidth 100 and tileWidth
        // 32 this gives (100 + 31) / 32 = 4.
        int tilesInRow = (imageWidth + tileWidth - 1) / tileWidth;
        // find tile bounds which touch the region
        int tileRowStart = rect.getY() / tileHeight;
        // Inclusive last tile row: for tileHeight 16, y 10 and height 30, tile rows run from 10 /
        // 16 = 0 to 39 / 16 = 2.
        int tileRowEnd = (rect.getY() + rect.getHeight() - 1) / tileHeight;
        int tileColStart = rect.getX() / tileWidth;
        int tileColEnd = (rect.getX() + rect.getWidth() - 1) / tileWidth;
        for (int tileRow = tileRowStart; tileRow <= tileRowEnd; tileRow++) {
            int originY = tileRow * tileHeight;
            int startRow;
            // Only the first tile row can start partway down; for y 10 it starts at local row 10
            // of tile row 0.
            if (tileRow == tileRowStart && rect.getY() % tileHeight != 0) {
                startRow = rect.getY() % tileHeight;
            } else {
                startRow = 0;
            }
            int rowCount;
            // Continuing the example with getBottom() 40: tile row 0 gets 16 - 10 = 6 rows, tile
            // row 1 gets the full 16, and tile row 2 (originY 32) gets 40 - 32 - 0 = 8, for 30 in
            // total. When getBottom() falls on a tile boundary, the last row runs to the tile's
            // end.
            if (tileRow == tileRowEnd && rect.getBottom() % tileHeight != 0) {
                rowCount = rect.getBottom() - originY - startRow;
            } else {
                rowCount = tileHeight - startRow;
            }
            // The band curRowRegion is in image coordinates and spans the whole rectangle width,
            // so the pieces from neighbouring tiles are placed side by side before the sink sees
            // them.
            if (tileColEnd > tileColStart) { // read few strips per output row
                Rectangle2 curRowRegion = new Rectangle2(rect.getX(), originY + startRow, rect.getWidth(), rowCount);
                RawDataProcessor rawDataProcessor = new RawDataProcessor(curRowRegion.copy(), pixelFormat);
                for (int tileCol = tileColStart; tileCol <= tileColEnd; tileCol++) {
                    int origX = tileCol * tileWidth;
                    int startCol;
                    if (tileCol == tileColStart && rect.getX() % tileWidth != 0) {
                        startCol = rect.getX() % tileWidth;
                    } else {
                        startCol = 0;
                    }
                    int colCount;
                    // For x 40, tileWidth 32 and getRight() 90, the tile columns are 1 to 2.
                    // Column 1 yields local columns 8 to 31 (24 wide), and column 2 at origX 64
                    // yields 90 - 64 - 0 = 26, together the 50-pixel width.
                    if (tileCol == tileColEnd && rect.getRight() % tileWidth != 0) {
                        colCount = rect.getRight() - origX - startCol;
                    } else {
                        colCount = tileWidth - startCol;
                    }
                    // Row-major index into the tile grid; for example, tile row 2, column 1 with 4
                    // tiles per row gives 9.
                    int tileIndex = (tileRow * tilesInRow) + tileCol;
                    Rectangle2 tileRegion = new Rectangle2(startCol, startRow, colCount, rowCount);
                    // The region handed to the source is local to the tile, not to the image.
                    byte[] tileData = source.getByteTile(tileIndex, tileCol, tileRow, tileRegion.copy());
                    // A null tile is skipped; the band is still sent afterwards if getData() is
                    // non-null.
                    if (tileData == null) {
                        continue;
                    }
                    // Shifts the piece to image coordinates so RawDataProcessor can place it
                    // inside the band.
                    tileRegion.offset(origX, originY);
                    rawDataProcessor.process(tileRegion.copy(), tileData, tileRegion.toPoint(), new Point2(tileRegion.getRight(), tileRegion.getBottom()));
                }
                if (rawDataProcessor.getData() != null) {
                    // Besides the data and the load options, the sink gets the band's top-left
                    // point and its (right, bottom) corner.
                    sink.process(curRowRegion.copy(), rawDataProcessor.getData(), curRowRegion.toPoint(), new Point2(curRowRegion.getRight(), curRowRegion.getBottom()), context);
                }
            } else if (tileColEnd == tileColStart) { // read only one strip per output row
                int tileCol = tileColStart;
                int origX = tileCol * tileWidth;
                // With one tile column the piece starts at x modulo tileWidth, which is 0 when x
                // is aligned, and its bytes need no assembling, so they go straight to the sink.
                int startCol = rect.getX() % tileWidth;
                int colCount = rect.getRight() - origX - startCol;
                int tileIndex = (tileRow * tilesInRow) + tileCol;
                Rectangle2 curRegion = new Rectangle2(startCol, startRow, colCount, rowCount);
                byte[] tileData = source.getByteTile(tileIndex, tileCol, tileRow, curRegion.copy());
                // A null tile here skips the whole tile row.
                if (tileData == null) {
                    continue;
                }
                curRegion.offset(origX, originY);
                sink.process(curRegion.copy(), tileData, curRegion.toPoint().copy(), new Point2(curRegion.getRight(), curRegion.getBottom()), context);
            }
        }
    }
}
