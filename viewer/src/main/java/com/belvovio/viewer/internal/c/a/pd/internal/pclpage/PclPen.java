/*
 * Contract for a pen with an id, a name, a size, an offset, margins and visibility. scale returns
 * a pen rather than changing the receiver, and both shown implementations return a new instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

public interface PclPen {
    PclPen scale(float scalingFactor);
    int getId();

    String getName();

    float getWidth();

    float getHeight();

    float getOffsetX();

    float getOffsetY();

    float getMarginLeft();

    float getMarginTop();

    float getMarginRight();

    float getMarginBottom();

    void setWidth(float width);

    void setHeight(float height);

    void setOffsetX(float offsetX);

    void setOffsetY(float offsetY);

    void setMarginLeft(float marginLeft);

    void setMarginTop(float marginTop);

    void setMarginRight(float marginRight);

    void setMarginBottom(float marginBottom);

    boolean isVisible();

    void setVisible(boolean visible);
}
