package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Sets the background color.
 */
public final class BackgroundColor extends ColorBase {
    public BackgroundColor() {
    }

    /**
     * Builds the record from a known color instead of from bytes.
     */
    public BackgroundColor(java.awt.Color color) {
        super(color);
    }

    @Override
    public int getRecordType() {
        return 513;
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
        // A record made with the no-arg constructor and never parsed passes null here.
        renderContext.setBackgroundColor(this.color);
        super.play(renderContext, parentObject, recordIndex);
    }
}
