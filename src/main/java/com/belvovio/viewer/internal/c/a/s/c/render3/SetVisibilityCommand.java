/*
 * Passes a ScaleRecord's scale and a visibility number to the target's setClipSize.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.records.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.ScaleRecord;

public class SetVisibilityCommand implements Handler {
    @Override
    public void handle(RecordBase record, MetafileGraphics graphics, Metafile2 image)
            throws ViewerException{

        ScaleRecord setVisibilityRecord = (ScaleRecord) record;
        // Visible maps to 1 and hidden to 0; the scale is forwarded exactly as read, with no range
        // check.
        int visibility = setVisibilityRecord.isVisible() ? 1 : 0;

        graphics.getTarget().setClipSize(setVisibilityRecord.getScale(), visibility);
    }
}
