package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

import com.belvovio.viewer.internal.drawing7.Color2;

/**
 * Interface for fill settings
 * <p/>
 */
public interface FillProperties {

    /**
     * Gets fill type
     * <p/>
     *
     * @return fill type
     */
    int getFillType();

    /**
     * Sets the fill color.
     * The property is common for all fill types.
     * <p/>
     *
     * @param value the color
     */
    void setColor(Color2 value);
}
