/*
 * AnchorRecord with type code 12 that hands its inherited anchor to the context's setAnchor at
 * render time; reading of the anchor is left entirely to AnchorRecord.
 */
package com.belvovio.viewer.internal.metafile.records5;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.AnchorRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class RecordCode12 extends AnchorRecord {
    @Override
    public int getRecordType() {
        return 12;
    }

    @Override
    protected void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException {
        ctx.setAnchor(anchor);
    }
}
