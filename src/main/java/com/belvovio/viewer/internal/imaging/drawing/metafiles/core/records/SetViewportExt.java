package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Shares WindowExtentBase parsing with SetWindowExt, so both read the vertical extent first.
 */
public final class SetViewportExt extends WindowExtentBase {
    @Override
    public int getRecordType() {
        return 526;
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
        // Passes the stored Dimension itself rather than a copy.
        renderContext.setViewportExt(super.size);
        super.play(renderContext, parentObject, recordIndex);
    }
}
