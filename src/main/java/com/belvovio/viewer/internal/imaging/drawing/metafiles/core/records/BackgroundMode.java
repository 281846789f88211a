package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

public final class BackgroundMode extends ShortBase {
    public BackgroundMode() {
    }

    /**
     * Sets the inherited value directly, so a record built in code needs no parse.
     */
    public BackgroundMode(short mode) {
        this.value = mode;
    }

    @Override
    public int getRecordType() {
        return 258;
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
        // The mode short is passed without a range check.
        renderContext.setBackgroundMode(value);
        super.play(renderContext, parentObject, recordIndex);
    }
}
