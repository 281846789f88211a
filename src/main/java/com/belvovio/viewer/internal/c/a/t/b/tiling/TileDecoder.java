package com.belvovio.viewer.internal.c.a.t.b.tiling;

import com.belvovio.viewer.internal.drawing10.IntRectangle;

/// <summary>
/// Tile decoder
/// </summary>
public interface TileDecoder
{
	/// <summary>
	/// Decode tile
	/// </summary>
	/// <param name="tileIndex">Tile index</param>
	/// <param name="tileX">Tile column index</param>
	/// <param name="tileY">Tile row index</param>
	/// <param name="clipRect">Clip tile rectangle</param>
	/// <returns>Decoded tile</returns>
	int[] decodeTile(int tileIndex, int tileX, int tileY, IntRectangle clipRect);
}
