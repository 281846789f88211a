/*
 * Embeds a compact font program as a stream whose dictionary carries the given /Subtype, filed
 * under /FontFile3; FontDescriptor passes /CIDFontType0C for font types 0 and 1.
 */
package com.belvovio.viewer.internal.pdf.fonts;

import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfContext;
import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfWriter;

public class CidFontFile extends FontFileStream {

    private final String subtype;

    public CidFontFile(PdfContext context, String subtype) {
        super(context);

        this.subtype = subtype;
    }

    @Override
    public void writeStreamEntries(PdfWriter writer) {

        writer.writeEntry("/Subtype", subtype);
    }

    @Override
    public String getKey() {
        return "/FontFile3";
    }
}
