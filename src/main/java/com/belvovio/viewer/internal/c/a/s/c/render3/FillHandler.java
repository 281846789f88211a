/*
 * Draws an arc for a fill record. It fetches a Settings object from the graphics brush table and
 * turns it into a Pen with PenConverter. It then draws through the points built from the record's
 * getColor and isClipped values.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.PenConverter;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Settings;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.engine.rendering.vector.core.metafile.Metafile;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.c.a.s.c.records3.FillRecord;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;

public class FillHandler implements Handler {

    @Override
    public void handle(MetafileRecord record, MetafileGraphics graphics, Metafile metaFile) throws ViewerException {
        FillRecord operand = (FillRecord) record;

        // Masking with 0xFF keeps the low eight bits as 0 to 255, so a byte of -1 selects slot
        // 255. The cast fails if that slot holds anything other than Settings.
        Settings source = (Settings) graphics.getBrush(operand.getLowestByte() & 0xFF);
        Pen pen = PenConverter.convertPen(source);

        // The converter's third argument is true here, as in PaintHandler.
        FloatPoint[] points = PointConverter.toPoints(operand.getColor(), operand.isClipped(), true);
        graphics.getTarget().drawArc(pen, points, operand.getScale(), 0);
    }

}
