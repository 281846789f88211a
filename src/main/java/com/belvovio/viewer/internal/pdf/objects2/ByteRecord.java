/*
 * Writes a font-file stream whose /Subtype entry is the name given at construction, while the
 * subtype name it reports to CidFontBase is always "/FontFile3".
 */
package com.belvovio.viewer.internal.pdf.objects2;

class ByteRecord extends CidFontBase {

    // region Fields
    private final String subtype;
    // endregion

    // region Constructors
    ByteRecord(PdfWriteContext context, String subtype) {
        super(context);
        this.subtype = subtype;
    }
    // endregion

    // region Protected Override
    @Override
    void writeBody(PdfObjectWriter writer) {
        writer.writeEntry("/Subtype", subtype);
    }

    @Override
    String getSubtypeName() {
        return "/FontFile3";
    }
    // endregion

}
