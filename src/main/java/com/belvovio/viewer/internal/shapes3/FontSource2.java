/*
 * Read-only source of a color scheme and line data for the left, top, right and bottom sides.
 */
package com.belvovio.viewer.internal.shapes3;

public interface FontSource2 {
    ColorScheme2 getColorScheme();

    EffectiveLineData getLeftLine();

    EffectiveLineData getTopLine();

    EffectiveLineData getRightLine();

    EffectiveLineData getBottomLine();
}
