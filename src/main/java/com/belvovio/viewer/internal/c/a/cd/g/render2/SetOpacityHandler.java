/*
 * Stores the ColorRecord's color in the context's object table under the unsigned flags byte,
 * where the drawing handlers look objects up by key.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.ColorRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SetOpacityHandler implements RecordHandler {
    
    public SetOpacityHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        ColorRecord thisRecord = (ColorRecord) record;
        // The 0xFF mask keeps the key in 0 to 255, matching the masked flags-byte lookups that the
        // drawing handlers perform.
        context.storeObject(thisRecord.getFlagsByte() & 0xFF, thisRecord.getColor());
    }
}
