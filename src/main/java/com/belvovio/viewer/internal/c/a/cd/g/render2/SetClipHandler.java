/*
 * Resizes the device's image to the width and height carried by a SizeRecord.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.SizeRecord;

public class SetClipHandler implements RecordHandler {
    
    public SetClipHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        SizeRecord thisRecord = (SizeRecord) record;
        // Both values are passed as read, with no scaling or range check here, so a zero or
        // negative size reaches setSize unchanged.
        context.getDevice().getImage().setSize(thisRecord.getWidth(), thisRecord.getHeight());
    }
}
