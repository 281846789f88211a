/*
 * Combines paragraph, shape format and group host into one shape node. Selectable, animated,
 * flipped, rotated, selected and editable flags and integer z-order and style values each have
 * setters. Fill, row, borders, bullet, chart settings, portion and effect are read-only.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeNode4 extends Paragraph, ShapeFormat, ShapeGroupHost {
    boolean isSelectable();

    void setSelectable(boolean selectable);

    int getZOrder();

    void setZOrder(int order);

    RowState getRowState();

    boolean isAnimated();

    void setAnimated(boolean animated);

    FillNode getFill();

    boolean isFlipped();

    void setFlipped(boolean flipped);

    boolean isRotated();

    void setRotated(boolean rotated);

    ChartSettings getChartSettings();

    BulletFormat getBulletFormat();

    int getStyle();

    void setStyle(int style);

    int getType();

    ShapeRow getShapeRow();

    /**
     * Returns ShapeFlags2, a different type from the ShapeNode4 that CellNode2.getCellStyle
     * returns.
     */
    ShapeFlags2 getCellStyle();

    BorderNode getLeftBorder();

    BorderNode getTopBorder();

    BorderNode getBottomBorder();

    Portion getPortion();

    ShapeEffect getShapeEffect();

    boolean isSelected();

    void setSelected(boolean selected);

    boolean isEditable();

    void setEditable(boolean editable);
}
