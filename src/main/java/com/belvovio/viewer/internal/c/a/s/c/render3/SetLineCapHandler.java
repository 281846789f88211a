/*
 * Sets the graphics target's level from a line-cap record.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.engine.rendering.vector.core.metafile.Metafile;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.engine.rendering.vector.core.records.SetLineCapRecord;

public class SetLineCapHandler implements Handler {

    @Override
    public void handle(MetafileRecord record, MetafileGraphics graphics, Metafile metaFile) throws ViewerException {

        SetLineCapRecord operand = (SetLineCapRecord) record;
        // Masking keeps only the low eight bits, so setLevel receives 0 to 255 even when getLevel
        // returns a negative byte; for example, -2 becomes 254.
        int value = (operand.getLevel() & 0xFF);

        graphics.getTarget().setLevel(value);
    }

}
