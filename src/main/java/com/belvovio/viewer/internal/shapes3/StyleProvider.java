/*
 * Color scheme information that also exposes fill, line and effect formats.
 */
package com.belvovio.viewer.internal.shapes3;

public interface StyleProvider extends ColorSchemeInfo {
    DoubleRect getFillFormat();
    EscherGroupContainer getLineFormat();
    FontResolver getEffectFormat();
}
