/*
 * Finds the FallbackWrapper in the incoming record and hands its payload to setState on the draw
 * state of the target canvas. The printing flag is ignored.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FallbackWrapper;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.system.ObjectTypes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ClipPathRenderCommand extends RenderCommand
{
    @Override
    public void render(BaseRecord baseRecord, boolean isPrinting, RenderTarget target)
    {
        FallbackWrapper fallback = TypeHelper.findRecord(baseRecord, FallbackWrapper.class);
        // Without a FallbackWrapper there is no payload to apply, so the call stops with an
        // ArgumentException2 built from this command's type name and the record's type name.
        if (fallback == null)
        {
            throw new ArgumentException2(Strings.concat(new String[]{ObjectTypes.getTypeInfo(this).getName(), " don't render object ", ObjectTypes.getTypeInfo(baseRecord).getName()}));
        }

        target.getCanvas().getDrawState().setState(fallback.getPayload());
    }
}
