package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Sets the windowextents.
 */
public final class SetWindowExt extends WindowExtentBase {

    /**
     * SetWindowExt and SetViewportExt share the extent parser; only this record type and the
     * setter called in play differ.
     */
    @Override
    public int getRecordType() {
        return 524;
    }

    /**
     * Renders an EMF or WMF metafile record.
     *
     * @param renderContext A render context used for rendering.
     * @param parentObject  The parent metafile.
     * @param recordIndex   Index of the record.
     */
    @Override
    public void play(com.belvovio.viewer.internal.emf.render.RenderContext2 renderContext, com.belvovio.viewer.internal.wmf.view.Metafile2 parentObject, int recordIndex)
            throws com.belvovio.viewer.internal.emf.error.EmfException {
        // Width and height were already put in place by WindowExtentBase.parse.
        renderContext.setWindowExt(this.size);
        super.play(renderContext, parentObject, recordIndex);
    }

    /**
     * Returns the stored Dimension itself, so a caller that changes it changes what a later play
     * sends.
     */
    public java.awt.Dimension getSize() {
        return size;
    }
}
