/*
 * A visible, refreshable shape that owns a text frame and has a ParagraphFormat and settable
 * CellValue bounds.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Shape3 extends Visibility, TextFrameOwner {
    boolean isVisible();

    void refresh();

    ParagraphFormat getFormat();

    CellValue getBounds();

    void setBounds(CellValue value);
}
