package com.belvovio.viewer.internal.c.a.ps.internal.filter;

import com.belvovio.viewer.internal.drawing7.RegionState;

/**
 * Provides methods to apply filter to the components.
 */
public interface Filter {

    /**
     * Applies this filter to the specified {@link RegionState}.
     * @param image The image to apply filter to.
     * @return The resulting image.
     */
    RegionState apply(RegionState image);
}
