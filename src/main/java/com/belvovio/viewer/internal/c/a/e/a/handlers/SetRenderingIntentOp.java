/*
 * Multiplies the canvas transform by a matrix that ModelConverter builds from the record's shadow
 * offset; flag 13 chooses the order argument.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.ModelConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.ShadowRecord;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class SetRenderingIntentOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        ShadowRecord tblrec = (ShadowRecord) resr;
        // Flag 13 maps to order 1 and its absence to 0, and either value goes straight to
        // multiplyTransform.
        int order = (tblrec.isFlag13Set()) ? 1 : 0;
        context.getCanvas().multiplyTransform(ModelConverter.convertTransform(tblrec.getShadowOffset()), order);
    }
}
