package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.thirdparty.imaging.core.impl.reflection2.DisposableResource;

/**
 * Interface providing functionality of loading one row of image data from PSD
 * stream.
 *
 */
public interface PsdImageReader extends PixelSink, DisposableResource, PsdRowSource {
}
