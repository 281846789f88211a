/*
 * Measures widths of index ranges of a text and picks line breaks.
 */
package com.belvovio.viewer.internal.measure;

public interface LineMeasurer {
    float advanceBetween(int start, int limit);

    int lineBreakIndex(int offset, float maxAdvance);
}
