/*
 * Sets the default fill pattern from a pattern reference, either as a direct color or through an
 * index whose handling depends on context property 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.PatternReference;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class FillPatternOperation extends RenderCommand
{
    public FillPatternOperation(PatternReference command)
    {
        super(command);
    }

    @Override
    protected void applyCommand()
    {
        PatternReference s = TypeHelper.<PatternReference>cast(getCommand(), PatternReference.class);
        if (s.isDirectColor()) {
            getContext().getDefaultColors().setFillPattern(s.getColorValue().toNativeColor());
        }
        else
        {
            int[] v = new int[1];
            // Property 2 is read into v. The index is looked up in ColorPalette3 only when the
            // property is present and equal to 1; otherwise the raw index is set as the fill
            // color.
            boolean categorized = (getContext().tryGetProperty(2, v)) && (v[0] == 1);
            int value = v[0];
            if (categorized) {
                getContext().getDefaultColors().setFillPattern((ColorPalette3.getColor(s.getIndex())));
            }
            else {
                getContext().getDefaultColors().setFillColor(s.getIndex());
            }
        }
    }
}
