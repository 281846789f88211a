/*
 * Turns a float series into a dash pattern, stores it in the context's table, and sets line cap
 * and join to the series count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.FloatSeriesObject;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class DashPatternOperation extends RenderCommand
{
    public DashPatternOperation(FloatSeriesObject command)
    {
        super(command);
    }

    @Override
    protected void applyCommand()
    {
        FloatSeriesObject command = TypeHelper.<FloatSeriesObject>cast(getCommand(), FloatSeriesObject.class);

        float[] values = new float[command.getValues().length];
        for (int i = 0; i < command.getValues().length; i++) {
            float v = command.getValues()[i];
            // Zero entries become 1, so [0, 3, 0] is stored as [1, 3, 1].
            if (v == 0)
            {
                v = 1;
            }
            values[i] = v;
        }
        Pattern2 item = new Pattern2(command.getCount(), values);
        getContext().getColorTable().add(item);
        // The count given to the pattern is also passed to both the line cap and the line join
        // setters.
        int patternIndex = command.getCount();
        getContext().setLineCap(patternIndex);
        getContext().setLineJoin(patternIndex);
    }
}
