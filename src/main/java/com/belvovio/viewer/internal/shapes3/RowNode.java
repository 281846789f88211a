/*
 * Row element exposing a walker, five measures, a shape, styles, an outline and a CellRefSource,
 * with settable visible, ordinal and locked state. Its index is a long while its ordinal is an
 * int.
 */
package com.belvovio.viewer.internal.shapes3;

public interface RowNode {
    TextWalker getWalker();

    Measure getLeftMeasure();

    Measure getTopMeasure();

    Measure getRightMeasure();

    Measure getBottomMeasure();

    Measure getSizeMeasure();

    ShapeElement getShape();

    boolean isVisible();

    void setVisible(boolean visible);

    int getOrdinal();

    void setOrdinal(int ordinal);

    ElementStyle2 getElementStyle();

    LineStyle getLineStyle();

    Outline getOutline();

    boolean isLocked();

    void setLocked(boolean locked);

    CellRefSource getRefSource();

    long getIndex();
}
