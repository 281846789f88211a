package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

public final class RasterOp extends ShortBase {
    public RasterOp() {
    }

    /**
     * Lets a raster operation be built in code; otherwise value stays zero until parse.
     */
    public RasterOp(short value) {
        this.value = value;
    }

    @Override
    public int getRecordType() {
        return 260;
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
        // The stored short is passed unchanged before the base play runs.
        renderContext.setRasterOp(value);
        super.play(renderContext, parentObject, recordIndex);
    }
}
