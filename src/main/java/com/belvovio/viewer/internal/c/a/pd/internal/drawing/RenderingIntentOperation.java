/*
 * Translates a rendering-intent record into the context's render mode through a fixed table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.RenderingIntentRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class RenderingIntentOperation extends RenderCommand
{
    public RenderingIntentOperation(RenderingIntentRecord command)
    {
        super(command);
    }

    @Override
    protected void applyCommand()
    {
        RenderingIntentRecord command = TypeHelper.<RenderingIntentRecord>cast(getCommand(), RenderingIntentRecord.class);
        // Styles 2, 1, 5 and 6 map to modes 1, 29, 4 and 5; any other style keeps the current
        // render mode.
        switch (command.getStyle()) {
            case 2:
                getContext().setRenderMode(1);
                break;
            case 1:
                getContext().setRenderMode(29);
                break;
            case 5:
                getContext().setRenderMode(4);
                break;
            case 6:
                getContext().setRenderMode(5);
                break;
		default:
			break;
        }
    }
}
