package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Represents a Rectangle Record.
 */
public final class RectangleRecord extends RectBase {

    @Override
    public int getRecordType() {
        return 1040;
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
        // The four shorts are used as they are; this record does not require left to be less than
        // right or top to be less than bottom.
        renderContext.drawRectangle(this.left, this.top, this.right, this.bottom);
        super.play(renderContext, parentObject, recordIndex);
    }
}
