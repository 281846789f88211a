package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ShapeRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.system.ObjectTypes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Turns a ShapeRecord into either a clip rectangle for printing or a shape draw on the canvas.
 * Both branches take their geometry from the same fields: flags and depth as the first pair,
 * height and width as the second.
 */
public class PolylineRenderCommand extends RenderCommand
{
    @Override
    public void render(BaseRecord baseRecord, boolean isPrinting, RenderTarget target)
    {
        ShapeRecord shape = TypeHelper.findRecord(baseRecord, ShapeRecord.class);
        if (shape == null)
        {
            throw new ArgumentException2(Strings.concat(new String[]{ObjectTypes.getTypeInfo(this).getName(), " don't render object ", ObjectTypes.getTypeInfo(baseRecord).getName()}));
        }

        if (isPrinting)
        {
            // Printing builds a Rectangle2 from flags, depth, height and width and returns before
            // any drawing happens.
            target.clipTo(new Rectangle2(shape.getFlags(), shape.getDepth(), shape.getHeight(), shape.getWidth()));
            return;
        }

        // The IntRectangle takes bottom, right, top, left in that order. Style and handle are
        // passed alongside the point and dimension made from the same four fields used for
        // clipping.
        target.getCanvas().drawShape(shape.getStyle(), new IntRectangle(shape.getBottom(), shape.getRight(), shape.getTop(), shape.getLeft()), new FloatPoint(shape.getFlags(), shape.getDepth()), new FloatDimension(shape.getHeight(), shape.getWidth()), shape.getHandle());
    }
}
