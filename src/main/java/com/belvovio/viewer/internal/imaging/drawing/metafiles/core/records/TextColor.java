package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

public final class TextColor extends ColorBase {
    public TextColor() {
    }

    /**
     * Builds the record from a known color instead of from bytes.
     */
    public TextColor(java.awt.Color color) {
        super(color);
    }

    @Override
    public int getRecordType() {
        return 521;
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
        renderContext.setTextColor(color);
        super.play(renderContext, parentObject, recordIndex);
    }
}
