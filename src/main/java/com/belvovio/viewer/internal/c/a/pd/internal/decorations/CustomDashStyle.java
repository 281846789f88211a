/*
 * Turns a list of dash points into a pen dash array. apply flattens the points into the array and
 * switches the pen to custom dashing, and copy builds a new instance that holds a copy of each
 * point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.foundation.drawing.Pen;

public class CustomDashStyle extends ColorBlend
{
    private GenericList<DashPoint> points;

    @Override
    public void apply(Pen pen)
    {
        // Each point fills two slots, x then y, so points (3,1) and (1,1) give {3, 1, 1, 1}, and
        // an empty list gives an empty array.
        float[] array = new float[this.getPoints().size() * 2];
        for (int i = 0; i < this.getPoints().size(); ++i)
        {
            DashPoint dashPoint = (DashPoint) this.getPoints().get_Item(i);
            array[i * 2] = (float)dashPoint.getX().getValue();
            array[i * 2 + 1] = (float)dashPoint.getY().getValue();
        }
        // custom dash style, driven by the dash array below
        pen.setDashStyle(5);
        pen.setDashArray(array);
    }

    @Override
    public ColorBlend copy()
    {
        CustomDashStyle customDashStyle = new CustomDashStyle();
        // The list is sized up front and filled through DashPoint.copy, so adding or removing
        // points on this object leaves the copy's list unchanged.
        customDashStyle.setPoints(new GenericList<DashPoint>(this.getPoints().size()));
        for (int i = 0; i < this.getPoints().size(); ++i)
        {
            customDashStyle.getPoints().addItem(((DashPoint) this.getPoints().get_Item(i)).copy());
        }
        return customDashStyle;
    }

    public GenericList<DashPoint> getPoints()
    {
        if (this.points == null)
        {
            this.points = new GenericList<>();
        }
        return this.points;
    }

    public void setPoints(GenericList<DashPoint> points)
    {
        this.points = points;
    }
}
