/*
 * Transform item exposing read-only fill and line Color4 values.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ImageNode extends ITransformItem {
    Color4 getFillColor();

    Color4 getLineColor();
}
