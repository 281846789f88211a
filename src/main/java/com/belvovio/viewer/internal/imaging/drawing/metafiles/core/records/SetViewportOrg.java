package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Holds one point, parsed by the base class, that is applied as the viewport origin on play.
 */
public final class SetViewportOrg extends com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.PointRecord {

    @Override
    public int getRecordType() {
        return 525;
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
        // The inherited point is passed unchanged, with no mapping or offset, and the context is
        // updated before the base play runs.
        renderContext.setViewportOrg(point);
        super.play(renderContext, parentObject, recordIndex);
    }
}
