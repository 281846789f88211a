/*
 * Measures advances between character indices and finds line-break positions.
 */
package com.belvovio.viewer.internal.core.lib.runtime.graphics.textmeasure;

public interface TextMeasure {
    float advanceBetween(int i, int i2);

    int lineBreakIndex(int i, float f);
}
