/*
 * Abstract brush description: subclasses supply width, height, opacity, a byte pattern and whether
 * the brush is solid. This class keeps an order value and derives origin-based bounds from the
 * width and height.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p486;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public abstract class Brush2 {

    private int order;

    public int getOrder() {
        return order;
    }

    public void setOrder(int value)
    {
        order = value;
    }

    public abstract int getWidth();

    public abstract void setWidth(int value);

    public abstract  int getHeight();

    public abstract void setHeight(int value);

    public Rectangle2 getBounds()
    {
        return new Rectangle2(0, 0, getWidth(), getHeight());
    }

    public abstract byte getOpacity();

    public abstract      byte[] getPattern();

    public abstract void setPattern(byte[] value);

    public abstract boolean isSolid();
}
