/*
 * Writes an external link as an /A action dictionary of subtype /URI that carries the stored
 * target string.
 */
package com.belvovio.viewer.internal.c.a.n.internal.actions;

import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PdfWriter;

public class UriAction extends Action {
    /**
     * Written as the /URI value as given; null or empty is not checked here.
     */
    private final String uri;

    public UriAction(String uri) {
        this.uri = uri;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeString("/A");
        writer.beginDictionary();
        writer.writeNameValue("/Type", "/Action");
        writer.writeNameValue("/S", "/URI");
        writer.writeNameStringValue("/URI", this.uri, true);
        writer.endDictionary();
    }
}
