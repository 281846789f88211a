/*
 * Fills a region with a paint. The record's own no-argument isFlagSet decides whether getValue is
 * a colour for a solid brush or a renderer slot holding a brush to convert. The record's byte
 * value selects a container object, which PathConverter2 turns into a GraphicsRegion. Paint and
 * region then go to drawTextToArea.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.c.a.i.internal.converters.PathConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ByteFlagRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.BrushRecordRef;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Container2;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.drawing6.GraphicsRegion;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class PenHandler implements Operation
{
    @Override
    public void execute(BaseRecord op, GraphicsRenderer renderer, Metafile2 metafile) throws FormatException2
    {
        ByteFlagRecord r = (ByteFlagRecord)op;

        TransformablePaint pen;

        // This is the record's isFlagSet with no argument, separate from the renderer's
        // isFlagSet(int) lookup used for slots.
        if (r.isFlagSet())
        {
            pen = new SolidBrush2(Color2.fromArgb(r.getValue()));
        }
        else
        {
            // The same getValue is read as a slot number here, where the other branch reads it as
            // a colour.
            pen = BrushConverter.convertBrush((BrushRecordRef)renderer.isFlagSet(r.getValue()));
        }

        // The byte is masked to 0..255 to pick the container slot, and the result must be a
        // Container2 to pass the cast.
        GraphicsRegion path = PathConverter2.convert(
            (Container2)renderer.isFlagSet(r.getByteValue() & 0xff));
        renderer.getDevice().drawTextToArea(pen, path);
    }
}
