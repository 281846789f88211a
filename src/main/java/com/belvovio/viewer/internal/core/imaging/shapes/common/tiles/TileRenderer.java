/*
 * Copies a rectangular region of a tiled image into an IntRowSink, fetching tile by tile from a
 * TileSource. renderRegion walks each tile row the region crosses and asks the source only for the
 * part of each tile inside the region, in tile-relative coordinates. It then shifts that part to
 * image coordinates. A row spanning several columns is assembled into one PixelBuffer and sent
 * once; a single-column row goes to the sink directly.
 */
package com.belvovio.viewer.internal.core.imaging.shapes.common.tiles;

import com.belvovio.viewer.internal.imaging.raster3.PixelBuffer;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.imaging.shapes.common.sinks.IntRowSink;

/**
 Helper for rendering tiles from arbitrary source
 */
public class TileRenderer
{
	private final int totalWidth;
	private final int tileWidth;
	private final int tileHeight;
	private final IntRowSink sink;

	/**
	 Ctor

	 @param width Width of the entire data cube
	 @param tileWidth Width of each tile in pixels
	 @param tileHeight Height of each tile in pixels
	 @param sink Destination sink for the tile data
	 */
	public TileRenderer(int width, int tileWidth, int tileHeight, IntRowSink sink)
	{
		this.totalWidth = width;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.sink = sink;
	}

	/**
	 Deliver the given region of the entire data cube to the client

	 @param region Rect to read
	 @param tileSource Source of tiles
	 */
	public final void renderRegion(IntRect region, TileSource tileSource)
	{
		// Ceiling division: a width of 100 with 32-pixel tiles gives 4 tiles per row, the last one
		// partial.
		int tilesPerRow = (this.totalWidth + this.tileWidth - 1) / this.tileWidth;

		int startRow = region.getY() / this.tileHeight;
		int endRow = (region.getY() + region.getHeight() - 1) / this.tileHeight;

		int startCol = region.getX() / this.tileWidth;
		// End indices are inclusive: x 40, width 50 and tile width 32 give columns 1 to 2.
		int endCol = (region.getX() + region.getWidth() - 1) / this.tileWidth;

		for (int v = startRow; v <= endRow; v++)
		{
			int tileTop = v * this.tileHeight;

			// Only the first row starts partway into its tile; for example, y 40 with tile height
			// 32 gives top 8.
			int top = v == startRow ? region.getY() % this.tileHeight : 0;
			// The last row is clipped to the region bottom: y 40, height 10 and bottom 50 give 50
			// - 32 - 8 = 10.
			int tileHeight = v == endRow ? (region.getBottom() - tileTop) - top : this.tileHeight - top;

			if (endCol > startCol)
			{
				IntRect outputTileRect = new IntRect(region.getX(), tileTop + top, region.getWidth(), tileHeight);
				final PixelBuffer tileBuffer = new PixelBuffer(outputTileRect.copy());

				for (int u = startCol; u <= endCol; u++)
				{
					int tileLeft = u * this.tileWidth;

					int left = u == startCol ? region.getX() % this.tileWidth : 0;
					int tileWidth = u == endCol ? (region.getRight() - tileLeft) - left : this.tileWidth - left;

					// Row-major index across the whole image, not just the region.
					int tileIndex = v * tilesPerRow + u;

					IntRect inputTileRect = new IntRect(left, top, tileWidth, tileHeight);
					int[] tileData = tileSource.getTile(tileIndex, u, v, inputTileRect.copy());

					// A null tile is skipped, and nothing is written for it.
					if (tileData != null)
					{
						// Shifts the tile-relative rect into image coordinates so it matches
						// outputTileRect, which the buffer was built from.
						inputTileRect.offset(tileLeft, tileTop);
						tileBuffer.processInts(inputTileRect.copy(), tileData, inputTileRect.getLocation().copy(), new IntPoint(inputTileRect.getRight(), inputTileRect.getBottom()));
					}
				}

				// The row reaches the sink only if the buffer reports pixels.
				if (tileBuffer.getPixels() != null)
				{
					this.sink.processInts(outputTileRect.copy(), tileBuffer.getPixels(), outputTileRect.getLocation().copy(), new IntPoint(outputTileRect.getRight(), outputTileRect.getBottom()));
				}
			}
			else if (endCol == startCol)
			{
				int tileLeft = startCol * this.tileWidth;
				int left = region.getX() % this.tileWidth;
				int tileWidth = region.getRight() - tileLeft - left;
				int tileIndex = v * tilesPerRow + startCol;
				IntRect inputTileRect = new IntRect(left, top, tileWidth, tileHeight);
				int[] tileData = tileSource.getTile(tileIndex, startCol, v, inputTileRect.copy());
				if (tileData != null)
				{
					inputTileRect.offset(tileLeft, tileTop);
					this.sink.processInts(inputTileRect.copy(), tileData, inputTileRect.getLocation().copy(), new IntPoint(inputTileRect.getRight(), inputTileRect.getBottom()));
				}
			}
		}
	}
}
