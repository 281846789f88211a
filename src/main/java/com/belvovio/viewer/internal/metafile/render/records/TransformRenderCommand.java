package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.records.TransformRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.system.ObjectTypes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads a TransformRecord, converts its data with GeometryConverter.toPoint and sets the result as
 * the transform in the canvas state. The printing flag does not change anything.
 */
public class TransformRenderCommand extends RenderCommand
{
    @Override
    public void render(BaseRecord baseRecord, boolean isPrinting, RenderTarget target)
    {
        TransformRecord matrix = TypeHelper.findRecord(baseRecord, TransformRecord.class);

        if (matrix == null)
        {
            throw new ArgumentException2(Strings.concat(new String[]{ObjectTypes.getTypeInfo(this).getName(), " don't render object ", ObjectTypes.getTypeInfo(baseRecord).getName()}));
        }

        // The conversion is the same as in ClipMaskRenderCommand, but the result goes to
        // setTransform rather than setPosition, so the two commands write different parts of the
        // canvas state.
        target.getCanvas().getCanvasState().setTransform(GeometryConverter.toPoint(matrix.getData()));
    }
}
