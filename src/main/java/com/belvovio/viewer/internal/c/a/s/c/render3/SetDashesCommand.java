/*
 * Sets a dash pattern on the target from a PatternRecord. A pen is converted from the Settings
 * entry stored at the record's low byte, and the record's gradient becomes an array of rectangles
 * passed with it.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.PenConverter;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Settings;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.RectangleConverter;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.c.a.s.c.records3.PatternRecord;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.records.RecordBase;

public class SetDashesCommand implements Handler {
    @Override
    public void handle(RecordBase record, MetafileGraphics graphics, Metafile2 image)
            throws ViewerException{

        PatternRecord setDashesRecord = (PatternRecord) record;
        // The index is masked to 0–255, and the stored entry must be Settings or null, or the cast
        // throws.
        Pen pen = PenConverter.convertPen((Settings) graphics.getBrush(setDashesRecord.getLowestByte() & 0xff));
        RectangleF2[] dash = RectangleConverter.toRectangles(setDashesRecord.getGradient());
        graphics.getTarget().setDashes(pen, dash);
    }
}
