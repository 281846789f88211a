/*
 * Handles a MiterRecord by storing its value as the indent in the canvas state. Other record types
 * raise an ArgumentException2 naming this handler and the record's type.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.drawing.formats.records.BaseRecord;
import com.belvovio.viewer.internal.core.engine.drawing.formats.records.MiterRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class MiterRenderer extends RenderCommand
{
    @Override
    public void render(BaseRecord record, boolean boundsOnly, RenderTarget target)
    {
        MiterRecord miter = TypeHelper.tryCast(record, MiterRecord.class);

        if (miter == null)
            throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(record).getName()}));

        // boundsOnly is ignored, so bounds passes change this state too, and no point is added to
        // the measured area.
        target.getCanvas().getCanvasState().setIndent(miter.getValue());
    }
}
