package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.Spokes;

/**
 * Copies the spoke count between a Spokes element and a WheelFill, in one direction per method.
 */
class WheelMapper
{

    /**
     * A missing Spokes element leaves the fill's current spoke count unchanged.
     */
    public static void applyIfPresent(WheelFill fill, Spokes spokes)
    {
        if (spokes == null)
        {
            return;
        }

        fill.setSpokeCount(spokes.getSpokes());
    }

    /**
     * Has no null check, so the caller must pass an existing Spokes element.
     */
    public static void copyFromSource(WheelFill fill, Spokes spokes)
    {
        spokes.setSpokes(fill.getSpokeCount());
    }
}
