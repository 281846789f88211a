/*
 * Handles a reset record by flushing the graphics target; none of the record's fields are read.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.engine.rendering.vector.core.metafile.Metafile;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.engine.rendering.vector.core.records.ResetRecord;

public class ResetHandler implements Handler {

    @Override
    public void handle(MetafileRecord record, MetafileGraphics graphics, Metafile metaFile) throws ViewerException {
        // The cast is still performed, so a record of another type raises ClassCastException
        // before the flush happens.
        ResetRecord resetSubType = (ResetRecord) record;
        graphics.getTarget().flushTarget();
    }

}
