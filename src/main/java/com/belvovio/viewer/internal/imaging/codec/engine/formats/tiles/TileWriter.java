/*
 * Reads a rectangle from an image stored as a grid of tiles and delivers it to a ScanlineSink one
 * tile row at a time. For each tile row the rectangle crosses, it works out the part of each
 * crossed tile that lies inside the rectangle and asks the TileSource for those pixels in
 * tile-relative bounds. A single tile's piece goes straight to the sink; several pieces are first
 * assembled in a PixelBuffer that covers the rectangle's slice of that row. Tiles the source
 * returns as null are skipped.
 */
package com.belvovio.viewer.internal.imaging.codec.engine.formats.tiles;

import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.color.PixelBuffer;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.drawing.Rectangle2;

public class TileWriter {
    private final int width;
    private final int tileWidth;
    private final int tileHeight;
    private final ScanlineSink sink;

    public TileWriter(final int width, final int tileWidth, final int tileHeight, final ScanlineSink sink) {
        this.width = width;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.sink = sink;
    }

    public final void writeTiles(final Rectangle2 rect, final TileSource source) {
        // Tiles per grid row, rounded up, which makes the tile index row-major: width 1000 with
        // 256-wide tiles gives 4, so tile column 1 in tile row 2 has index 2*4+1 = 9.
        final int tilesX = (this.width + this.tileWidth - 1) / this.tileWidth;
        // The last covered pixel (top + height - 1) is used, so an edge that falls exactly on a
        // tile boundary does not pull in the next tile.
        final int indexYFirst = rect.getTop() / this.tileHeight;
        final int indexYLast = (rect.getTop() + rect.getHeight() - 1) / this.tileHeight;
        final int indexXFirst = rect.getLeft() / this.tileWidth;
        final int indexXLast = (rect.getLeft() + rect.getWidth() - 1) / this.tileWidth;
        for (int tileY = indexYFirst; tileY <= indexYLast; ++tileY) {
            final int extractionTop = tileY * this.tileHeight;
            // Only the first tile row starts part-way down, and only the last one ends early. With
            // top 300, height 400 and 256-high tiles, row 1 takes y 44 for 212 lines and row 2
            // takes y 0 for 700 - 512 - 0 = 188 lines.
            final int y = (tileY == indexYFirst) ? (rect.getTop() % this.tileHeight) : 0;
            final int extractionHeight = (tileY == indexYLast) ? (rect.getBottom() - extractionTop - y) : (this.tileHeight - y);
            if (indexXLast > indexXFirst) {
                // Several tiles in this row: gather them into one buffer first
                final Rectangle2 outRectangle = new Rectangle2(rect.getLeft(), extractionTop + y, rect.getWidth(), extractionHeight);
                final PixelBuffer outputData = new PixelBuffer(outRectangle.getRect());
                for (int tileX = indexXFirst; tileX <= indexXLast; ++tileX) {
                    final int extractionLeft = tileX * this.tileWidth;
                    final int x = (tileX == indexXFirst) ? (rect.getLeft() % this.tileWidth) : 0;
                    // Column widths follow the same first/last rule as the rows, so the pieces
                    // cover the slice with no gap.
                    final int extractionWidth = (tileX == indexXLast) ? (rect.getRight() - extractionLeft - x) : (this.tileWidth - x);
                    final int index = tileY * tilesX + tileX;
                    final Rectangle2 extractionBounds = new Rectangle2(x, y, extractionWidth, extractionHeight);
                    final int[] tileData = source.tileData(index, tileX, tileY, extractionBounds.getRect());
                    if (tileData != null) {
                        // The bounds move from tile-relative to image coordinates before the piece
                        // is drawn into the buffer.
                        extractionBounds.offset(extractionLeft, extractionTop);
                        outputData.render(extractionBounds.getRect(), tileData, extractionBounds.getLocation().copyPoint(), new PointInt(extractionBounds.getRight(), extractionBounds.getBottom()));
                    }
                }
                if (outputData.getPixels() != null) {
                    this.sink.render(outRectangle.getRect(), outputData.getPixels(), outRectangle.getLocation().copyPoint(), new PointInt(outRectangle.getRight(), outRectangle.getBottom()));
                }
            }
            else if (indexXLast == indexXFirst) {
                final int tileX = indexXFirst;
                final int extractionLeft2 = tileX * this.tileWidth;
                final int x2 = rect.getLeft() % this.tileWidth;
                // Here one column is both first and last, so the width runs from x2 to the
                // rectangle's right edge.
                final int extractionWidth2 = rect.getRight() - extractionLeft2 - x2;
                final int index2 = tileY * tilesX + tileX;
                final Rectangle2 extractionBounds2 = new Rectangle2(x2, y, extractionWidth2, extractionHeight);
                final int[] tileData2 = source.tileData(index2, tileX, tileY, extractionBounds2.getRect());
                if (tileData2 != null) {
                    extractionBounds2.offset(extractionLeft2, extractionTop);
                    this.sink.render(extractionBounds2.getRect(), tileData2, extractionBounds2.getLocation().copyPoint(), new PointInt(extractionBounds2.getRight(), extractionBounds2.getBottom()));
                }
            }
        }
    }
}
