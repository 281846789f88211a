/*
 * Named resource reported as /FontFile3 whose write emits only a /Subtype entry holding the
 * subtype string fixed at construction.
 */
package com.belvovio.viewer.internal.pdf.content;

public class FontFile3Stream extends NamedResource2 {
    private final String subtype;

    public FontFile3Stream(PdfDocument document, String subtype) throws Exception {
        super(document);
        this.subtype = subtype;
    }

    @Override
    public void write(PdfWriter writer) throws Exception {
        writer.writeEntry("/Subtype", subtype);
    }

    @Override
    public String getName() {
        return "/FontFile3";
    }
}
