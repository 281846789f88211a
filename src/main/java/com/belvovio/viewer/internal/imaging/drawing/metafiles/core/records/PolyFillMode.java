package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Sets the polygon fill modes for the given metafile rendering context.
 */
public final class PolyFillMode extends ShortBase {
    /**
     * Gets Metafile record type. Value depends on record type.
     */
    @Override
    public int getRecordType() {
        return 262;
    }

    @Override
    public void play(com.belvovio.viewer.internal.emf.render.RenderContext2 renderContext,com.belvovio.viewer.internal.wmf.view.Metafile2 parentObject, int recordIndex)
            throws com.belvovio.viewer.internal.emf.error.EmfException {
        // Passes the parsed fill mode unchanged, with no range check, before the base play.
        renderContext.setPolyFillMode(super.value);
        super.play(renderContext, parentObject, recordIndex);
    }
}
