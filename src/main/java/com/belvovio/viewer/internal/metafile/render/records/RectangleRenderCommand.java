package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ObjectRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.system.ObjectTypes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Uses an ObjectRecord in two ways. When printing, its offset and a Size2 made from level and
 * flags form a clip rectangle for the target. Otherwise the same fields, together with owner,
 * handle and anchor, feed a raster draw on the canvas.
 */
public class RectangleRenderCommand extends RenderCommand
{
    @Override
    public void render(BaseRecord baseRecord, boolean isPrinting, RenderTarget target)
    {
        ObjectRecord transform = TypeHelper.findRecord(baseRecord, ObjectRecord.class);
        if (transform == null)
        {
            throw new ArgumentException2(Strings.concat(new String[]{ObjectTypes.getTypeInfo(this).getName(), " don't render object ", ObjectTypes.getTypeInfo(baseRecord).getName()}));
        }

        if (isPrinting)
        {
            target.clipTo(new Rectangle2(transform.getOffset(), new Size2(transform.getLevel(), transform.getFlags())));
            return;
        }

        // Offset x and y with level and flags give the same position and extent as the printed
        // clip. The anchor coordinates follow the handle, and the trailing null, 0 and 2 are
        // passed unchanged on every screen call.
        target.getCanvas().drawRasterRecord(transform.getOwner(), transform.getOffset().getX(), transform.getOffset().getY(), transform.getLevel(), transform.getFlags(), transform.getHandle(), transform.getAnchor().getX(), transform.getAnchor().getY(), null, 0, 2);
    }
}
