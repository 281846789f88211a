// Stand-in for an absent class of the bundled engine: options that save (or create) a BMP image.
package com.belvovio.viewer.internal.c.a.ps.i;

public class a extends com.belvovio.viewer.internal.drawing7.PsdOptionsBase {

    private int bitsPerPixel = 24;
    private com.belvovio.viewer.internal.c.a.ps.o.c source;

    @Override
    public String getOutputKind() {
        return "bmp";
    }

    /** Sets the bits per pixel. */
    public void ajv(final int bitsPerPixel) {
        this.bitsPerPixel = bitsPerPixel;
    }

    public void setSource(final com.belvovio.viewer.internal.c.a.ps.o.c source) {
        this.source = source;
    }
}
