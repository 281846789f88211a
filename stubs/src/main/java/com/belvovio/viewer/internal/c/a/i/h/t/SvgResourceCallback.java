// Stand-in for an absent class of the bundled engine: told about the images, fonts and SVG document an
// SVG save produces.
package com.belvovio.viewer.internal.c.a.i.h.t;

public interface SvgResourceCallback {

    /** An image resource; returns the address written in its place. */
    String onImageResourceReady(byte[] data, int type, String suggestedFileName, boolean[] useEmbedded);

    /** A font resource. */
    void onFontResourceReady(FontStoringArgs args);

    /** The SVG document; returns its text. */
    String onSvgDocumentReady(byte[] data, String suggestedFileName);
}
