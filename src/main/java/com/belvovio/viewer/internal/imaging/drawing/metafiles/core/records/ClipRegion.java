package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Represents a clip region.
 */
public final class ClipRegion extends ShortBase {

    @Override
    public int getRecordType() {
        return 264;
    }

    /**
     * Renders an EMF or WMF metafile record.
     *
     * @param renderContext A render context used for rendering.
     * @param parentObject  The parent metafile.
     * @param recordIndex   Index of the record.
     */
    @Override
    public void play(com.belvovio.viewer.internal.emf.render.RenderContext2 renderContext,com.belvovio.viewer.internal.wmf.view.Metafile2 parentObject, int recordIndex)
            throws com.belvovio.viewer.internal.emf.error.EmfException {
        // Only one short is stored and passed to selectClipRegion; this record carries no region
        // geometry.
        renderContext.selectClipRegion(value);
        super.play(renderContext, parentObject, recordIndex);
    }
}
