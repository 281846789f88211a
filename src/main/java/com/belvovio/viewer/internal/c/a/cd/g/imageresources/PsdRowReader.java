package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;

/**
 * Interface providing functionality of loading one row of image data from PSD
 * stream.
 *
 */
public interface PsdRowReader extends Flusher, ManagedImage, PsdRowSource {
}
