/*
 * Reads an image region stored as a grid of tiles, one band of tile rows at a time. For each tile
 * it overlaps, it asks a TileDecoder for the clipped part and passes the pixels to the
 * RegionFilter. Tiles are numbered row by row, with the tiles per row rounded up from the width.
 * When a band spans several tile columns, the pieces are first gathered in an IntPixelCopier so
 * the filter sees the band as one rectangle; a band within one tile column is written directly.
 */
package com.belvovio.viewer.internal.c.a.t.b.tiling;

import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IntPixelCopier;

// Region reader from tiling area
public class TileRegionReader {
    private final int width;
    private final int tileWidth;
    private final int tileHeight;
    private final RegionFilter writer;
    
    public TileRegionReader(int width, int tileWidth, int tileHeight, RegionFilter writer) {
        this.width = width;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.writer = writer;
    }
    
    // Read specific region from tiled data
    // 
    // @param rect Read region rectangle
    // @param decoder Decoder of single tiles
    public final void readRegion(IntRectangle rect, TileDecoder decoder) {
        // Rounds up so a partial tile at the right edge counts: width 100 and tileWidth 64 give 2.
        int xCount = (width + tileWidth - 1) / tileWidth;
        int yTile0 = rect.getY() / tileHeight;
        int yTile1 = (rect.getY() + rect.getHeight() - 1) / tileHeight;
        int xTile0 = rect.getX() / tileWidth;
        int xTile1 = (rect.getX() + rect.getWidth() - 1) / tileWidth;

        for (int yTile = yTile0; yTile <= yTile1; yTile++) {
            int y0;
            int y1;

            // y0 is the offset inside the tile and y1 is a height, not an end. Example with
            // tileHeight 64 and a rect with y 100, height 50 and bottom 150: tile row 1 gives y0
            // 36 and y1 28; tile row 2 gives y0 0 and y1 22, totalling the 50 rows.
            if (yTile == yTile0) {
                y0 = rect.getY() % tileHeight;
            } else {
                y0 = 0;
            }
            if (yTile == yTile1) {
                y1 = rect.getBottom() - (yTile * tileHeight) - y0;
            } else {
                y1 = tileHeight - y0;
            }
            if (xTile1 > xTile0) {
                // Read data into temporary buffer first and then write result to destination region
                IntRectangle dispRect = new IntRectangle(rect.getX(), yTile * tileHeight + y0, rect.getWidth(), y1);

                IntPixelCopier pixelCopier = new IntPixelCopier(dispRect.copy());
                for (int xTile = xTile0; xTile <= xTile1; xTile++) {
                    int x0;
                    int x1;
                    if (xTile == xTile0) {
                        x0 = rect.getX() % tileWidth;
                    } else {
                        x0 = 0;
                    }
                    if (xTile == xTile1) {
                        x1 = rect.getRight() - (xTile * tileWidth) - x0;
                    } else {
                        x1 = tileWidth - x0;
                    }
                    int tileIndex = yTile * xCount + xTile;

                    IntRectangle targetRect = new IntRectangle(x0, y0, x1, y1);
                    // The clip rectangle is in tile-local coordinates; it is moved to image
                    // coordinates only after decoding.
                    int[] data = decoder.decodeTile(tileIndex, xTile, yTile, targetRect.copy());

                    // A tile that decodes to null is skipped and adds nothing to the band.
                    if (data != null) {
                        targetRect.offset(xTile * tileWidth, yTile * tileHeight);
                        pixelCopier.filter(targetRect.copy(), data, targetRect.getLocation().copy(), new IntPoint(targetRect.getRight(), targetRect.getBottom()));

                    }
                }

                // The band is handed on only if the copier holds pixels.
                if (pixelCopier.getPixels() != null) {
                    writer.filter(dispRect.copy(), pixelCopier.getPixels(), dispRect.getLocation().copy(), new IntPoint(dispRect.getRight(), dispRect.getBottom()));
                }
            } else if (xTile1 == xTile0) {
                int xTile = xTile0;
                int x0 = rect.getX() % tileWidth;
                int x1 = rect.getRight() - (xTile * tileWidth) - x0;

                int tileIndex = yTile * xCount + xTile;

                IntRectangle targetRect = new IntRectangle(x0, y0, x1, y1);
                int[] data = decoder.decodeTile(tileIndex, xTile, yTile, targetRect.copy());
                if (data != null) {
                    targetRect.offset(xTile * tileWidth, yTile * tileHeight);
                    writer.filter(targetRect.copy(), data, targetRect.getLocation().copy(), new IntPoint(targetRect.getRight(), targetRect.getBottom()));
                }
            }
        }
    }
}
