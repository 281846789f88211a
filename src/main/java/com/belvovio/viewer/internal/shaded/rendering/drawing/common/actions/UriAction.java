/*
 * Writes an external-link action: an /A dictionary with Type /Action, S /URI and the stored URI as
 * a string entry. Action.createFrom builds it for unprefixed style-0 keys.
 */
package com.belvovio.viewer.internal.shaded.rendering.drawing.common.actions;

import com.belvovio.viewer.internal.pdf.objects2.PdfStreamWriter;

public class UriAction extends Action {

    private final String uri;

    public UriAction(String uri) {
        this.uri = uri;
    }

    @Override
    public void writePdf(PdfStreamWriter output) {
        output.writeRaw("/A");
        output.beginDictionary();
        output.writeEntry("/Type", "/Action");
        output.writeEntry("/S", "/URI");
        output.writeStringEntry("/URI", uri, true);
        output.endDictionary();
    }
}
