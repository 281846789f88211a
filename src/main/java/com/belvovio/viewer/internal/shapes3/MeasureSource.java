/*
 * Transform item that also reports a float font size.
 */
package com.belvovio.viewer.internal.shapes3;

public interface MeasureSource extends ITransformItem {
    float getFontSize();
}
