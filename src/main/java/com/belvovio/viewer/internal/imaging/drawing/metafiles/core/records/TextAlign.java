package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Parses its own short instead of extending ShortBase, and sends it through setTextAlign.
 */
public final class TextAlign extends com.belvovio.viewer.internal.imaging.drawing.metafiles.core.base.BaseRecord {
    short value;

    @Override
    public void parse(byte[] data, int position, int length)
            throws com.belvovio.viewer.internal.emf.error.EmfException, java.io.IOException {
        // Reads one 2-byte short at position; the length argument is not used.
        this.value = com.belvovio.viewer.internal.emf.codec.DataReader.readShort(data, position);
    }

    @Override
    public int getRecordType() {
        return 295;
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

        // Sent unchanged; TextAlignment uses a separate record type and setter.
        renderContext.setTextAlign(value);
        super.play(renderContext, parentObject, recordIndex);
    }
}
