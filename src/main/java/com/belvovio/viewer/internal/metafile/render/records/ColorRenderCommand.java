/*
 * Reads the rectangle value of a PlaceholderRecord and sends it to one of two places, chosen by
 * the printing flag. When printing it goes to the target's clipTo. Otherwise it is converted with
 * RectangleF2.fromRectangle and added as a rectangle segment on the canvas.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PlaceholderRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.system.ObjectTypes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ColorRenderCommand extends RenderCommand
{
    @Override
    public void render(BaseRecord baseRecord, boolean isPrinting, RenderTarget target)
    {
        PlaceholderRecord rectangle = TypeHelper.findRecord(baseRecord, PlaceholderRecord.class);
        if (rectangle == null)
        {
            throw new ArgumentException2(Strings.concat(new String[]{ObjectTypes.getTypeInfo(this).getName(), " don't render object ", ObjectTypes.getTypeInfo(baseRecord).getName()}));
        }

        // On the printing branch the method returns right after clipTo, so no segment is added to
        // the canvas.
        if (isPrinting)
        {
            target.clipTo(rectangle.getValue());
            return;
        }

        target.getCanvas().addRectSegment(RectangleF2.fromRectangle(rectangle.getValue()));
    }
}
