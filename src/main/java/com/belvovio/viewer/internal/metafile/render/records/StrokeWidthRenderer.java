/*
 * Handles a FlagRecord2 by storing its flags as the map mode in the canvas state. Other record
 * types raise an ArgumentException2 naming this handler and the record's type.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.drawing.formats.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FlagRecord2;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class StrokeWidthRenderer extends RenderCommand
{
    @Override
    public void render(BaseRecord record, boolean boundsOnly, RenderTarget target)
    {
        FlagRecord2 flags = TypeHelper.tryCast(record, FlagRecord2.class);

        if (flags == null)
            throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(record).getName()}));

        // This map mode replaces the one renderPage sets from the page setup, for the rest of the
        // walk.
        target.getCanvas().getCanvasState().setMapMode(flags.getFlags());
    }
}
