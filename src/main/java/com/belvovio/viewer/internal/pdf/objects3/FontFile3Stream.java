/*
 * Embedded font program stream whose dictionary holds only the given /Subtype entry and which
 * reports /FontFile3 as its font file type.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class FontFile3Stream extends BaseContentObject {

    private final String subtype;

    public FontFile3Stream(RenderContext2 context, String subtype) throws Exception {
        super(context);
        this.subtype = subtype;
    }

    @Override
    public void writeDictionary(PdfWriter pdfWriter) throws Exception {
        pdfWriter.writeEntry("/Subtype", subtype);
    }

    @Override
    public String getFontFileType() {
        return "/FontFile3";
    }
}
