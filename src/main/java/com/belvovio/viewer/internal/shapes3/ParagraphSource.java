/*
 * Read-only source of an axis, a font source, and line formats for four sides plus horizontal and
 * vertical lines.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ParagraphSource {
    ChartAxis getAxis();

    LineFormat getLeftLine();

    LineFormat getTopLine();

    LineFormat getRightLine();

    LineFormat getBottomLine();

    LineFormat getHorizontalLine();

    LineFormat getVerticalLine();

    FontSourceAlt getFontSource();
}
