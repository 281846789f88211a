/*
 * Grid cell with a row and column position and read-only angle, size and span counts. Its four
 * edge coordinates, border style and weight bytes and merged flag can be set. It also exposes a
 * StyleBorder frame, a split flag and a ParagraphSource.
 */
package com.belvovio.viewer.internal.shapes3;

public interface GridCell extends ObjectItem {
    double getAngle();

    int getRow();

    int getColumn();

    double getWidth();

    double getHeight();

    double getLeft();

    void setLeft(double value);

    double getTop();

    void setTop(double value);

    double getRight();

    void setRight(double value);

    double getBottom();

    void setBottom(double value);

    byte getBorderStyle();

    void setBorderStyle(byte value);

    byte getBorderWeight();

    void setBorderWeight(byte value);

    boolean isMerged();

    void setMerged(boolean merged);

    int getColSpan();

    int getRowSpan();

    StyleBorder getCellFrame();

    boolean isSplit();

    ParagraphSource getParagraphSource();
}
