// Stand-in for an absent class of the bundled engine: a handler that embeds images and hands the SVG
// document back as its text; subclasses decide about fonts.
package com.belvovio.viewer.internal.c.a.i.h.t;

import java.nio.charset.StandardCharsets;

public abstract class EmbeddingSvgResourceCallback implements SvgResourceCallback {

    @Override
    public String onImageResourceReady(final byte[] data, final int type, final String suggestedFileName,
                                       final boolean[] useEmbedded) {
        useEmbedded[0] = true;
        return suggestedFileName;
    }

    @Override
    public String onSvgDocumentReady(final byte[] data, final String suggestedFileName) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
