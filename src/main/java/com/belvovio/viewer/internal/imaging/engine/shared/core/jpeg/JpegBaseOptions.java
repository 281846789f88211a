/*
 * Empty abstract base that adds nothing to RasterImageOptions.
 */
package com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg;

import com.belvovio.viewer.internal.imaging.raster3.RasterImageOptions;

public abstract class JpegBaseOptions extends RasterImageOptions {
}
