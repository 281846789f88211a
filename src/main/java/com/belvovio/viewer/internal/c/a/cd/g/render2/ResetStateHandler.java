/*
 * Tells the context to apply its text hints when this record arrives; the record and metafile
 * arguments are not used.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class ResetStateHandler implements RecordHandler {
    
    public ResetStateHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        // No cast is made, so a record of any type is accepted, and all the work lies in
        // applyTextHints.
        context.applyTextHints();
    }
}
