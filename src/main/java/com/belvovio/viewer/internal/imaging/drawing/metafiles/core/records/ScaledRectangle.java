package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

public final class ScaledRectangle extends RectBase {
    public ScaledRectangle() {
    }

    /**
     * Each factor is stored as a fraction over 100: scaleX 1.5 gives 150/100. The cast truncates,
     * so 1.234 becomes 123.
     */
    public ScaledRectangle(float scaleX, float scaleY) {
        super((short) (scaleX * 100), (short) 100, (short) (scaleY * 100), (short) 100);
    }

    @Override
    public int getRecordType() {
        return 1042;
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
        // Fields are always passed in left, top, right, bottom order, whatever order the bytes
        // had.
        renderContext.scaleRectangle(this.left, this.top, this.right, this.bottom);
        super.play(renderContext, parentObject, recordIndex);
    }
}
