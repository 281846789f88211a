/*
 * Writes a link as an /A action dictionary of subtype /URI that carries the stored target string.
 */
package com.belvovio.viewer.internal.c.a.t.b.action;

import com.belvovio.viewer.internal.pdf.content2.PdfStreamWriter;

public class UriAction extends Action {

    /**
     * Target string from the clip, written unchanged as the /URI value.
     */
    private final String uri;

    public UriAction(String uri) {
        this.uri = uri;
    }

    @Override
    public void write(final PdfStreamWriter writer) {
        writer.writeString("/A");
        writer.beginDict();
        writer.writeNameValue("/Type", "/Action");
        writer.writeNameValue("/S", "/URI");
        writer.writeStringValue("/URI", this.uri, true);
        writer.endDict();
    }
}
