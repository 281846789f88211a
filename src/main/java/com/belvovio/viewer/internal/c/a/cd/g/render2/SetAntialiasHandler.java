/*
 * Sets the device's image mode from an ImageRecord. The record's image data becomes a matrix
 * through PenConverter.toMatrix, and flag 13 picks the fill mode passed alongside it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.convert.PenConverter;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.ImageRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SetAntialiasHandler implements RecordHandler {
    
    public SetAntialiasHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        ImageRecord thisRecord = (ImageRecord) record;
        // Flag 13 set gives mode 1 and clear gives 0, the same mapping DrawPathHandler uses for
        // its fill mode.
        int fillMode = thisRecord.hasFlag13() ? 1 : 0;
        context.getDevice().setImageMode(PenConverter.toMatrix(thisRecord.getImage()), fillMode);
    }
}
