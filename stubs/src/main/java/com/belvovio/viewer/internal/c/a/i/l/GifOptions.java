// Stand-in for an absent class of the bundled engine: options that save an image as GIF.
package com.belvovio.viewer.internal.c.a.i.l;

public class GifOptions extends com.belvovio.viewer.internal.drawing3.ImageOptionsBase {

    @Override
    public String getOutputKind() {
        return "gif";
    }
}
