/*
 * Exposes a style format and a text style to formatting consumers.
 */
package com.belvovio.viewer.internal.shapes3;

public interface FormatProvider {
    StyleFormat getStyleFormat();
    Transformable getTextStyle();
}
