/*
 * Draws connected lines for a glyph record, using a pen built from the Settings in the brush
 * table. The points come from the record's getGradient and isSmooth values.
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
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.engine.rendering.vector.core.records.ShowGlyphsRecord;

public class ShowGlyphsHandler implements Handler {

    @Override
    public void handle(MetafileRecord record, MetafileGraphics graphics, Metafile metaFile) throws ViewerException {

        ShowGlyphsRecord operand = (ShowGlyphsRecord) record;
        // The low byte selects brush slot 0 to 255, and the object there must be Settings or the
        // cast throws.
        Settings source = (Settings) graphics.getBrush(operand.getLowestByte() & 0xFF);

        Pen pen = PenConverter.convertPen(source);

        // The third argument is false here, while FillHandler and PaintHandler pass true to the
        // same converter.
        FloatPoint[] points = PointConverter.toPoints(operand.getGradient(), operand.isSmooth(), false);
        graphics.getTarget().drawLines(pen, points);
    }

}
