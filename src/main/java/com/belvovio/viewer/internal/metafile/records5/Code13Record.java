/*
 * AnchorRecord subtype with type code 13 whose rendering draws a line to the inherited anchor
 * point, passing its x and y separately to the context's lineTo.
 */
package com.belvovio.viewer.internal.metafile.records5;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.AnchorRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class Code13Record extends AnchorRecord {
    @Override public int getRecordType() {
        return 13;
    }
    @Override protected void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException {
    		ctx.lineTo(anchor.x, anchor.y);
    }
}
