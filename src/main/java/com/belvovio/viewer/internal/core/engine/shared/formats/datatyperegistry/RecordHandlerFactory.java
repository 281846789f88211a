/*
 * Builds a TiffDataType2 from a bits-per-pixel value. RecordHandlerRegistry uses one
 * implementation of this for each sample count.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.datatyperegistry;

import com.belvovio.viewer.internal.tiff5.TiffDataType2;

public interface RecordHandlerFactory {
    public abstract TiffDataType2 create(int bitsPerPixel);
}
