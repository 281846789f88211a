/*
 * Reuses RectValue's four sides and kind 24, and changes only the function name written by format.
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;

public class InsetRectValue extends RectValue
{
    public InsetRectValue(SizedValue top, SizedValue right, SizedValue bottom, SizedValue left)
    {
        super(top, right, bottom, left);
    }

    @Override
    public String format()
    {
        // Every side is dereferenced, so none of the four may be null.
        return StringUtil.concatAll("inset-rect(", this.top.format(), ", ", this.right.format(), ", ", this.bottom.format(), ", ", this.left.format(), Character.valueOf(')'));
    }
}
