/*
 * Handles an IndexRecord by storing its index as the angle in the canvas state. Other record types
 * raise an ArgumentException2 naming this handler and the record's type.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.drawing.formats.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.IndexRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FillRenderer extends RenderCommand
{
    @Override
    public void render(BaseRecord record, boolean boundsOnly, RenderTarget target)
    {
        IndexRecord index = TypeHelper.tryCast(record, IndexRecord.class);

        if (index == null)
            throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(record).getName()}));

        // boundsOnly is not consulted, so bounds passes also update this state and add no point to
        // the measured area.
        target.getCanvas().getCanvasState().setAngle(index.getIndex());
    }
}
