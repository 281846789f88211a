/*
 * Ends a region by calling endRegion on the graphics object itself rather than on its target. The
 * record's getType15 value is passed in, and the metafile argument is not read.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.engine.rendering.vector.core.metafile.Metafile;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.engine.rendering.vector.core.records.SetFlagRecord;

public class SetFlagHandler implements Handler {

    @Override
    public void handle(MetafileRecord record, MetafileGraphics graphics, Metafile metaFile) throws ViewerException {
        SetFlagRecord operand = (SetFlagRecord) record;
        // getType15 is forwarded as returned, without the 0xFF masking used by several other
        // handlers.
        graphics.endRegion(operand.getType15());
    }

}
