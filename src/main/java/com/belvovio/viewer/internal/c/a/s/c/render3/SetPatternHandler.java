/*
 * Fills rectangles for a pattern record. It chooses one paint and turns the record's getStyle data
 * into a RectangleF array with RectangleConverter. The paint and the array then go to
 * fillRectangles in a single call.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.BrushConverter;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.RectangleConverter;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Segment;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.engine.rendering.vector.core.metafile.Metafile;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.engine.rendering.vector.core.primitives.RectangleF;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.engine.rendering.vector.core.records.SetPatternRecord;

public class SetPatternHandler implements Handler {

    @Override
    public void handle(MetafileRecord record, MetafileGraphics graphics, Metafile metaFile) throws ViewerException {
        SetPatternRecord operand = (SetPatternRecord) record;
        TransformablePaint pattern = null;

        // hasBit15 decides how getIndex20 is read. If set, it is a packed ARGB color for a solid
        // brush; otherwise it is a brush-table slot whose Segment BrushConverter converts.
        // PaintHandler makes the same choice using isVisible.
        if (operand.hasBit15()) {
            pattern = new SolidBrush2(ArgbColor.fromInt(operand.getIndex20()));
        } else {
            // The index is not masked, so the whole value selects the slot.
            Segment source = (Segment) graphics.getBrush(operand.getIndex20());
            pattern = BrushConverter.convertBrush(source);
        }

        RectangleF[] rects = RectangleConverter.toRectangles(operand.getStyle());
        graphics.getTarget().fillRectangles(pattern, rects);
    }

}
