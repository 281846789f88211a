package com.belvovio.viewer.internal.lib.shared.imaging.image.processing;

import com.belvovio.viewer.internal.lib.shared.imaging.image.core.SampleModel;

/**
 * Base source provider type listing common properties.
 */
public interface SourceProvider {
    /**
     * Gets the sample model of the source.
     */
    SampleModel getSampleModel();
}
