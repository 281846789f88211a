package com.belvovio.viewer.internal.jpeg7;

/**
 * Null row filter
 */
public class NullRowFilter implements RowFilter {

    /**
     * Leaves samples untouched. It is chosen for components already at full sampling.
     */
    @Override
    public final void filterRow(short[] samples, int start, int length, int width) {
        // null filter
    }

}
