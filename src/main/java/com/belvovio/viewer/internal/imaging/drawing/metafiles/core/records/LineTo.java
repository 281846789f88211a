package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

public final class LineTo extends com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.PointRecord {
    public LineTo() {
    }

    /**
     * Builds the record directly from coordinates, without parsing bytes.
     */
    public LineTo(int x, int y) {
        super(x, y);
    }

    @Override
    public int getRecordType() {
        return 529;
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
        // Only the end point is passed; the start of the line is not stored in this record.
        renderContext.lineTo(this.point.x, this.point.y);
        super.play(renderContext, parentObject, recordIndex);
    }
}
