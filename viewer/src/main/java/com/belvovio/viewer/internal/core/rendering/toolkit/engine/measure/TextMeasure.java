/*
 * Measuring contract: the advance between two character indices, and the break index that fits a
 * given width.
 */
package com.belvovio.viewer.internal.core.rendering.toolkit.engine.measure;

public interface TextMeasure {
    float getAdvance(int start, int end);

    int getLineBreak(int start, float width);
}
