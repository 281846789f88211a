package com.belvovio.viewer.internal.core.imaging.shapes.common.tiles;

import com.belvovio.viewer.internal.drawing8.IntRect;

/**
 Interface of the tile loader
 */
public interface TileSource
{
	/**
	 Loads single tile of the image

	 @param index Tile index
	 @param u Tile U coordinate
	 @param v Tile V coordinate
	 @param rect Rectangle to be loaded, relative to the tile
	 @return Array of pixels
	 */
	int[] getTile(int index, int u, int v, IntRect rect);
}
