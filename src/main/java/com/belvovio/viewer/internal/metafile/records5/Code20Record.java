/*
 * IntRecord with type code 20 whose rendering hands the inherited int value straight to the
 * context's setROP2, with no conversion or range check.
 */
package com.belvovio.viewer.internal.metafile.records5;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.IntRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class Code20Record extends IntRecord {
    @Override public int getRecordType() {
        return 20;
    }
    @Override protected void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException  {
        ctx.setROP2(value);
    }
}
