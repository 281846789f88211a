/*
 * Breaks a requested image rectangle into the tiles it covers and asks a RegionRenderer for each
 * tile's bytes, working through one band of tile rows at a time. Tile sub-rectangles are passed in
 * tile-local coordinates, then shifted to image coordinates before use. When a band spans several
 * tile columns, the pieces are merged in a RawDataPixelCollector and the band goes to the
 * RawDataCallback once; a one-column band goes straight to the callback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RawDataPixelCollector;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;

public class TiffRenderer {
    private final int imageWidth;
    private final int tileWidth;
    private final int tileHeight;
    private final RawDataCallback callback;
    private final RawDataSettings2 settings;
    private final ImageDataOptions options;

    public TiffRenderer(int imageWidth, int tileWidth, int tileHeight, RawDataCallback callback,
                        RawDataSettings2 settings, ImageDataOptions options) {
        this.imageWidth = imageWidth;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.callback = callback;
        this.settings = settings;
        this.options = options;
    }

    public final void render(Rectangle2 rect, RegionRenderer renderer) {
        // Rounds up so a partial last tile counts: 1000 pixels with 256-wide tiles gives 4 tiles
        // per row, and tile numbers run row by row.
        int tilesPerRow = (imageWidth + tileWidth - 1) / tileWidth;
        int startRow = rect.getY() / tileHeight;
        int endRow = (rect.getY() + rect.getHeight() - 1) / tileHeight;
        int startColumn = rect.getX() / tileWidth;
        int endColumn = (rect.getX() + rect.getWidth() - 1) / tileWidth;

        for (int row = startRow; row <= endRow; row++) {
            int actualTileTop = row * tileHeight;
            // Only the first band starts part-way into its tile, and only the last band ends
            // early. With 64-high tiles, y 100 and height 50 (bottom 150), rows 1 and 2 are
            // touched: band 1 gets top 36 and height 28, band 2 gets top 0 and height 22.
            int tileTop = (row == startRow) ? (rect.getY() % tileHeight) : 0;
            int tileRectHeight =
                    (row == endRow) ? (rect.getBottom() - actualTileTop - tileTop) : (tileHeight - tileTop);

            // When endColumn falls below startColumn, as for a zero width at x 256 with 256-wide
            // tiles, neither branch runs and the band is skipped.
            if (endColumn > startColumn) {
                Rectangle2 pixelCollectorRect =
                        new Rectangle2(rect.getX(), actualTileTop + tileTop, rect.getWidth(), tileRectHeight);
                RawDataPixelCollector collector = new RawDataPixelCollector(pixelCollectorRect.Clone(), settings);

                for (int column = startColumn; column <= endColumn; column++) {
                    int actualTileLeft = column * tileWidth;
                    int tileLeft = (column == startColumn) ? (rect.getX() % tileWidth) : 0;
                    int tileRectWidth =
                            (column == endColumn) ? (rect.getRight() - actualTileLeft - tileLeft) : (tileWidth - tileLeft);

                    int tileNumber = row * tilesPerRow + column;
                    Rectangle2 tileRect = new Rectangle2(tileLeft, tileTop, tileRectWidth, tileRectHeight);
                    byte[] bytes = renderer.renderRegion(tileNumber, column, row, tileRect.Clone());
                    // A null result leaves that tile's part of the band untouched; the offset
                    // moves the tile-local rectangle into image coordinates before it is
                    // collected.
                    if (bytes != null) {
                        tileRect.offset(actualTileLeft, actualTileTop);
                        collector.process(tileRect.Clone(), bytes, tileRect.getLocation(),
                                new Point2(tileRect.getRight(), tileRect.getBottom()));
                    }
                }
                if (collector.getPixels() != null) {
                    callback.process(pixelCollectorRect.Clone(), collector.getPixels(), pixelCollectorRect.getLocation(),
                            new Point2(pixelCollectorRect.getRight(), pixelCollectorRect.getBottom()), options);
                }
            } else if (endColumn == startColumn) {
                int actualTileLeft = startColumn * tileWidth;
                int tileLeft = rect.getX() % tileWidth;
                int tileRectWidth = rect.getRight() - actualTileLeft - tileLeft;

                int tileNumber = row * tilesPerRow + startColumn;
                Rectangle2 tileRect = new Rectangle2(tileLeft, tileTop, tileRectWidth, tileRectHeight);
                byte[] bytes = renderer.renderRegion(tileNumber, startColumn, row, tileRect.Clone());
                if (bytes != null) {
                    tileRect.offset(actualTileLeft, actualTileTop);
                    callback.process(tileRect.Clone(), bytes, tileRect.getLocation().Clone(),
                            new Point2(tileRect.getRight(), tileRect.getBottom()), options);
                }
            }
        }
    }
}
