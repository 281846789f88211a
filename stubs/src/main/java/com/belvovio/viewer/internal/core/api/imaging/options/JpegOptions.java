// Stand-in for an absent class of the bundled engine: options that save an image as JPEG.
package com.belvovio.viewer.internal.core.api.imaging.options;

public class JpegOptions extends com.belvovio.viewer.internal.drawing3.ImageOptionsBase {

    @Override
    public String getOutputKind() {
        return "jpeg";
    }
}
