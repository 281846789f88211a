/*
 * Walks the tiles covered by a requested image rectangle, one band of tile rows at a time, and
 * asks a TileDecoder for the int pixels of each tile's sub-rectangle in tile-local coordinates.
 * Each result is shifted to image coordinates. In a band crossing several tile columns the pieces
 * go into an Int32PixelCollector and the whole band reaches the PixelProcessor in one call, while
 * a one-column band is passed to the processor directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.Int32PixelCollector;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class TileRenderer {
    private final int imageWidth;
    private final int tileWidth;
    private final int tileHeight;
    private final PixelProcessor processor;

    public TileRenderer(int imageWidth, int tileWidth, int tileHeight, PixelProcessor processor) {
        this.imageWidth = imageWidth;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.processor = processor;
    }

    public void render(Rectangle2 rect, TileDecoder decoder) {
        // The tile index is row * tilesPerRow + column, where tilesPerRow rounds up to include a
        // partial last tile.
        int tilesPerRow = (imageWidth + tileWidth - 1) / tileWidth;
        int startRow = rect.getY() / tileHeight;
        int endRow = (rect.getY() + rect.getHeight() - 1) / tileHeight;
        int startColumn = rect.getX() / tileWidth;
        int endColumn = (rect.getX() + rect.getWidth() - 1) / tileWidth;

        for (int row = startRow; row <= endRow; row++) {
            int actualTileTop = row * tileHeight;
            // The first and last bands are clipped to the rectangle: with 64-high tiles, y 10 and
            // height 200 (bottom 210), rows 0 to 3 give heights 54, 64, 64 and 18.
            int tileTop = (row == startRow) ? (rect.getY() % tileHeight) : 0;
            int tileRectHeight = (row == endRow) ?
                    (rect.getBottom() - actualTileTop - tileTop) : (tileHeight - tileTop);

            if (endColumn > startColumn) {
                Rectangle2 pixelCollectorRect = new Rectangle2(rect.getX(), actualTileTop + tileTop, rect.getWidth(), tileRectHeight);
                Int32PixelCollector collector = new Int32PixelCollector(pixelCollectorRect.Clone());

                for (int column = startColumn; column <= endColumn; column++) {
                    int actualTileLeft = column * tileWidth;
                    // Columns are clipped the same way: only the first starts at x modulo
                    // tileWidth, and only the last ends at the rectangle's right edge.
                    int tileLeft = (column == startColumn) ? (rect.getX() % tileWidth) : 0;
                    int tileRectWidth = (column == endColumn) ?
                            (rect.getRight() - actualTileLeft - tileLeft) : (tileWidth - tileLeft);

                    int tileNumber = row * tilesPerRow + column;
                    Rectangle2 tileRect = new Rectangle2(tileLeft, tileTop, tileRectWidth, tileRectHeight);
                    int[] pixels = decoder.decodeTile(tileNumber, column, row, tileRect.Clone());
                    if (pixels != null) {
                        tileRect.offset(actualTileLeft, actualTileTop);
                        collector.process(tileRect, pixels, tileRect.getLocation(), new Point2(tileRect.getRight(),
                                tileRect.getBottom()));
                    }
                }
                // The band is forwarded only when the collector returns a non-null pixel array.
                if (collector.getPixels() != null) {
                    processor.process(pixelCollectorRect, collector.getPixels(), pixelCollectorRect.getLocation(),
                            new Point2(pixelCollectorRect.getRight(), pixelCollectorRect.getBottom()));
                }
            } else if (endColumn == startColumn) {
                int actualTileLeft = startColumn * tileWidth;
                int tileLeft = rect.getX() % tileWidth;
                int tileRectWidth = rect.getRight() - actualTileLeft - tileLeft;

                int tileNumber = row * tilesPerRow + startColumn;
                Rectangle2 tileRect = new Rectangle2(tileLeft, tileTop, tileRectWidth, tileRectHeight);
                // Unlike the multi-column path, the decoder receives tileRect itself rather than a
                // clone, and that same object is then offset and passed on.
                int[] pixels = decoder.decodeTile(tileNumber, startColumn, row, tileRect);
                if (pixels != null) {
                    tileRect.offset(actualTileLeft, actualTileTop);
                    processor.process(tileRect, pixels, tileRect.getLocation(), new Point2(tileRect.getRight(),
                            tileRect.getBottom()));
                }
            }
        }
    }
}
