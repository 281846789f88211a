/*
 * Removes the region stored under the record's integer value from the context; nothing is drawn.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.core.records.IntValueRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class PopStateHandler implements RecordHandler {
    
    public PopStateHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        IntValueRecord thisRecord = (IntValueRecord) record;
        // The integer is passed as read, with no masking, unlike the flags-byte keys that other
        // handlers mask to 0 to 255.
        context.removeRegion(thisRecord.getValue());
    }
}
