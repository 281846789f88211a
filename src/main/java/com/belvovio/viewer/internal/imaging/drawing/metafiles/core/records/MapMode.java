/*
 * Record holding one short map mode value that the inherited short parser reads, and that play
 * passes to the render context.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

public final class MapMode extends ShortBase {
    @Override
    public int getRecordType() {
        return 259;
    }

    @Override
    public void play(com.belvovio.viewer.internal.emf.render.RenderContext2 renderContext,com.belvovio.viewer.internal.wmf.view.Metafile2 parentObject, int recordIndex)
            throws com.belvovio.viewer.internal.emf.error.EmfException {
        // The mode reaches the context before the base play runs.
        renderContext.setMapMode((super.value));
        super.play(renderContext, parentObject, recordIndex);
    }
}
