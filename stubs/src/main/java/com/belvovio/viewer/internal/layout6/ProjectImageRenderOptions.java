// Stand-in for an absent class of the bundled engine: renders project pages as images (4 PNG, 5 JPEG).
package com.belvovio.viewer.internal.layout6;

public class ProjectImageRenderOptions extends ProjectRenderOptions {

    private final int format;
    private int quality = 90;
    private boolean fitContent;
    private boolean useFallbackFonts = true;

    public ProjectImageRenderOptions(final int format) {
        this.format = format;
    }

    @Override
    public String getOutputKind() {
        return this.format == 5 ? "jpeg" : "png";
    }

    /** Sets the JPEG quality. */
    public void setQuality(final int quality) {
        this.quality = quality;
    }

    public int getQuality() {
        return this.quality;
    }

    /** Sets whether the legend is drawn. */
    public void OY(final boolean legend) {
        // the legend is not drawn
    }

    /** Sets whether the content is fitted to the page. */
    public void NZ(final boolean fit) {
        this.fitContent = fit;
    }

    /** Sets whether fonts are substituted when missing. */
    public void Oa(final boolean fallback) {
        this.useFallbackFonts = fallback;
    }
}
