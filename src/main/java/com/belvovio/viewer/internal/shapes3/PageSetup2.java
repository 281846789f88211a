/*
 * Page layout on a TextLine: left and right borders, header and footer shapes, and the Emu width
 * and height values.
 */
package com.belvovio.viewer.internal.shapes3;

public interface PageSetup2 extends TextLine {
    BorderSettings getLeftBorder();

    BorderSettings getRightBorder();

    ShapeElement getHeaderShape();

    ShapeElement getFooterShape();

    long getWidthEmu();

    long getHeightEmu();
}
