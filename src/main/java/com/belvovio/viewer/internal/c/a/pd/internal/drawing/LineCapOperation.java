/*
 * Maps a record's style value onto the context's line cap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.GlyphIndexInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class LineCapOperation extends RenderCommand
{
    public LineCapOperation(GlyphIndexInfo command)
    {
        super(command);
    }

    @Override
    protected void applyCommand()
    {
        GlyphIndexInfo command = TypeHelper.<GlyphIndexInfo>cast(getCommand(), GlyphIndexInfo.class);

        int style = 0;

        // Styles 1 to 5 become 0 to 4 and negative values pass through unchanged; 0 and anything
        // above 5 fall back to 0, so 3 gives 2, -2 gives -2 and 7 gives 0.
        switch (command.getStyle()) {
            case 1:
                style = 0;
                break;
            case 2:
                style = 1;
                break;
            case 3:
                style = 2;
                break;
            case 4:
                style = 3;
                break;
            case 5:
                style = 4;
                break;
            default:
                if (command.getStyle() < 0)
                    style = command.getStyle();
                break;
        }

        getContext().setLineCap(style);

    }
}
