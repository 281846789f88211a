/*
 * Takes the ClipMaskRecord carried by the incoming record, converts its data to a point with
 * GeometryConverter and stores that point as the position in the canvas state of the target. The
 * printing flag is not consulted, so print and screen runs behave the same.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.records.ClipMaskRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.system.ObjectTypes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ClipMaskRenderCommand extends RenderCommand
{
    @Override
    public void render(BaseRecord baseRecord, boolean isPrinting, RenderTarget target)
    {
        ClipMaskRecord format = TypeHelper.findRecord(baseRecord, ClipMaskRecord.class);
        // A record that yields no ClipMaskRecord is refused with an ArgumentException2 naming both
        // type names, before any canvas state changes.
        if (format == null)
        {
            throw new ArgumentException2(Strings.concat(new String[]{ObjectTypes.getTypeInfo(this).getName(), " don't render object ", ObjectTypes.getTypeInfo(baseRecord).getName()}));
        }

        target.getCanvas().getCanvasState().setPosition(GeometryConverter.toPoint(format.getData()));
    }
}
