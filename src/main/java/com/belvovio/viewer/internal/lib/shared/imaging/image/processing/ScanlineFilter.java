package com.belvovio.viewer.internal.lib.shared.imaging.image.processing;

import com.belvovio.viewer.internal.lib.shared.imaging.image.core.Bounds;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;

/**
 * Row filtering delegate.
 */
public interface ScanlineFilter {
    /**
     * Row filtering delegate.
     */
    void process(Bounds previousValue, byte[] block, Point2 currentValue, Point2 offsetInY);
}
