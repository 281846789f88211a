/*
 * Takes the point from a TextFrameRecord. When printing, the point goes to the target's renderAt.
 * On screen, a segment is added to that point with the current pen, and then the point is appended
 * to the canvas path.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.graphics.PathCanvas;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.records.TextFrameRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.system.ObjectTypes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TextFrameRenderCommand extends RenderCommand
{
    @Override
    public void render(BaseRecord baseRecord, boolean isPrinting, RenderTarget target)
    {
        TextFrameRecord transition = TypeHelper.findRecord(baseRecord, TextFrameRecord.class);
        if (transition == null)
        {
            throw new ArgumentException2(Strings.concat(new String[]{ObjectTypes.getTypeInfo(this).getName(), " don't render object ", ObjectTypes.getTypeInfo(baseRecord).getName()}));
        }

        if (isPrinting)
        {
            target.renderAt(transition.getData());
            return;
        }

        // Each of the two canvas calls below gets the result of its own Point2.copyOf call rather
        // than the record's point object.
        Point2 start = transition.getData();
        PathCanvas canvas = target.getCanvas();
        // The segment is added before the path is appended, and the pen is read from the canvas
        // state at the moment of this call.
        canvas.addSegment(canvas.getState().getPen(), Point2.copyOf(start));
        canvas.appendPath(Point2.copyOf(start));
    }
}
