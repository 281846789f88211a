/*
 * Adds to the style holder base one mutable PointF2 field named font, with a plain getter and
 * setter.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;

class StyleHolder3 extends StyleHolderBase
{
    private PointF2 font;

    public PointF2 getFont()
    {
        return this.font;
    }

    public void setFont(PointF2 font)
    {
        this.font = font;
    }

    public StyleHolder3()
    {
    }
}
