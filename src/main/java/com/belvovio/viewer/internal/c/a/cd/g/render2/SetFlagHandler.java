/*
 * Handles an alpha record by passing its alpha value and a 0-or-1 flag to the device's
 * setPosition.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.AlphaRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SetFlagHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        AlphaRecord alphaRecord = (AlphaRecord)record;
        boolean flag = alphaRecord.hasFlag13();
        // The boolean from hasFlag13 becomes an int, 1 when set and 0 otherwise, because
        // setPosition receives the flag as a number.
        context.getDevice().setPosition(alphaRecord.getAlpha(), flag?1:0);
    }
}
