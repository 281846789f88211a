package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.codepages.Color2;

/**
 * Fill settings with a base color.
 */
public interface ColorSource extends Kinded {
    /**
     * Gets the base color.
     */
    Color2 getColor();

    /**
     * Sets the base color.
     */
    void setColor(Color2 value);
}
