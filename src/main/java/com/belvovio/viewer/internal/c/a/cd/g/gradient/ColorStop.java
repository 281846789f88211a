package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.codepages.Color2;

/**
 * Describes the look of the break in the gradient transition.
 */
public interface ColorStop {
    Color2 getColor();

    void setColor(Color2 value);

    int getOffset();

    void setOffset(int value);

    /**
     * Percent of the gap from the previous stop to this one.
     */
    int getMidpoint();

    void setMidpoint(int value);
}
