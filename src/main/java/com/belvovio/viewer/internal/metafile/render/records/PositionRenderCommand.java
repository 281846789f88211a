/*
 * Moves the canvas cursor to the x and y of the data held by a PositionRecord. Printing and screen
 * rendering take the same path.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.records.PositionRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.system.ObjectTypes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PositionRenderCommand extends RenderCommand
{
    @Override
    public void render(BaseRecord baseRecord, boolean isPrinting, RenderTarget target)
    {
        PositionRecord multiplier = TypeHelper.findRecord(baseRecord, PositionRecord.class);
        // A record with no PositionRecord is refused with ArgumentException2 before the cursor
        // moves.
        if (multiplier == null)
        {
            throw new ArgumentException2(Strings.concat(new String[]{ObjectTypes.getTypeInfo(this).getName(), " don't render object ", ObjectTypes.getTypeInfo(baseRecord).getName()}));
        }

        // The coordinates are passed to moveCursor as two separate values, not as the point
        // object.
        target.getCanvas().moveCursor(multiplier.getData().getX(), multiplier.getData().getY());
    }
}
