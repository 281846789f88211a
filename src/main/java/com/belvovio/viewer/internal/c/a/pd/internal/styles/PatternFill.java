/*
 * Holds an angle setting and a tiled flag and turns them into a LinearGradientBrush2 over a given
 * rectangle, built from the angle's cosine and the tiled flag. It never reports itself as
 * transparent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Shape2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Angle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

public class PatternFill implements StyleContext
{
    private Angle fillSettings = new Angle();
    private boolean tiled;

    /**
     * The copy shares the same Angle instance with this fill, because the getter returns the field
     * and the setter stores the value as given.
     */
    @Override
    public StyleContext copy()
    {
        PatternFill patternFill = new PatternFill();
        patternFill.setFillSettings(getFillSettings());
        patternFill.setTiled(isTiled());

        return patternFill;
    }

    /**
     * The brush is given rectangle.copy(), not the caller's rectangle. A start color from
     * StrokeFactory for the context is set only when lineWidth is true; otherwise this method sets
     * no start color.
     */
    public Shape2 createBrush(Rectangle2 rectangle, RenderContext2 context, boolean lineWidth)
    {
        LinearGradientBrush2 brush =
            new LinearGradientBrush2(rectangle.copy(), getFillSettings().getCosine(), isTiled());

        if (lineWidth)
        {
            brush.setStartColor(StrokeFactory.createStroke(context));
        }
        return brush;
    }

    @Override
    public boolean isTransparent()
    {
        return false;
    }

    public Angle getFillSettings()
    {
        return fillSettings;
    }

    public void setFillSettings(Angle value)
    {
        fillSettings = value;
    }

    public boolean isTiled()
    {
        return tiled;
    }

    public void setTiled(boolean value)
    {
        tiled = value;
    }
}
