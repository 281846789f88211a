/*
 * A tag that carries a ColorScheme.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Tag {
    ColorScheme getColorScheme();
}
