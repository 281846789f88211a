package com.belvovio.viewer.internal.lib.shared.imaging.image.processing;

import com.belvovio.viewer.internal.lib.shared.imaging.image.core.Bounds;

/**
 * Carries out filtering.
 */
public interface RowFilter {
    /**
     * Performs filtering to the row(s).
     *
     * @param frame The frame for which to carry out filtering.
     */
    void filter(Bounds frame);
}
