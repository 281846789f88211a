/*
 * Passes a paint and a rectangle to the target's setClip. Bit 15 of the GroupRecord chooses
 * between a solid brush built from getIndex21 as a color and a stored BrushData found at
 * getIndex21. The record's attributes give the rectangle.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.BrushConverter;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.drawing.BrushData;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.gdi.DrawingConverter;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.RectangleConverter;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.c.a.s.c.records3.GroupRecord;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.records.RecordBase;

public class SetClipCommand implements Handler {
    @Override
    public void handle(RecordBase record, MetafileGraphics graphics, Metafile2 image)
            throws ViewerException{

        GroupRecord groupRecord = (GroupRecord) record;
        TransformablePaint brush;
        // Both branches read the same field, so whether it is a color or an index depends only on
        // bit 15. A stored entry of any type other than BrushData makes the cast throw.
        if (groupRecord.hasBit15())
            brush = new SolidBrush2(DrawingConverter.toColor(groupRecord.getIndex21()));
        else
            brush = BrushConverter.convertBrush((BrushData) graphics.getBrush(groupRecord.getIndex21()));

        RectangleF2 rect = RectangleConverter.toRectangle(groupRecord.getAttributes());

        graphics.getTarget().setClip(brush, rect);
    }
}
