package com.belvovio.viewer.internal.c.a.cd.g.raster2;

/**
 * Combines a visitor, a region writer and a managed image.
 */
public interface RasterSink extends Visitor, RegionWriter, ManagedImage
{
}
