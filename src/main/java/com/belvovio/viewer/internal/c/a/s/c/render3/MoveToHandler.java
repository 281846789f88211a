/*
 * Moves the graphics target's current position to an integer point read from a move-to record.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.engine.rendering.vector.core.metafile.Metafile;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.engine.rendering.vector.core.records.MoveToRecord;

public class MoveToHandler implements Handler {

    @Override
    public void handle(MetafileRecord record, MetafileGraphics graphics, Metafile metaFile) throws ViewerException {
        MoveToRecord operand = (MoveToRecord) record;
        // getType18 is the first IntPoint argument and getLength is the second. Both are used as
        // returned, with no masking or scaling.
        IntPoint point = new IntPoint(operand.getType18(), operand.getLength());

        graphics.getTarget().moveTo(point);
    }

}
