/*
 * A kind-24 CSS rect() value with public, mutable side fields. format writes the sides in top,
 * right, bottom, left order, separated by ", ".
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;

public class RectValue extends AbstractValue
{
    public SizedValue top;
    public SizedValue right;
    public SizedValue bottom;
    public SizedValue left;

    public RectValue(SizedValue top, SizedValue right, SizedValue bottom, SizedValue left)
    {
        super((short)24);
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    @Override
    public String format()
    {
        // Each side is formatted when called, so changes to the public fields show up in later
        // output; a null side throws.
        return StringUtil.concatAll("rect(", this.top.format(), ", ", this.right.format(), ", ", this.bottom.format(), ", ", this.left.format(), Character.valueOf(')'));
    }
}
