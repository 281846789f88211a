package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Represents EOF.
 */
public final class EndRecord extends com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.EmptyRecord {
    @Override
    public int getRecordType() {
        return 30;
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
        // The context's end step runs before the base play for this record.
        renderContext.end();
        super.play(renderContext, parentObject, recordIndex);
    }


}
