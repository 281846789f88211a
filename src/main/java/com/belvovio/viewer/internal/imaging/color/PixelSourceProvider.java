package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.imaging.render.engine.core.imagedata.ImageData;

/**
 * Provides source and target formats of a pixel source.
 */
public interface PixelSourceProvider {

    ImageData getSourceFormat();

    ImageData getTargetFormat();

    boolean isValid();
}
