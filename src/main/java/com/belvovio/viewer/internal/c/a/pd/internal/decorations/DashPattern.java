/*
 * Maps a dash style index to pen settings. Indices 1 to 6 set one of the fixed dash arrays below,
 * 0 and 7 to 10 set a pen dash style code instead, and any other index throws. copy carries over
 * only the index, because the arrays are static and shared by every instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;

public class DashPattern extends ColorBlend
{
    /**
     * The long variants double the first entry from 4 to 8 and otherwise match their short forms,
     * so dashDot is {4, 3, 1, 3} and longDashDot is {8, 3, 1, 3}.
     */
    private static final float[] dashDot = new float[] { 4.0f, 3.0f, 1.0f, 3.0f };
    private static final float[] dash = new float[] { 4.0f, 3.0f };
    private static final float[] dot = new float[] { 1.0f, 3.0f };
    private static final float[] dashDotDot = new float[] { 8.0f, 3.0f, 1.0f, 3.0f, 1.0f, 3.0f };
    private static final float[] longDashDot = new float[] { 8.0f, 3.0f, 1.0f, 3.0f };
    private static final float[] longDash = new float[] { 8.0f, 3.0f };

    /**
     * The default is 0, which apply turns into pen dash style 0.
     */
    private int styleIndex = 0;

    @Override
    public void apply(Pen pen)
    {
        // Cases 7 to 10 map to codes out of order: 7 gives 1, 10 gives 2, 8 gives 3 and 9 gives 4.
        // Cases 1 to 6 call only setDashArray.
        switch (this.getStyleIndex())
        {
            case 0:
                pen.setDashStyle(0);
                return;
            case 1:
                pen.setDashArray(dash);
                return;
            case 2:
                pen.setDashArray(dashDot);
                return;
            case 3:
                pen.setDashArray(dot);
                return;
            case 4:
                pen.setDashArray(longDash);
                return;
            case 5:
                pen.setDashArray(longDashDot);
                return;
            case 6:
                pen.setDashArray(dashDotDot);
                return;
            case 10:
                pen.setDashStyle(2);
                return;
            case 8:
                pen.setDashStyle(3);
                return;
            case 9:
                pen.setDashStyle(4);
                return;
            case 7:
                pen.setDashStyle(1);
                return;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public ColorBlend copy()
    {
        DashPattern dashPattern = new DashPattern();
        dashPattern.setStyleIndex(this.getStyleIndex());
        return dashPattern;
    }

    public int getStyleIndex()
    {
        return styleIndex;
    }

    public void setStyleIndex(int styleIndex)
    {
        this.styleIndex = styleIndex;
    }
}
