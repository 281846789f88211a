/*
 * Handles a LengthRecord by moving to the record's point. In a bounds pass the point goes to the
 * target, which grows its measured area. Otherwise the canvas's current point is set to the point
 * converted to floats. Other record types raise an ArgumentException2.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.drawing.formats.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.LengthRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ColorRenderer extends RenderCommand
{
    @Override
    public void render(BaseRecord record, boolean boundsOnly, RenderTarget target)
    {
        LengthRecord length = TypeHelper.tryCast(record, LengthRecord.class);

        if (length == null)
            throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(record).getName()}));

        // In a bounds pass the canvas's current point is left unchanged, and only the target's
        // measured area is affected.
        if (boundsOnly)
            target.renderAt(length.getPoint());
        else
            target.getCanvas().setCurrentPoint(Point2.toFloatPoint(length.getPoint()));
    }
}
