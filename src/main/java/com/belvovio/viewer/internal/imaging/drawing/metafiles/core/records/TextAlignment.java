/*
 * Short-value record of type 302. Its value is either parsed or built by OR-ing flag bits from a
 * string format's alignment and line alignment, and play hands it to the render context.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

public final class TextAlignment extends ShortBase {
    public TextAlignment() {
    }

    public TextAlignment(com.belvovio.viewer.internal.c.a.e.a.graphics.StringFormat2 format) {
        // A null format leaves value at 0.
        if (format != null) {
            switch (format.getAlignment()) {
                case 0:
                    value |= 0x0;
                    break;
                // Case 1 has no break, so it also ORs in 0x2, and 0x6 | 0x2 stays 0x6.
                case 1:
                    value |= 0x6;
                case 2:
                    value |= 0x2;
            }

            switch (format.getLineAlignment()) {
                case 0:
                    value |= 0x8;
                    break;
                // Case 1 falls into case 2, so it gives 0x6 | 0x8 = 0xE, while values other than 0
                // to 2 add no bits.
                case 1:
                    value |= 0x6;
                case 2:
                    value |= 0x8;
            }
        }
    }

    @Override
    public int getRecordType() {
        return 302;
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

        renderContext.setTextAlignment(value);
        super.play(renderContext, parentObject, recordIndex);
    }
}
