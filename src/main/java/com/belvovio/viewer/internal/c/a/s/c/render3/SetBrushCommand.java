/*
 * Sets the target's current brush together with a color matrix. The paint comes from an inline
 * color or a stored BrushData entry. The matrix is built by EffectConverter from an ArrayRecord
 * stored at the record's low byte, and both values are handed over in one setBrush call.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.BrushConverter;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.EffectConverter;
import com.belvovio.viewer.internal.c.a.s.c.drawing.ArrayRecord;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.drawing.BrushData;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.gdi.DrawingConverter;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.c.a.s.c.records3.BitmapRecord;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.records.RecordBase;

public class SetBrushCommand implements Handler {
    @Override
    public void handle(RecordBase record, MetafileGraphics graphics, Metafile2 image)
            throws ViewerException{

        BitmapRecord setBrushRecord = (BitmapRecord) record;

        TransformablePaint brush;
        // When visible, getType16 is read as a color for a solid brush; otherwise the same value
        // is an index into the graphics object table, so its meaning depends entirely on this
        // flag.
        if (setBrushRecord.isVisible())
            brush = new SolidBrush2(DrawingConverter.toColor(setBrushRecord.getType16()));
        else
            brush = BrushConverter.convertBrush((BrushData) graphics.getBrush(setBrushRecord.getType16()));

        // The low byte is masked to 0–255 before the lookup, and the stored entry must be an
        // ArrayRecord or null, or the cast throws.
        ColorMatrix2 matrix = EffectConverter.convert((ArrayRecord) graphics.getBrush(setBrushRecord.getLowestByte() & 0xff));
        graphics.getTarget().setBrush(brush, matrix);
    }

}
