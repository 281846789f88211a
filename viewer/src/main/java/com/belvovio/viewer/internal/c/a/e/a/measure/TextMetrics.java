/*
 * Measures character ranges: advance between indices and break index under a pixel limit.
 */
package com.belvovio.viewer.internal.c.a.e.a.measure;

public interface TextMetrics {

    int getLineBreakIndex(int charOffset, float pixelsLimit);

    float getAdvanceBetween(int startChar, int endChar);

}
