/*
 * Sets the context's default fill from a numeric reference: a direct color value becomes the fill
 * color, otherwise the reference's index becomes the fill index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.NumericReference;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class FillColorOperation extends RenderCommand
{
    public FillColorOperation(NumericReference command)
    {
        super(command);
    }

    @Override
    protected void applyCommand()
    {
        NumericReference s = TypeHelper.<NumericReference>cast(getCommand(), NumericReference.class);
        if (s.isDirectColor())
        {
            getContext().getDefaultColors().setFillColor((s.getColorValue().toNativeColor()));
        }
        else
        {
            getContext().getDefaultColors().setFillIndex(s.getIndex());
        }
    }
}
