/*
 * Table row node whose ordinal, order, column span, expanded and locked state, and title, label
 * and formula texts can each be set. Value text is write-only here. It also reaches nested rows,
 * shapes, series, a TableCell2 entry, styles, color and outline.
 */
package com.belvovio.viewer.internal.shapes3;

public interface TableRow extends CellNode2 {
    int getOrdinal();

    void setOrdinal(int ordinal);

    boolean isExpanded();

    void setExpanded(boolean expanded);

    LineStyle getLineStyle();

    int getColumnSpan();

    void setColumnSpan(int span);

    TableFormat getTableFormat();

    RowList getRows();

    int getType();

    TableCell2 getCellEntry();

    ElementStyle2 getElementStyle();

    int getOrder();

    void setOrder(int order);

    ShapeCollection5 getShapes();

    ISeriesCollection getSeries();

    boolean isCustom();

    String getTitle();

    void setTitle(String title);

    String getLabel();

    void setLabel(String label);

    String getFormulaText();

    void setFormulaText(String text);

    void setValueText(String text);

    boolean isLocked();

    void setLocked(boolean locked);

    Color4 getColor();

    Outline getOutline();

    int getStartIndex();

    int getCount();

    boolean isBold();

    byte getFlags();
}
