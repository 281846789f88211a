/*
 * Writes a link as a PDF URI action: an /A dictionary with /S /URI and the target string under
 * /URI.
 */
package com.belvovio.viewer.internal.pdf.actions;

import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTextWriter;

public class UriAction extends PdfAction {

    private final String uri;

    public UriAction(String uri) {
        this.uri = uri;
    }

    @Override
    public void write(PdfTextWriter writer) {
        writer.writeName("/A");
        writer.writeDictStart();
        writer.writeEntry("/Type", "/Action");
        writer.writeEntry("/S", "/URI");
        writer.writeStringEntry("/URI", uri, true);
        writer.writeDictEnd();
    }
}
