/*
 * Looks up a ReservedRecord inside the incoming record and passes its value straight to the canvas
 * drawBitmap call. The printing flag is ignored, so screen and print runs take the same path.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ReservedRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.system.ObjectTypes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DashRenderCommand extends RenderCommand
{
    @Override
    public void render(BaseRecord baseRecord, boolean isPrinting, RenderTarget target)
    {
        ReservedRecord reserved = TypeHelper.findRecord(baseRecord, ReservedRecord.class);
        // A record without a ReservedRecord raises ArgumentException2 instead of reaching
        // drawBitmap with nothing to pass.
        if (reserved == null)
        {
            throw new ArgumentException2(Strings.concat(new String[]{ObjectTypes.getTypeInfo(this).getName(), " don't render object ", ObjectTypes.getTypeInfo(baseRecord).getName()}));
        }

        target.getCanvas().drawBitmap(reserved.getValue());
    }
}
