/*
 * Responds to an ExtRecord by calling pushState on the context's device; none of the record's
 * fields are read.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.ExtRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class ResetClipHandler implements RecordHandler {
    
    public ResetClipHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        ExtRecord thisRecord = (ExtRecord) record;
        // The cast still checks the record type, so a record of another class fails with a
        // ClassCastException before pushState runs.
        context.getDevice().pushState();
    }
}
