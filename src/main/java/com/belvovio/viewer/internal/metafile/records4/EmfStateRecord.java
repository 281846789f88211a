/*
 * Record carrying bounds from its parent class whose rendering fills the render context's current
 * path without using those bounds.
 */
package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public final class EmfStateRecord extends BoundsRecord {
    @Override
    public int getRecordType() {
        return 62;
    }

    @Override
    protected void renderContent(EmfRenderContext renderContext, Metafile2 emfFile, int recordNumber) throws EmfException {
        renderContext.fillPath();
    }

}
