/*
 * Handles a level record by asking the metafile context to save its current region under the
 * record's level.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.LevelRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SetDataHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        LevelRecord levelRecord = (LevelRecord)record;
        // The level is passed with no mask or range check, so the range of levels accepted is set
        // by saveCurrentRegion.
        context.saveCurrentRegion(levelRecord.getLevel());
    }
}
