/*
 * Exposes path metrics, a text style and decor, and takes a StyleBorder to apply.
 */
package com.belvovio.viewer.internal.shapes3;

public interface PathSource {
    PathMetrics getMetrics();

    TextStyle4 getTextStyle();

    ShapeDecor getDecor();

    void applyStyle(StyleBorder style);
}
