/*
 * Reads a level from a LevelRecord, masks it to 0–255 and passes it to the target's
 * applyPendingClip. Nothing else is read from the record.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.c.a.s.c.records3.LevelRecord;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.records.RecordBase;

public class SetOpacityCommand implements Handler {
    @Override
    public void handle(RecordBase record, MetafileGraphics graphics, Metafile2 image)
            throws ViewerException{

        LevelRecord levelRecord = (LevelRecord) record;
        // Because of the 0xff mask, a level byte of -128 reaches the target as 128.
        graphics.getTarget().applyPendingClip(levelRecord.getLevel() & 0xff);
    }
}
