// Stand-in for an absent class of the bundled engine: options a CAD drawing is saved with; subclasses
// stand for PNG, SVG and PDF.
package com.belvovio.viewer.internal.c.a.cd;

public abstract class DrawingSaveOptions {

    private com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions rasterization;
    private String pc3File;

    /** "png", "svg" or "pdf". */
    public abstract String getOutputKind();

    /** Sets how the drawing is put on a page. */
    public void setRenderOptions(final com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions options) {
        this.rasterization = options;
    }

    /** How the drawing is put on a page. */
    public com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions getRenderOptions() {
        return this.rasterization;
    }

    public void setPc3File(final String pc3File) {
        this.pc3File = pc3File;
    }
}
