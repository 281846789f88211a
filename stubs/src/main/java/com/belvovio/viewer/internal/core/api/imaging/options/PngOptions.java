// Stand-in for an absent class of the bundled engine: options that save an image as PNG.
package com.belvovio.viewer.internal.core.api.imaging.options;

public class PngOptions extends com.belvovio.viewer.internal.drawing3.ImageOptionsBase {

    @Override
    public String getOutputKind() {
        return "png";
    }
}
