/*
 * Exposes left, top, height, a difference value and a RasterImageBase, all read-only.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public interface RegionInfo
{

	int getLeft();

	int getDifference();

	int getTop();

	int getHeight();

	RasterImageBase getImage();
}
