/*
 * Hands the record's position to the EMF context's clip storage; the inner render context is not
 * touched.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.OrderRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * ORDER handler.
 * Passes the record position to the context's clip storage.
 */
public class OrderHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        OrderRecord rec = (OrderRecord)record;
        // The position is passed unmodified; this handler neither checks nor normalises it, and
        // reads no other record field.
        context.storeClip(rec.getPosition());
    }
}
