/*
 * Shape-frame contract with setters for all four edges and for width and height, but getters only
 * for left and width, plus enabled, locked, hidden and selected flags, a title and a load result.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ChartShape extends ShapeFrame
{
    void setLeft(int arg0);

    void setRight(int arg0);

    void setTop(int arg0);

    void setBottom(int arg0);

    int getLeft();

    void setWidth(int arg0);

    int getWidth();

    void setHeight(int arg0);

    boolean isEnabled();

    void setEnabled(boolean arg0);

    boolean isLocked();

    void setLocked(boolean arg0);

    boolean isHidden();

    void setHidden(boolean arg0);

    boolean isSelected();

    void setSelected(boolean arg0);

    String getTitle();

    LoadResult getLoadResult();
}
