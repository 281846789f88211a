/*
 * Splits a requested rectangle into horizontal bands, one per tile row it crosses, asks a
 * ByteTileProvider for the part of each tile inside the band, and forwards the pixels to a
 * BytePixelSink. A band spanning several tile columns is first assembled into one RawDataBuffer
 * and written in a single sink call; a band inside one column is written straight from the tile
 * data. Geometry and sink are fixed at construction, and composeTiles keeps no state between
 * calls.
 */
package com.belvovio.viewer.internal.tiff.tile;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataBuffer;

/**
 * Composes a rectangular pixel region from a 2D grid of byte-encoded tiles into a target {@link BytePixelSink}.
 * <p>
 * Given the image width and the tile size, this class iterates over
 * the grid cells that overlap the requested rectangle, reads each tile via a {@link ByteTileProvider},
 * and writes the visible portions into the sink.
 */
public class ByteTileComposer {

    private final int imageWidth;
    private final int tileWidth;
    private final int tileHeight;
    private final BytePixelSink sink;
    private final RawDataSettings2 rawDataSettings;
    private final ContextOptions contextOptions;

    /**
     * tileWidth and tileHeight must be positive, because composeTiles divides by both; imageWidth
     * only sets how many tiles make up one grid row.
     */
    public ByteTileComposer(int imageWidth, int tileWidth, int tileHeight, BytePixelSink sink, RawDataSettings2 rawDataSettings, ContextOptions contextOptions) {
        this.imageWidth = imageWidth;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.sink = sink;
        this.rawDataSettings = rawDataSettings;
        this.contextOptions = contextOptions;
    }

    /**
     * Composes the specified region by reading overlapping tiles and writing their pixels to the sink.
     *
     * @param rect         region to compose
     * @param tileProvider callback to read tile pixel data
     */
    public final void composeTiles(Rectangle2 rect, ByteTileProvider tileProvider) {
        // Example with imageWidth 600, 256x256 tiles and rect x 200, y 300, width 400, height 100:
        // numTiles = 855 / 256 = 3 tiles per grid row, first and last tile row are both 1, and
        // columns run 0 to 2, giving one band of three pieces.
        int numTiles = (imageWidth + tileWidth - 1) / tileWidth;
        int firstTileRow = rect.getY() / tileHeight;
        int lastTileRow = (rect.getY() + rect.getHeight() - 1) / tileHeight;
        int firstTileCol = rect.getX() / tileWidth;
        int lastTileCol = (rect.getX() + rect.getWidth() - 1) / tileWidth;

        for (int tileRow = firstTileRow; tileRow <= lastTileRow; ++tileRow) {
            int row = tileRow * tileHeight;
            // Only the first band starts partway into its tile and only the last band is cut
            // short; in the example srcY = 300 % 256 = 44 and, with getBottom() at 400,
            // regionHeight = 400 - 256 - 44 = 100.
            int srcY = tileRow == firstTileRow ? rect.getY() % tileHeight : 0;
            int regionHeight = tileRow == lastTileRow ? rect.getBottom() - row - srcY : tileHeight - srcY;

            if (lastTileCol > firstTileCol) {
                Rectangle2 bandRect = new Rectangle2(rect.getX(), row + srcY, rect.getWidth(), regionHeight);
                RawDataBuffer rawBuffer = new RawDataBuffer(bandRect.copy(), rawDataSettings);

                for (int tileCol = firstTileCol; tileCol <= lastTileCol; ++tileCol) {
                    int col = tileCol * tileWidth;
                    // In the example the pieces are 56 wide at tile index 3 (srcX 200), 256 at
                    // index 4, and 88 at index 5 (getRight() 600 minus 512), adding up to the
                    // requested 400; the index is row-major.
                    int srcX = tileCol == firstTileCol ? rect.getX() % tileWidth : 0;
                    int regionWidth = tileCol == lastTileCol ? rect.getRight() - col - srcX : tileWidth - srcX;
                    int tileIndex = tileRow * numTiles + tileCol;
                    Rectangle2 tileRect = new Rectangle2(srcX, srcY, regionWidth, regionHeight);
                    byte[] tileData = tileProvider.readByteTile(tileIndex, tileCol, tileRow, tileRect.copy());

                    // The provider works in tile-local coordinates, so the rectangle is shifted by
                    // the tile origin into image coordinates before writing; a null tile leaves
                    // its piece of the band unwritten.
                    if (tileData != null) {
                        tileRect.offset(col, row);
                        rawBuffer.writePixels(tileRect.copy(), tileData, tileRect.getLocation().copy(),
                                new Point2(tileRect.getRight(), tileRect.getBottom()));
                    }
                }

                if (rawBuffer.getData() != null) {
                    sink.writePixels(bandRect.copy(), rawBuffer.getData(), bandRect.getLocation().copy(),
                            new Point2(bandRect.getRight(), bandRect.getBottom()), contextOptions);
                }
            } else if (lastTileCol == firstTileCol) {
                int tileCol = firstTileCol;
                int col = tileCol * tileWidth;
                int srcX = rect.getX() % tileWidth;
                int regionWidth = rect.getRight() - col - srcX;
                int tileIndex = tileRow * numTiles + tileCol;
                Rectangle2 tileRect = new Rectangle2(srcX, srcY, regionWidth, regionHeight);
                byte[] tileData = tileProvider.readByteTile(tileIndex, tileCol, tileRow, tileRect.copy());

                if (tileData != null) {
                    tileRect.offset(col, row);
                    sink.writePixels(tileRect.copy(), tileData, tileRect.getLocation().copy(),
                            new Point2(tileRect.getRight(), tileRect.getBottom()), contextOptions);
                }
            }
        }
    }
}
