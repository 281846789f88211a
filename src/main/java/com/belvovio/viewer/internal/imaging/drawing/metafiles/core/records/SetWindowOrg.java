package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Holds one point applied as the window origin; SetViewportOrg uses the same base class.
 */
public final class SetWindowOrg extends com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.PointRecord {

    @Override
    public int getRecordType() {
        return 523;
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
        // The point is passed unchanged, and the context is updated before the base play runs.
        renderContext.setWindowOrg(point);
        super.play(renderContext, parentObject, recordIndex);
    }
}
