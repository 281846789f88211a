/*
 * Translates a blend-mode record into the context's blend mode setting through a fixed table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.BlendModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class BlendModeOperation extends RenderCommand
{
    public BlendModeOperation(BlendModeRecord command)
    {
        super(command);
    }

    @Override
    protected void applyCommand()
    {
        BlendModeRecord command = TypeHelper.<BlendModeRecord>cast(getCommand(), BlendModeRecord.class);
        // Record modes 1 to 4 map to 3, 0, 2 and 1; any other mode leaves the context's current
        // blend mode unchanged.
        switch (command.getMode()) {
            case 1:
                getContext().setBlendMode(3);
                break;
            case 2:
                getContext().setBlendMode(0);
                break;
            case 3:
                getContext().setBlendMode(2);
                break;
            case 4:
                getContext().setBlendMode(1);
                break;
		default:
			break;
        }
    }
}
