/*
 * Read-only view of a pattern fill: its tiling settings, its pattern identity, and the pixel data
 * with its width and height.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

public interface PatternFillInfo extends FillProperties {
    boolean getLinked();

    double getScale();

    String getPatternName();

    String getPatternId();

    int getHorizontalOffset();

    int getVerticalOffset();

    int[] getPatternData();

    int getPatternWidth();

    int getPatternHeight();
}
