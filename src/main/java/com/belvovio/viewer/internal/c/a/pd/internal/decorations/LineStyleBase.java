/*
 * Holds begin and end arrow codes and an arrow size code for line styles, with abstract apply and
 * copy for subclasses. copyTo moves the three codes to another instance, and computeLength turns
 * the size code into a length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;

public abstract class LineStyleBase
{
    /**
     * All three codes start at 0, so by default computeLength returns 0.
     */
    private int beginArrow = 0;
    private int arrowSize = 0;
    private int endArrow = 0;

    public abstract void apply(Pen pen);

    public abstract LineStyleBase copy();

    protected void copyTo(LineStyleBase lineStyleBase)
    {
        lineStyleBase.setBeginArrow(this.getBeginArrow());
        lineStyleBase.setEndArrow(this.getEndArrow());
        lineStyleBase.setArrowSize(this.getArrowSize());
    }

    protected int computeLength()
    {
        // Sizes 1, 4 and 5 all give 20, 2 gives 19 and 3 gives 18, and any value outside 0 to 5
        // throws.
        switch (this.getArrowSize())
        {
            case 0:
                return 0;
            case 2:
                return 19;
            case 3:
                return 18;
            case 1:
            case 4:
            case 5:
                return 20;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    public int getBeginArrow()
    {
        return beginArrow;
    }

    public void setBeginArrow(int beginArrow)
    {
        this.beginArrow = beginArrow;
    }

    public int getEndArrow()
    {
        return endArrow;
    }

    public void setEndArrow(int endArrow)
    {
        this.endArrow = endArrow;
    }

    public int getArrowSize()
    {
        return arrowSize;
    }

    public void setArrowSize(int arrowSize)
    {
        this.arrowSize = arrowSize;
    }
}
