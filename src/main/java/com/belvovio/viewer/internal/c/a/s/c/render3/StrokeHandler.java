/*
 * Outlines one rectangle for a stroke record. PenConverter turns the Settings in the brush table
 * into a Pen, and the record's getAttributes data becomes the RectangleF passed to drawRectangle.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.PenConverter;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.RectangleConverter;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Settings;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.engine.rendering.vector.core.metafile.Metafile;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.engine.rendering.vector.core.primitives.RectangleF;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.engine.rendering.vector.core.records.StrokeRecord;

public class StrokeHandler implements Handler {

    @Override
    public void handle(MetafileRecord record, MetafileGraphics graphics, Metafile metaFile) throws ViewerException {
        StrokeRecord operand = (StrokeRecord) record;

        // The index is the low byte, from 0 to 255, so a byte of -1 selects slot 255 rather than a
        // negative index.
        Settings source = (Settings) graphics.getBrush(operand.getLowestByte() & 0xFF);
        Pen pen = PenConverter.convertPen(source);

        // This is the same converter call as in SetValueHandler, but here the rectangle is
        // outlined with the pen.
        RectangleF rect = RectangleConverter.toRectangle(operand.getAttributes());

        graphics.getTarget().drawRectangle(pen, rect);
    }

}
