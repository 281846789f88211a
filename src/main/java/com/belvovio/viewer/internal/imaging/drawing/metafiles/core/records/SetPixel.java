package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * No color is stored in this record; only the point reaches the context.
 */
public final class SetPixel extends com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.PointRecord {

    @Override
    public int getRecordType() {
        return 544;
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
        // Coordinates pass through unchanged before the base play runs.
        renderContext.setPixel(this.point.x, this.point.y);
        super.play(renderContext, parentObject, recordIndex);
    }
}
