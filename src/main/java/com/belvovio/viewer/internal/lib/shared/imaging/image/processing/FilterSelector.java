package com.belvovio.viewer.internal.lib.shared.imaging.image.processing;

import com.belvovio.viewer.internal.lib.shared.imaging.image.core.Bounds;

/**
 * Allows row filter selection.
 */
public interface FilterSelector extends RowFilter {
    /**
     * Computes the sum of absolute values of the provided filter options.
     *
     * @param frame The frame.
     * @return The sum.
     */
    long sumAbsolute(Bounds frame);

    /**
     * Computes the sum of squared values of the provided filter options.
     *
     * @param frame The frame.
     * @return The sum.
     */
    long sumSquared(Bounds frame);

    /**
     * Gets the currently lowest cost.
     */
    long getMinCost();
}
