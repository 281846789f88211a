/*
 * Writes a /FontFile2 font stream whose /Length1 entry refers to a separate length object holding
 * the buffer's byte count.
 */
package com.belvovio.viewer.internal.pdf.objects2;

class MaskSpec extends CidFontBase {

    // region Fields
    private LengthObject lengthObject;
    // endregion

    // region Constructors
    MaskSpec(PdfWriteContext context) {
        super(context);
    }
    // endregion

    // region Overrides
    @Override
    public void write3(PdfObjectWriter writer) {
        // writeBody dereferences lengthObject, so it is created here, before the stream is written
        // by super.write3; the length object itself is written afterwards.
        lengthObject = new LengthObject(getDocument());
        lengthObject.setValue((int) getBuffer().getLength());
        super.write3(writer);
        lengthObject.write3(writer);
    }
    // endregion

    // region Protected Override
    @Override
    void writeBody(PdfObjectWriter writer) {
        writer.writeEntry("/Length1", lengthObject.getReference());
    }

    @Override
    String getSubtypeName() {
        return "/FontFile2";
    }
    // endregion

}
