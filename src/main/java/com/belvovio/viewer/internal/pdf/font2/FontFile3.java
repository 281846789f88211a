/*
 * Writes a /FontFile3 stream whose dictionary carries the /Subtype passed in, such as
 * /CIDFontType0C from FontDescriptor.
 */
package com.belvovio.viewer.internal.pdf.font2;

import com.belvovio.viewer.internal.pdf.content2.PdfContext;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;

public class FontFile3 extends FontFile {
    private final String subtype;

    public FontFile3(PdfContext context, String subtype) {
        super(context);
        this.subtype = subtype;
    }

    @Override
    public void writeDictionaryEntries(PdfWriter writer) {
        // The subtype string is written as given, so callers must pass it with its leading slash.
        writer.writeEntry("/Subtype", subtype);
    }

    @Override
    public String getFontFileKey() {
        return "/FontFile3";
    }
}
