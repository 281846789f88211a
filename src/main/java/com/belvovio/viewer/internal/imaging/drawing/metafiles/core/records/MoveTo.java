package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

public final class MoveTo extends com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.PointRecord {
    public MoveTo() {
    }

    /**
     * Builds the record directly from coordinates, without parsing bytes.
     */
    public MoveTo(int x, int y) {
        super(x, y);
    }

    @Override
    public int getRecordType() {
        return 532;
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
        // The point is read at play time, so the values from the constructor or from parse are the
        // ones used.
        renderContext.moveTo(this.point.x, this.point.y);
        super.play(renderContext, parentObject, recordIndex);
    }
}
