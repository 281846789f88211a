/*
 * Handles a ModeRecord by building a paint from its mode with PaintModeFactory and setting that
 * paint on the canvas state. Other record types raise an ArgumentException2 naming this handler
 * and the record's type.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.drawing.formats.paint.PaintModeFactory;
import com.belvovio.viewer.internal.core.engine.drawing.formats.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ModeRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PathRenderer extends RenderCommand
{
    @Override
    public void render(BaseRecord record, boolean boundsOnly, RenderTarget target)
    {
        ModeRecord mode = TypeHelper.tryCast(record, ModeRecord.class);

        if (mode == null)
            throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(record).getName()}));

        // A new paint object is created on every call. This runs in bounds passes too and adds no
        // point to the measured area.
        target.getCanvas().getCanvasState().setPaint(PaintModeFactory.create(mode.getMode()));
    }
}
