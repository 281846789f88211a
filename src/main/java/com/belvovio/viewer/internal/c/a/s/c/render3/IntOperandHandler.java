/*
 * Applies a font style to the graphics target from an integer record, using the low byte of
 * getValueBits shifted down by one.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.engine.rendering.vector.core.metafile.Metafile;
import com.belvovio.viewer.internal.engine.rendering.vector.core.records.IntOperandRecord;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;

public class IntOperandHandler implements Handler {

    @Override
    public void handle(MetafileRecord record, MetafileGraphics graphics, Metafile metaFile) throws ViewerException {
        IntOperandRecord operand = (IntOperandRecord) record;

        // The mask gives 0 to 255 before the subtraction, so the result spans -1 to 254; for
        // example, 0x01 becomes 0 and 0x00 becomes -1.
        int styleValue = (operand.getValueBits() & 0xFF) - 1;

        graphics.getTarget().applyFontStyle(styleValue);
    }

}
