package com.belvovio.viewer.internal.c.a.s.c.snapping;

/**
 * Function applied to each coordinate of a path.
 */
public interface CoordinateMapper {

	/**
	 * Maps a coordinate x of the path.
	 * 
	 * @param x
	 *            original coordinate x.
	 * @return mapped coordinate x.
	 */
	double mapX(double x);

	/**
	 * Maps a coordinate y of the path.
	 * 
	 * @param y
	 *            original coordinate y.
	 * @return mapped coordinate y.
	 */
	double mapY(double y);

}
