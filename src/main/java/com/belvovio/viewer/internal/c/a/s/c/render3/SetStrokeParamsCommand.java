/*
 * Copies a ValueRecord2's length and radius onto the target through two separate setters, length
 * first.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.records.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.ValueRecord2;

public class SetStrokeParamsCommand implements Handler {
    @Override
    public void handle(RecordBase record, MetafileGraphics graphics, Metafile2 image)
            throws ViewerException{

        ValueRecord2 strokeRecord = (ValueRecord2) record;
        int length = strokeRecord.getLength();
        float radius = strokeRecord.getRadius();

        // Each value goes through its own setter with no range check here, so zero or negative
        // values reach the target unchanged.
        graphics.getTarget().setStrokeLength(length);
        graphics.getTarget().setStrokeRadius(radius);
    }
}
