// Stand-in for an absent class of the bundled engine: options that save an image as SVG.
package com.belvovio.viewer.internal.core.api.imaging.options;

public class SvgOptions extends com.belvovio.viewer.internal.drawing3.ImageOptionsBase {

    @Override
    public String getOutputKind() {
        return "svg";
    }

    private com.belvovio.viewer.internal.c.a.i.h.t.SvgResourceCallback callback;

    /** Sets the handler told about images, fonts and the SVG document the save produces. */
    public void setResourceCallback(final com.belvovio.viewer.internal.c.a.i.h.t.SvgResourceCallback callback) {
        this.callback = callback;
    }
}
