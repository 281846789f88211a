// Stand-in for an absent class of the bundled engine: options that save a PSD, AI or EPS image as PNG.
package com.belvovio.viewer.internal.c.a.ps.i;

public class PngOptions extends com.belvovio.viewer.internal.drawing7.PsdOptionsBase {

    @Override
    public String getOutputKind() {
        return "png";
    }
}
