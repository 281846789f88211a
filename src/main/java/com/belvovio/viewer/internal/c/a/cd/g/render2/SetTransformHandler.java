/*
 * Asks the context to restore the region identified by the IndexRecord's index; no drawing is
 * done.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.IndexRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SetTransformHandler implements RecordHandler {
    
    public SetTransformHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        IndexRecord thisRecord = (IndexRecord) record;
        // The index is passed unmasked, so its full int range reaches restoreRegion, unlike the
        // byte-sized keys used for stored objects.
        context.restoreRegion(thisRecord.getIndex());
    }
}
