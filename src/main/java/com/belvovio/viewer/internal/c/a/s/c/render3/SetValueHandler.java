/*
 * Sets a rectangle on the graphics target. RectangleConverter turns the record's getAttributes
 * data into one RectangleF, which is passed to setRectangle with a flags value.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.RectangleConverter;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.engine.rendering.vector.core.metafile.Metafile;
import com.belvovio.viewer.internal.engine.rendering.vector.core.primitives.RectangleF;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.engine.rendering.vector.core.records.SetValueRecord;

public class SetValueHandler implements Handler {

    @Override
    public void handle(MetafileRecord record, MetafileGraphics graphics, Metafile metaFile) throws ViewerException {
        SetValueRecord operand = (SetValueRecord) record;
        RectangleF rect = RectangleConverter.toRectangle(operand.getAttributes());

        // Only the low eight bits of getSubtype are kept, so flags lie in 0 to 255; for example, a
        // subtype byte of -128 becomes 128.
        int flags = (operand.getSubtype() & 0xFF);
        graphics.getTarget().setRectangle(rect, flags);
    }

}
