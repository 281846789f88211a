/*
 * Reads the device's current text mode and sets it again unchanged; no record data is used.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SaveStateHandler implements RecordHandler {
    
    public SaveStateHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        // getTextMode is evaluated before setTextMode runs, so the value passed is the mode in
        // effect when the record is handled.
        context.getDevice().setTextMode(context.getDevice().getTextMode());
    }
}
