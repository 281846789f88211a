/*
 * AnchorRecord with type code 10 whose rendering passes the whole inherited anchor object to the
 * context's setWindowOrigin, unlike Code13Record, which splits it into x and y.
 */
package com.belvovio.viewer.internal.metafile.records5;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.AnchorRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class RecordCode10 extends AnchorRecord {
    @Override
    public int getRecordType() {
        return 10;
    }

    @Override
    protected void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException {
        ctx.setWindowOrigin(anchor);
    }
}
