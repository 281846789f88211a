// Stand-in for an absent class of the bundled engine: a font an SVG save would store, and how the
// handler wants it stored (0 drop, 1 external, 2 embedded).
package com.belvovio.viewer.internal.c.a.i.h.t;

public class FontStoringArgs {

    private final String fileName;
    private int mode;
    private boolean disposeStream;
    private com.belvovio.viewer.internal.c.a.i.u.c.MemoryStream stream;
    private String address;

    public FontStoringArgs(final String fileName) {
        this.fileName = fileName;
    }

    /** Sets the storing mode. */
    public void setStoringMode(final int mode) {
        this.mode = mode;
    }

    /** The suggested file name of the font. */
    public String getFontFileName() {
        return this.fileName;
    }

    /** Whether the stream is disposed once the font is written to it. */
    public void setDisposeStream(final boolean disposeStream) {
        this.disposeStream = disposeStream;
    }

    /** The stream the font is written to. */
    public void setFontStream(final com.belvovio.viewer.internal.c.a.i.u.c.MemoryStream stream) {
        this.stream = stream;
    }

    /** The address written in the SVG in place of the font. */
    public void setFontUrl(final String address) {
        this.address = address;
    }
}
