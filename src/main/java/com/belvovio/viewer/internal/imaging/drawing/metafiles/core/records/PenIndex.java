/*
 * Record holding bounds from its base class. Playing it hands those bounds to the render context
 * with the selector 1, then runs the base play.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

public final class PenIndex extends com.belvovio.viewer.internal.imaging.drawing.metafiles.core.base.BoundsRecord {

    @Override
    public int getRecordType() {
        return 1046;
    }

    @Override
    public void play(com.belvovio.viewer.internal.emf.render.RenderContext2 renderContext,com.belvovio.viewer.internal.wmf.view.Metafile2 parentObject, int recordIndex)
            throws com.belvovio.viewer.internal.emf.error.EmfException {
        // The palette record passes the same bounds with 4 instead, so this argument alone
        // separates the two.
        renderContext.applyBounds(super.bounds, 1);
        super.play(renderContext, parentObject, recordIndex);
    }
}
